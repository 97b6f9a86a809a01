// Stand-in for Minecraft's HurtByTargetGoal: targets whoever last hurt the mob, if it may attack them, and, if asked, has its kind near by join in.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Both lists of classes to ignore are dropped, so any attacker is targeted and any idle mob of
 * this class in range joins; Minecraft exempts those classes.
 */
public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private boolean alertSameType;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && attacker.isAlive() && mob.getLastHurtByMobTimestamp() != timestamp
                && mob.canAttack(attacker);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        LivingEntity attacker = mob.getLastHurtByMob();
        timestamp = mob.getLastHurtByMobTimestamp();
        mob.setTarget(attacker);
        if (alertSameType) {
            double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
            for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(range))) {
                if (other != mob && other.getTarget() == null && other != attacker) {
                    other.setTarget(attacker);
                }
            }
        }
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
