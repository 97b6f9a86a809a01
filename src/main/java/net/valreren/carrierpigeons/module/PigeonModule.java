package net.valreren.carrierpigeons.module;

import net.minecraft.network.chat.Component;

/**
 * A module's static definition.
 *
 * <p>Every stat defaults to its identity (multiplier {@code 1}, bonus {@code 0},
 * {@code false}), so a module only differs where one of the builders below sets a value.
 */
public record PigeonModule(
        String id,
        ModuleKind kind,
        double speedMultiplier,
        double rangeMultiplier,
        int extraSlots,
        double carryMultiplier,
        double extraArmour,
        double extraHealth,
        double damageTakenMultiplier,
        double attackMultiplier,
        boolean stormproof,
        int colour) {

    /** Derived from the id, so the lang keys follow it. */
    public String translationKey() {
        // For example, cargo_module gives item.carrierpigeons.cargo_module.
        return "item.carrierpigeons." + id;
    }

    public String descriptionKey() {
        // For example, cargo_module gives module.carrierpigeons.cargo_module.desc.
        return "module.carrierpigeons." + id + ".desc";
    }

    public Component displayName() {
        return Component.translatable(translationKey());
    }

    public boolean isBehaviour() {
        return kind == ModuleKind.BEHAVIOUR;
    }

    // ----------------------------------------------------------------------
    // Builders for the definitions in Modules, so each definition states only
    // what it changes instead of a long positional argument list.
    // ----------------------------------------------------------------------

    public PigeonModule withSpeed(double multiplier) {
        // Each builder returns a new record with only its own fields replaced, and the receiver is
        // left unchanged.
        return new PigeonModule(id, kind, multiplier, rangeMultiplier, extraSlots, carryMultiplier,
                extraArmour, extraHealth, damageTakenMultiplier, attackMultiplier, stormproof, colour);
    }

    public PigeonModule withRange(double multiplier) {
        return new PigeonModule(id, kind, speedMultiplier, multiplier, extraSlots, carryMultiplier,
                extraArmour, extraHealth, damageTakenMultiplier, attackMultiplier, stormproof, colour);
    }

    public PigeonModule withCargo(int slots, double carry) {
        return new PigeonModule(id, kind, speedMultiplier, rangeMultiplier, slots, carry,
                extraArmour, extraHealth, damageTakenMultiplier, attackMultiplier, stormproof, colour);
    }

    public PigeonModule withPlating(double armour, double health, double damageTaken, double speed) {
        // The speed argument sets speedMultiplier, so chaining withSpeed and withPlating in either
        // order keeps only the later value.
        return new PigeonModule(id, kind, speed, rangeMultiplier, extraSlots, carryMultiplier,
                armour, health, damageTaken, attackMultiplier, stormproof, colour);
    }

    public PigeonModule withAttack(double multiplier) {
        return new PigeonModule(id, kind, speedMultiplier, rangeMultiplier, extraSlots, carryMultiplier,
                extraArmour, extraHealth, damageTakenMultiplier, multiplier, stormproof, colour);
    }

    public PigeonModule withStormproof() {
        // Stormproof can only be switched on, since no builder sets it back to false.
        return new PigeonModule(id, kind, speedMultiplier, rangeMultiplier, extraSlots, carryMultiplier,
                extraArmour, extraHealth, damageTakenMultiplier, attackMultiplier, true, colour);
    }
}
