// Stand-in for Minecraft's FlyingMoveControl: flies straight at the wanted position with gravity off; with nowhere to go, gravity comes back on unless it hovers in place.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class FlyingMoveControl extends MoveControl {
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (operation != Operation.MOVE_TO) {
            if (!hoversInPlace) {
                mob.setNoGravity(false);
            }
            return;
        }
        operation = Operation.WAIT;
        mob.setNoGravity(true);
        Vec3 toward = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
        double distance = toward.length();
        if (distance < 1.0E-4) {
            mob.setDeltaMovement(Vec3.ZERO);
            return;
        }
        double speed = speedModifier * mob.getAttributeValue(mob.onGround() ? Attributes.MOVEMENT_SPEED : Attributes.FLYING_SPEED);
        mob.setDeltaMovement(toward.scale(Math.min(speed, distance) / distance));
        // maxTurn is ignored and the yaw snaps at once; Minecraft turns at most maxTurn degrees a
        // tick.
        mob.setYRot((float) (Mth.atan2(toward.z, toward.x) * Mth.RAD_TO_DEG) - 90f);
    }
}
