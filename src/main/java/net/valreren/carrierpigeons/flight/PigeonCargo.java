package net.valreren.carrierpigeons.flight;

/**
 * Cargo limits, in one place.
 */
public final class PigeonCargo {

    /** The slots every pigeon carries. */
    public static final int BASE_SLOTS = 3;

    /** The ceiling the modules can stretch them to. */
    public static final int MAX_SLOTS = 5;

    /** Module sockets on the frame. */
    public static final int SOCKETS = 3;

    /**
     * Constants only, never instantiated.
     */
    private PigeonCargo() {}
}
