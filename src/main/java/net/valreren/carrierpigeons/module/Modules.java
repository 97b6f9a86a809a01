/*
 * Holds the fixed set of module definitions as constants, indexes them by id, and folds a list of
 * installed modules into combined stats. Each constant starts from behaviour() or upgrade(), which
 * set every stat to its identity value, and then a PigeonModule builder overrides only the fields
 * it changes. Multiplier stats combine by product over the installed list, flat bonuses by sum,
 * and stormproof by any-match. BY_ID is filled in a static block that runs after ALL is built, so
 * each of the nine constants can be looked up through byId.
 */
package net.valreren.carrierpigeons.module;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/** All module definitions, with helpers that fold the installed set into stats. */
public final class Modules {

    // -- behaviours (at most one per pigeon) -------
    public static final PigeonModule PLAYER = behaviour("player_module", 0xE8B84B);
    public static final PigeonModule COMBAT = behaviour("combat_module", 0xC0392B)
            .withAttack(1.5);
    public static final PigeonModule SPY    = behaviour("spy_module", 0x3AAE8C);

    // -- upgrades (combine freely) -------------
    public static final PigeonModule SLIPSTREAM = upgrade("slipstream_module", 0x6BB7E8)
            .withSpeed(1.45);
    public static final PigeonModule CARGO      = upgrade("cargo_module", 0xB07A3C)
            .withCargo(2, 1.5);
    public static final PigeonModule BEACON     = upgrade("beacon_module", 0xD65DB1)
            .withRange(2.0);
    /**
     * withPlating also sets the speed multiplier, so ARMOUR slows the pigeon. With SLIPSTREAM also
     * installed, speedMultiplier gives 1.45 × 0.8 = 1.16.
     */
    public static final PigeonModule ARMOUR     = upgrade("armour_module", 0x8A8F98)
            .withPlating(8.0, 6.0, 0.5, 0.8);
    public static final PigeonModule STORMPROOF = upgrade("stormproof_module", 0x4C6EF5)
            .withStormproof();

    /**
     * No builder is applied, so AUTOPILOT leaves every aggregated stat unchanged and shows up only
     * through lookups such as has().
     */
    public static final PigeonModule AUTOPILOT  = upgrade("autopilot_module", 0x62C462);

    public static final List<PigeonModule> ALL = List.of(
            PLAYER, COMBAT, SPY, SLIPSTREAM, CARGO, BEACON, ARMOUR, STORMPROOF, AUTOPILOT);

    /**
     * LinkedHashMap keeps the order of ALL. If two modules shared an id, the later put would
     * replace the earlier one.
     */
    private static final Map<String, PigeonModule> BY_ID = new LinkedHashMap<>();
    static {
        for (PigeonModule m : ALL) BY_ID.put(m.id(), m);
    }

    public static PigeonModule byId(String id) {
        // Returns null for an unknown id.
        return BY_ID.get(id);
    }

    // -- aggregation over the installed modules --------------

    /** Multipliers compose by product: each installed module multiplies in. */
    public static double speedMultiplier(List<PigeonModule> installed) {
        return product(installed, PigeonModule::speedMultiplier);
    }

    public static double rangeMultiplier(List<PigeonModule> installed) {
        return product(installed, PigeonModule::rangeMultiplier);
    }

    public static double carryMultiplier(List<PigeonModule> installed) {
        // Sockets limit only behaviours, so upgrades can repeat. Two CARGO modules give a carry
        // multiplier of 1.5 × 1.5 = 2.25 and, through extraSlots, 2 + 2 = 4 extra slots.
        return product(installed, PigeonModule::carryMultiplier);
    }

    public static double damageTakenMultiplier(List<PigeonModule> installed) {
        return product(installed, PigeonModule::damageTakenMultiplier);
    }

    public static double attackMultiplier(List<PigeonModule> installed) {
        return product(installed, PigeonModule::attackMultiplier);
    }

    /** Flat extra cargo slots, summed over the installed modules. */
    public static int extraSlots(List<PigeonModule> installed) {
        return installed.stream().mapToInt(PigeonModule::extraSlots).sum();
    }

    public static double extraArmour(List<PigeonModule> installed) {
        return installed.stream().mapToDouble(PigeonModule::extraArmour).sum();
    }

    public static double extraHealth(List<PigeonModule> installed) {
        return installed.stream().mapToDouble(PigeonModule::extraHealth).sum();
    }

    /** True if any installed module is stormproof. */
    public static boolean stormproof(List<PigeonModule> installed) {
        return installed.stream().anyMatch(PigeonModule::stormproof);
    }

    public static boolean has(List<PigeonModule> installed, PigeonModule module) {
        return installed.contains(module);
    }

    /** The installed behaviour module, or null if there is none. */
    public static PigeonModule behaviourOf(List<PigeonModule> installed) {
        // Returns the first behaviour in list order. SocketSlot.mayPlace allows at most one
        // behaviour per pigeon.
        for (PigeonModule m : installed) if (m.isBehaviour()) return m;
        return null;
    }

    private static double product(List<PigeonModule> installed,
                                  ToDoubleFunction<PigeonModule> f) {
        // Starting at 1.0 means an empty list yields 1.0, which leaves the stat unchanged.
        double product = 1.0;
        for (PigeonModule m : installed) product *= f.applyAsDouble(m);
        return product;
    }

    private static PigeonModule behaviour(String id, int color) {
        // The identity values follow the order of the record components: speed, range, slots,
        // carry, armour, health, damage taken, attack, stormproof.
        return new PigeonModule(id, ModuleKind.BEHAVIOUR,
                1.0, 1.0, 0, 1.0, 0.0, 0.0, 1.0, 1.0, false, color);
    }

    private static PigeonModule upgrade(String id, int color) {
        return new PigeonModule(id, ModuleKind.UPGRADE,
                1.0, 1.0, 0, 1.0, 0.0, 0.0, 1.0, 1.0, false, color);
    }

    private Modules() {}
}
