package net.valreren.carrierpigeons.pigeon;

import java.util.Locale;

/**
 * What a pigeon is sent to do.
 */
public enum MissionType {
    /** Deliver to a site. */
    DELIVERY,
    /** Deliver to a player. */
    PLAYER_DELIVERY,
    /** Attack a target. */
    COMBAT,
    /** Head out to a site. */
    SPY;

    /**
     * For example, PLAYER_DELIVERY gives "mission.carrierpigeons.player_delivery".
     */
    public String translationKey() {
        return "mission.carrierpigeons." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Matching ignores case. Any unrecognised name yields DELIVERY instead of throwing.
     */
    public static MissionType byName(String name) {
        for (MissionType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return DELIVERY;
    }
}
