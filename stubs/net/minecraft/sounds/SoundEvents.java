// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = Holder.direct(of("item.armor.equip_netherite"));
    public static final Holder<SoundEvent> NOTE_BLOCK_FLUTE = Holder.direct(of("block.note_block.flute"));
    public static final SoundEvent PARROT_EAT = of("entity.parrot.eat");
    public static final SoundEvent PARROT_FLY = of("entity.parrot.fly");
    public static final SoundEvent PARROT_AMBIENT = of("entity.parrot.ambient");
    public static final SoundEvent PARROT_HURT = of("entity.parrot.hurt");
    public static final SoundEvent PARROT_DEATH = of("entity.parrot.death");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent WOOL_PLACE = of("block.wool.place");

    /**
     * The sounds here are never added to the sound event registry, while Minecraft registers each
     * of them.
     */
    private static SoundEvent of(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }

    private SoundEvents() {
    }
}
