/*
 * Defines the fixed set of pigeon breeds as constants, lists them in ALL in a set order, indexes
 * them by id, and records the breed pairings that can yield another breed. Lookups by id or by
 * index fall back to COMMON on anything unknown. The static block fills BY_ID from ALL after both
 * fields are initialised in textual order. mutation matches a pair in either order and returns the
 * first cross that fits.
 */
package net.valreren.carrierpigeons.pigeon;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Pigeons {
    /**
     * Argument order is id, flight speed in blocks per second, range, health, carry limit, attack
     * damage, armour, then body, wing, head and accent colours, then fireproof, freezeproof,
     * nocturnal and natural spawn.
     */
    public static final PigeonBreed COMMON = breed("common_pigeon", 11.0, 800, 8.0, 16, 1.0, 0.0,
            0x7A8290, 0x646E7C, 0x4E5866, 0x59C2A6, false, false, false, true);
    public static final PigeonBreed HOMING = breed("homing_pigeon", 15.0, 4000, 10.0, 24, 1.0, 0.0,
            0xA9B0B8, 0x8A929C, 0x6E7783, 0xD9A62B, false, false, false, false);
    public static final PigeonBreed RACING = breed("racing_pigeon", 28.0, 1600, 8.0, 8, 1.0, 0.0,
            0xD8DEE6, 0x5A6472, 0xE8EDF2, 0xE04A2F, false, false, false, false);
    public static final PigeonBreed ROCK_DOVE = breed("rock_dove", 10.0, 1200, 14.0, 32, 2.0, 2.0,
            0x5C5F66, 0x3F434A, 0x2E3238, 0x2FA88C, false, false, false, true);
    public static final PigeonBreed SNOW = breed("snow_pigeon", 13.0, 2400, 12.0, 24, 2.0, 1.0,
            0xEDF3F8, 0xB8C6D4, 0x8494A4, 0x8FD8F0, false, true, false, true);
    public static final PigeonBreed ASH = breed("ash_pigeon", 20.0, 3000, 16.0, 16, 4.0, 3.0,
            0x4A3B3B, 0x2E2424, 0x60322A, 0xE8642A, true, false, false, true);
    public static final PigeonBreed WAR = breed("war_pigeon", 18.0, 2000, 20.0, 16, 6.0, 6.0,
            0x6B5B45, 0x4A4030, 0x3A3226, 0xB03A2E, false, false, false, false);
    public static final PigeonBreed DUSK = breed("dusk_pigeon", 16.0, 2600, 10.0, 16, 2.0, 0.0,
            0x3A3550, 0x2A2740, 0x232038, 0x9C7BD8, false, true, true, false);

    /**
     * Position in this list is the index used by byIndex and indexOf, so reordering it changes
     * which breed each index means; index 0 is COMMON.
     */
    public static final List<PigeonBreed> ALL = List.of(
            COMMON, HOMING, RACING, ROCK_DOVE, SNOW, ASH, WAR, DUSK);

    /**
     * Insertion order follows ALL; a repeated id would overwrite the earlier entry.
     */
    private static final Map<String, PigeonBreed> BY_ID = new LinkedHashMap<>();

    public record Cross(PigeonBreed a, PigeonBreed b, float chance, PigeonBreed result) {
    }

    /** Pairing two breeds can yield a different breed, with the given chance. */
    private static final List<Cross> CROSSES = List.of(
            new Cross(COMMON, COMMON, 0.10F, HOMING),
            new Cross(COMMON, ROCK_DOVE, 0.12F, HOMING),
            new Cross(COMMON, HOMING, 0.12F, RACING),
            new Cross(HOMING, HOMING, 0.10F, RACING),
            new Cross(HOMING, RACING, 0.14F, WAR),
            new Cross(RACING, ROCK_DOVE, 0.10F, WAR),
            new Cross(ASH, WAR, 0.12F, WAR),
            new Cross(SNOW, COMMON, 0.12F, DUSK),
            new Cross(SNOW, HOMING, 0.14F, DUSK),
            new Cross(SNOW, SNOW, 0.08F, DUSK));

    static {
        for (PigeonBreed breed : ALL) {
            BY_ID.put(breed.id(), breed);
        }
    }

    private static PigeonBreed breed(String id, double flightSpeed, int range, double health,
            int carryLimit, double attackDamage, double armour, int body, int wing, int head,
            int accent, boolean fireproof, boolean freezeproof, boolean nocturnal,
            boolean naturalSpawn) {
        return new PigeonBreed(id, flightSpeed, range, health, carryLimit, attackDamage, armour,
                body, wing, head, accent, fireproof, freezeproof, nocturnal, naturalSpawn);
    }

    public static PigeonBreed byId(String id) {
        // An id not in BY_ID yields COMMON rather than null.
        return BY_ID.getOrDefault(id, COMMON);
    }

    public static PigeonBreed byIndex(int index) {
        // Any index outside 0 to 7 yields COMMON, so -1 or 8 both give COMMON.
        return index >= 0 && index < ALL.size() ? ALL.get(index) : COMMON;
    }

    public static int indexOf(PigeonBreed breed) {
        // Returns -1 for a breed not in ALL.
        return ALL.indexOf(breed);
    }

    public static List<PigeonBreed> natural() {
        // With the constants above this yields COMMON, ROCK_DOVE, SNOW and ASH.
        return ALL.stream().filter(PigeonBreed::naturalSpawn).toList();
    }

    public static Cross mutation(PigeonBreed a, PigeonBreed b) {
        // Compares by identity and ignores order, so ROCK_DOVE with COMMON matches the second
        // entry and gives HOMING at a 0.12 chance.
        for (Cross cross : CROSSES) {
            if ((cross.a() == a && cross.b() == b) || (cross.a() == b && cross.b() == a)) {
                return cross;
            }
        }
        // Null means the pair has no cross, so callers must check before use.
        return null;
    }

    public static List<Cross> crosses() {
        return CROSSES;
    }

    private Pigeons() {
    }
}
