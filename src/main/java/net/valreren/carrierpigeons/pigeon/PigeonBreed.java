package net.valreren.carrierpigeons.pigeon;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.valreren.carrierpigeons.CarrierPigeons;

public record PigeonBreed(
        String id,
        /** Blocks per second while flying. */
        double flightSpeed,
        int range,
        double health,
        int carryLimit,
        /** Melee damage. */
        double attackDamage,
        /** Armour points. */
        double armour,
        int bodyColour,
        int wingColour,
        int headColour,
        int accentColour,
        boolean fireproof,
        boolean freezeproof,
        boolean nocturnal,
        /** Whether this breed appears in the wild at all. */
        boolean naturalSpawn
) {
    /** Blocks per tick while flying. */
    public double speedPerTick() {
        // There are 20 ticks per second, so COMMON at 11.0 moves 0.55 blocks per tick.
        return flightSpeed / 20.0;
    }

    /** Seconds to fly the given distance at this breed's speed. */
    public int travelSeconds(double blocks) {
        // Speed is floored at 0.1 so a zero or negative speed cannot divide by zero. The result
        // rounds up: 100 blocks at 28.0 is 3.57, which becomes 4 seconds.
        return (int) Math.ceil(blocks / Math.max(0.1, flightSpeed));
    }

    public ResourceLocation texture() {
        return CarrierPigeons.id("textures/entity/pigeon/" + id + ".png");
    }

    public String eggId() {
        return id + "_spawn_egg";
    }

    public String translationKey() {
        return "breed.carrierpigeons." + id;
    }

    public Component displayName() {
        return Component.translatable(translationKey());
    }

    /**
     * Spawn egg colours reuse the body and accent colours.
     */
    public int eggBase() {
        return bodyColour;
    }

    public int eggSpots() {
        return accentColour;
    }
}
