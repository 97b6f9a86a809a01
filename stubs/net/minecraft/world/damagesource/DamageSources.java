// Stand-in for Minecraft's DamageSources: the damage sources the stand-in's world deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources here hold only a name, while Minecraft's refer to registered damage types.
 */
public final class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic", null, false);
    }

    public DamageSource inFire() {
        return new DamageSource("inFire", null, true);
    }

    public DamageSource freeze() {
        return new DamageSource("freeze", null, false);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob", attacker, false);
    }

    public DamageSource playerAttack(Player attacker) {
        return new DamageSource("player", attacker, false);
    }
}
