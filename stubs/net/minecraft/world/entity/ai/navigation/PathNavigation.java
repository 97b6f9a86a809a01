// Stand-in for Minecraft's PathNavigation: steers the mob's move control straight at a position or an entity until it is there.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Steers straight with no pathfinding, and moveTo always returns true, whereas Minecraft follows a
 * computed path and returns false when none exists.
 */
public class PathNavigation {
    protected final Mob mob;
    @Nullable
    private Vec3 target;
    @Nullable
    private Entity targetEntity;
    private double speedModifier;
    private boolean canFloat;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        target = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        return true;
    }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public void tick() {
        Vec3 goal = targetEntity != null ? targetEntity.position() : target;
        if (goal == null) {
            return;
        }
        if (mob.position().distanceToSqr(goal) < 1.0) {
            stop();
        } else {
            mob.getMoveControl().setWantedPosition(goal.x, goal.y, goal.z, speedModifier);
        }
    }
}
