package net.valreren.carrierpigeons.flight;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.PigeonBreed;
import net.valreren.carrierpigeons.pigeon.Pigeons;

/**
 * The arithmetic of a flight, in one place.
 *
 * <p>Speed is the breed's flat number shaped by the modules and the weather.
 * Nothing here looks at a biome, a path or whether a chunk is loaded.
 */
public final class FlightMath {

    private FlightMath() {}

    // -----------------------------------------------------------------------
    // speed
    // -----------------------------------------------------------------------

    /**
     * Blocks per tick the bird covers this instant, from the breed, the modules
     * and the current weather.
     */
    public static double speedPerTick(PigeonBreed breed, List<PigeonModule> modules, Level level) {
        // Example: 0.5 × module multiplier 1.2 = 0.6, then × 0.78 in rain gives 0.468 blocks per
        // tick.
        double speed = breed.speedPerTick() * Modules.speedMultiplier(modules);
        return speed * weatherFactor(breed, modules, level);
    }

    /**
     * Slowdown from rain and thunder. Stormproof modules and the Ash breed are
     * unaffected; freezeproof breeds lose less.
     */
    public static double weatherFactor(PigeonBreed breed, List<PigeonModule> modules, Level level) {
        // Stormproof modules or the Ash breed ignore weather entirely.
        if (Modules.stormproof(modules) || breed == Pigeons.ASH) return 1.0;
        // Thunder is checked before rain, so a storm gets the thunder factor.
        if (level.isThundering()) return breed.freezeproof() ? 0.80 : 0.60;
        if (level.isRaining())    return breed.freezeproof() ? 1.00 : 0.78;
        return 1.0;
    }

    // -----------------------------------------------------------------------
    // the caps
    // -----------------------------------------------------------------------

    /** Range with modules applied. */
    public static int range(PigeonBreed breed, List<PigeonModule> modules) {
        // Rounded to the nearest block, e.g. 100 × 1.25 = 125.
        return (int) Math.round(breed.range() * Modules.rangeMultiplier(modules));
    }

    /** Carry limit with modules applied, kept between 1 and the hard cap of 64. */
    public static int carryLimit(PigeonBreed breed, List<PigeonModule> modules) {
        // Example: 16 × 1.5 = 24. The result is clamped to 1..64.
        return Math.max(1, Math.min(64,
                (int) Math.round(breed.carryLimit() * Modules.carryMultiplier(modules))));
    }

    /** Cargo slots: the flat three plus module extras, capped at five. */
    public static int cargoSlots(List<PigeonModule> modules) {
        return Math.min(PigeonCargo.MAX_SLOTS, PigeonCargo.BASE_SLOTS + Modules.extraSlots(modules));
    }

    // -----------------------------------------------------------------------
    // altitude and ground
    // -----------------------------------------------------------------------

    /** Lowest cruise altitude. */
    public static final int MIN_CRUISE = 96;
    /** Clearance above the motion-blocking surface. */
    public static final int CRUISE_CLEARANCE = 28;

    /**
     * The altitude she cruises at over a column of ground: clear of the surface,
     * never below {@link #MIN_CRUISE}, and below the build ceiling.
     */
    public static double cruiseAltitude(Level level, double x, double z) {
        // Math.floor picks the right column for negative coordinates. The heightmap used ignores
        // leaves.
        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
        // Example: surface 70 gives 98, and surface 50 gives 96. The ceiling of max build height
        // minus 6 overrides both.
        double cruise = Math.max(MIN_CRUISE, surface + CRUISE_CLEARANCE);
        // Stay below the build ceiling.
        return Math.min(cruise, level.getMaxBuildHeight() - 6);
    }

    /** The surface position at a column. */
    public static BlockPos groundAt(Level level, int x, int z) {
        // The y of 0 passed in is ignored; the result takes its y from the heightmap.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
    }
}
