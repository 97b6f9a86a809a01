/*
 * Checks how Modules folds a list of fitted modules into one figure each. Multipliers compound per
 * copy, flat bonuses sum, and the behaviour module is found wherever it sits in the list.
 */
package net.valreren.carrierpigeons.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class ModulesTest {

    @Test
    void multipliersMultiplyBonusesAddAndTheJobIsFoundAnywhere() {
        List<PigeonModule> plated = List.of(Modules.ARMOUR, Modules.ARMOUR, Modules.COMBAT);
        // The two ARMOUR copies compound: 0.64 is 0.8 squared for speed, and 0.25 is 0.5 squared
        // for damage taken.
        assertEquals(0.64, Modules.speedMultiplier(plated), 1e-9);
        assertEquals(0.25, Modules.damageTakenMultiplier(plated));
        assertEquals(1.5, Modules.attackMultiplier(plated));
        assertEquals(16.0, Modules.extraArmour(plated));
        assertEquals(12.0, Modules.extraHealth(plated));
        // COMBAT is last in the list, yet it is still found as the behaviour.
        assertSame(Modules.COMBAT, Modules.behaviourOf(plated));
        List<PigeonModule> hauler = List.of(Modules.CARGO, Modules.CARGO);
        assertEquals(2.25, Modules.carryMultiplier(hauler));
        assertEquals(4, Modules.extraSlots(hauler));
        // Two BEACON modules give a range multiplier of 4.0.
        assertEquals(4.0, Modules.rangeMultiplier(List.of(Modules.BEACON, Modules.BEACON)));
    }
}
