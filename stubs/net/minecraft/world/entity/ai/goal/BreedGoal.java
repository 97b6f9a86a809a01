// Stand-in for Minecraft's BreedGoal: an animal in love flies or walks to a partner in love and, after three seconds close by, breeds.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;

import org.jetbrains.annotations.Nullable;

public class BreedGoal extends Goal {
    private static final int LOVE_TICKS = 60;

    private final Animal animal;
    private final double speedModifier;
    @Nullable
    private Animal partner;
    private int loveTime;

    public BreedGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!animal.isInLove()) {
            return false;
        }
        partner = null;
        double best = 8.0 * 8.0;
        for (Animal other : animal.level().getEntitiesOfClass(animal.getClass(), animal.getBoundingBox().inflate(8.0))) {
            if (animal.canMate(other) && animal.distanceToSqr(other) < best) {
                best = animal.distanceToSqr(other);
                partner = other;
            }
        }
        return partner != null;
    }

    @Override
    public boolean canContinueToUse() {
        return partner != null && partner.isAlive() && partner.isInLove() && loveTime < LOVE_TICKS;
    }

    @Override
    public void stop() {
        partner = null;
        loveTime = 0;
    }

    @Override
    public void tick() {
        animal.getLookControl().setLookAt(partner, 10f, 40f);
        animal.getNavigation().moveTo(partner, speedModifier);
        loveTime++;
        // Counts 60 goal ticks; Minecraft checks against adjustedTickDelay(60), which is 30 for a
        // goal not updated every tick.
        if (loveTime >= LOVE_TICKS && animal.distanceToSqr(partner) < 9.0 && animal.level() instanceof ServerLevel level) {
            animal.spawnChildFromBreeding(level, partner);
        }
    }
}
