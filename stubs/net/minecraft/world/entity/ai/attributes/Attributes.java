// Stand-in for Minecraft's Attributes: the stats the mod and the stand-in's mobs use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/**
 * Defaults and ranges match Minecraft's; others, such as armour toughness, do not exist here.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20, 1, 1024);
    public static final Holder<Attribute> FLYING_SPEED = of("flying_speed", 0.4, 0, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7, 0, 1024);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ARMOR = of("armor", 0, 0, 30);
    public static final Holder<Attribute> FOLLOW_RANGE = of("follow_range", 32, 0, 2048);

    private static Holder<Attribute> of(String name, double defaultValue, double min, double max) {
        return Holder.direct(new Attribute(name, defaultValue, min, max));
    }

    private Attributes() {
    }
}
