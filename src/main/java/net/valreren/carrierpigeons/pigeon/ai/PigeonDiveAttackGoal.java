/*
 * Drives a hunting pigeon's attack: canUse requires hunting and, for a COMBAT mission tied to a
 * player, locks onto that player unless they own the pigeon. While running, gravity is off and
 * each tick moves the pigeon straight toward an aim point, just below the target's eyes when
 * diving, 5.5 blocks above it while recovering. A strike within range, or 61 ticks without one,
 * starts a 22-tick recovery climb. The goal ends when hunting ends, the target dies or is lost, or
 * it gets 96 blocks away, and stop restores gravity and clears the target.
 */
package net.valreren.carrierpigeons.pigeon.ai;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;

/**
 * Combat mode: dive at the target, strike, climb clear, repeat.
 */
public class PigeonDiveAttackGoal extends Goal {
    /**
     * Compared squared, so striking needs a squared distance of at most 3.61.
     */
    private static final double STRIKE_RANGE = 1.9;
    private static final int RECOVER_TICKS = 22;

    private final PigeonEntity pigeon;
    /**
     * Counts down; while above zero the pigeon climbs and cannot strike.
     */
    private int recover;
    private int repositionTicks;

    public PigeonDiveAttackGoal(PigeonEntity pigeon) {
        this.pigeon = pigeon;
        // Claiming MOVE and LOOK keeps other goals that need them from running at the same time.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!pigeon.isHunting()) {
            return false;
        }
        acquireOrderedTarget();
        LivingEntity target = pigeon.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = pigeon.getTarget();
        // Compared squared: 96 blocks is 9216.
        return pigeon.isHunting() && target != null && target.isAlive()
                && pigeon.distanceToSqr(target) < 96.0 * 96.0;
    }

    private void acquireOrderedTarget() {
        Mission mission = pigeon.mission();
        if (mission.type() != MissionType.COMBAT || !mission.hasPlayer()) {
            return;
        }
        LivingEntity current = pigeon.getTarget();
        // An ordered target that is still alive is kept.
        if (current != null && current.isAlive() && current.getUUID().equals(mission.player())) {
            return;
        }
        Player hunted = pigeon.level().getPlayerByUUID(mission.player());
        // If the player is not in this level, absent or dead, the current target stays as it is.
        if (hunted != null && hunted.isAlive() && !pigeon.isOwnedBy(hunted)) {
            pigeon.setTarget(hunted);
        }
    }

    @Override
    public void start() {
        recover = 0;
        repositionTicks = 0;
        // Position is set directly each tick, so gravity would pull the pigeon down between moves.
        pigeon.setNoGravity(true);
    }

    @Override
    public void stop() {
        pigeon.setNoGravity(false);
        pigeon.setTarget(null);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = pigeon.getTarget();
        if (target == null) {
            return;
        }
        pigeon.getLookControl().setLookAt(target, 30.0F, 30.0F);

        Vec3 aim = recover > 0
                ? target.position().add(0.0, 5.5, 0.0)
                : target.getEyePosition().subtract(0.0, 0.25, 0.0);
        Vec3 step = aim.subtract(pigeon.position());
        double distance = step.length();
        // Speed has a floor of 0.22 blocks per tick and drops to 70% while recovering, so 0.5
        // becomes 0.35.
        double speed = Math.max(0.22, pigeon.speedPerTick() * (recover > 0 ? 0.7 : 1.0));
        if (distance > 0.05) {
            // Moving min(speed, distance) avoids overshooting: with 0.1 left and speed 0.3 the
            // pigeon moves 0.1.
            step = step.scale(Math.min(speed, distance) / distance);
            pigeon.setPos(pigeon.getX() + step.x, pigeon.getY() + step.y, pigeon.getZ() + step.z);
            // Subtracting 90 degrees turns the atan2 heading into the entity yaw the pigeon faces
            // along its step.
            float yaw = (float) (Mth.atan2(step.z, step.x) * Mth.RAD_TO_DEG) - 90.0F;
            pigeon.setYRot(yaw);
            pigeon.yBodyRot = yaw;
        }

        // Recovery ticks skip the strike check and do not advance repositionTicks.
        if (recover > 0) {
            recover--;
            return;
        }
        if (pigeon.distanceToSqr(target) <= STRIKE_RANGE * STRIKE_RANGE) {
            pigeon.doHurtTarget(target);
            pigeon.playSound(SoundEvents.PARROT_HURT, 0.7F, 0.8F);
            recover = RECOVER_TICKS;
            repositionTicks = 0;
        } else if (++repositionTicks > 60) {
            // too long without a strike — climb clear and dive again from above
            recover = RECOVER_TICKS;
            // The pre-increment makes this fire on the 61st tick without a strike.
            repositionTicks = 0;
        }
    }
}
