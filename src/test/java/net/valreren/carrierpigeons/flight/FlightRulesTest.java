/*
 * Checks FlightMath's speed and load rules and that FlightManager's flight records survive a
 * reload. The weather test changes the level's weather step by step, so each assertion depends on
 * the setWeatherParameters call before it. The altitude test reads the terrain it has just placed.
 * The save test builds live dispatched birds, folds them into flight records with absorb, saves
 * them, reloads the host and compares the records tag for tag.
 */
package net.valreren.carrierpigeons.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModEntities;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class FlightRulesTest extends HostTest {
    /**
     * An empty module list, so the factors that use it reflect the breed alone.
     */
    private static final List<PigeonModule> NONE = List.of();

    @Test
    void rainAndThunderSlowBirdsButNotAshStormproofOrLessTheFreezeproof() {
        List<PigeonModule> stormproof = List.of(Modules.SLIPSTREAM, Modules.STORMPROOF);
        assertEquals(1.0, FlightMath.weatherFactor(Pigeons.COMMON, NONE, level));
        // Rain without thunder: COMMON falls to 0.78, while SNOW keeps its full 1.0.
        level.setWeatherParameters(0, 0, true, false);
        assertEquals(0.78, FlightMath.weatherFactor(Pigeons.COMMON, NONE, level));
        assertEquals(1.0, FlightMath.weatherFactor(Pigeons.SNOW, NONE, level));
        // speedPerTick is expected to equal the product of 0.55, SLIPSTREAM's 1.45 and the 0.78
        // rain factor, about 0.622. It is compared with a tolerance because it is a product of
        // doubles.
        double rainy = FlightMath.speedPerTick(Pigeons.COMMON, List.of(Modules.SLIPSTREAM), level);
        assertEquals(0.55 * 1.45 * 0.78, rainy, 1e-9);
        // Thunder as well: COMMON drops to 0.60 and SNOW to 0.80. ASH is unaffected, and
        // STORMPROOF restores 1.0 even when SLIPSTREAM sits beside it.
        level.setWeatherParameters(0, 0, true, true);
        assertEquals(0.60, FlightMath.weatherFactor(Pigeons.COMMON, NONE, level));
        assertEquals(0.80, FlightMath.weatherFactor(Pigeons.SNOW, NONE, level));
        assertEquals(1.0, FlightMath.weatherFactor(Pigeons.ASH, NONE, level));
        assertEquals(1.0, FlightMath.weatherFactor(Pigeons.COMMON, stormproof, level));
    }

    @Test
    void carryLimitAndCargoSlotsStopAtTheirCaps() {
        List<PigeonModule> cargo = List.of(Modules.CARGO, Modules.CARGO);
        // Two CARGO modules raise the limit past 64, and the result is held at 64.
        assertEquals(64, FlightMath.carryLimit(Pigeons.ROCK_DOVE, cargo)); // 32 * 2.25 = 72
        assertEquals(5, FlightMath.cargoSlots(cargo));
    }

    @Test
    void cruiseClearsTheColumnUnderItAndStaysUnderTheCeiling() {
        // Stone at y 80 in column -3 makes that column's top solid block 80, so the expected
        // cruise height is one above it (81) plus 28.
        level.setBlockAndUpdate(new BlockPos(-3, 80, -3), Blocks.STONE.defaultBlockState());
        // Stone at y 300 in column 4 would push cruise above the world, so the expected height is
        // held at six below the max build height.
        level.setBlockAndUpdate(new BlockPos(4, 300, 4), Blocks.STONE.defaultBlockState());
        // -2.5 lies in column -3.
        assertEquals(81 + 28, FlightMath.cruiseAltitude(level, -2.5, -2.5));
        assertEquals(level.getMaxBuildHeight() - 6, FlightMath.cruiseAltitude(level, 4.5, 4.5));
    }

    @Test
    void flightsOfWildBirdsWithModulesAndPlayerMissionsComeBackFromASave() {
        // Two birds are built, each with SLIPSTREAM in socket 0 and CARGO in socket 1 and
        // dispatched to a player 400 blocks east. Each is then handed to the manager, which keeps
        // it as a flight record.
        FlightManager flights = FlightManager.get(level);
        for (int i = 0; i < 2; i++) {
            PigeonEntity bird = ModEntities.PIGEON.get().create(level);
            bird.moveTo(i * 5, 64, 3, 0, 0);
            level.addFreshEntity(bird);
            bird.sockets().setItem(0, new ItemStack(ModItems.module(Modules.SLIPSTREAM)));
            bird.sockets().setItem(1, new ItemStack(ModItems.module(Modules.CARGO)));
            BlockPos target = new BlockPos(400, 64, i);
            bird.dispatch(Mission.toPlayer(MissionType.PLAYER_DELIVERY, UUID.randomUUID(), "Far", target));
            flights.absorb(bird);
        }
        // The tags are captured before the reload, so the records rebuilt after it can be compared
        // against them one for one.
        List<CompoundTag> saved = flights.flights().values().stream().map(Flight::save).toList();
        reload();
        // The comparison below relies on the reloaded map giving its values in the same order as
        // before. back.get(1) confirms that modules come back in socket order.
        List<Flight> back = List.copyOf(FlightManager.get(level).flights().values());
        assertEquals(saved, back.stream().map(Flight::save).toList());
        assertEquals(List.of(Modules.SLIPSTREAM, Modules.CARGO), back.get(1).modules());
    }
}
