package net.valreren.carrierpigeons.pigeon;

import java.util.Locale;

/**
 * The life cycle of a pigeon.
 */
public enum PigeonState {
    /** Waiting for a mission. */
    IDLE,
    /** Flying toward the target. */
    OUTBOUND,
    /** Reached the target and holding station. */
    ON_STATION,
    /** Headed home. */
    RETURNING;

    /**
     * ON_STATION counts as busy but not flying.
     */
    public boolean isFlying() {
        return this == OUTBOUND || this == RETURNING;
    }

    public boolean isBusy() {
        return this != IDLE;
    }

    public String translationKey() {
        return "state.carrierpigeons." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Out-of-range ordinals decode as IDLE. Reordering the constants changes what stored ordinals
     * decode to.
     */
    public static PigeonState byOrdinal(int ordinal) {
        PigeonState[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : IDLE;
    }
}
