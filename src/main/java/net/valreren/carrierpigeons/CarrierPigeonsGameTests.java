package net.valreren.carrierpigeons;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;
import net.valreren.carrierpigeons.block.CardboardBoxBlockEntity;
import net.valreren.carrierpigeons.flight.Flight;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.flight.FlightMath;
import net.valreren.carrierpigeons.map.MapSampler;
import net.valreren.carrierpigeons.module.ModuleKind;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonBreed;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModBlocks;
import net.valreren.carrierpigeons.registry.ModEntities;
import net.valreren.carrierpigeons.registry.ModItems;
import net.valreren.carrierpigeons.server.Deliveries;

/**
 * The pigeon system exercised in a real server world, not a mocked one.
 *
 * These tests place real birds on a {@link GameTestHelper} platform, send
 * them on missions and check what happens.
 */
@GameTestHolder(CarrierPigeons.MOD_ID)
@PrefixGameTestTemplate(false)
public class CarrierPigeonsGameTests {

    private static final String PLATFORM = "test_platform";

    /**
     * Every breed must be self-consistent: findable by id, findable by its
     * index, with a spawn egg and positive numbers.
     */
    @GameTest(template = PLATFORM)
    public static void every_breed_has_an_item_and_sane_numbers(GameTestHelper helper) {
        // This is an exact count, so adding or removing a breed means updating this number.
        helper.assertValueEqual(Pigeons.ALL.size(), 8, "registered breeds");

        for (PigeonBreed breed : Pigeons.ALL) {
            helper.assertTrue(ModItems.egg(breed) != null, breed.id() + " has no spawn egg");
            helper.assertTrue(breed.flightSpeed() > 0, breed.id() + " does not fly");
            helper.assertTrue(breed.range() > 0, breed.id() + " has no range");
            helper.assertTrue(breed.health() > 0, breed.id() + " has no health");
            helper.assertTrue(breed.carryLimit() > 0, breed.id() + " cannot carry anything");

            // Id and index lookups must both lead back to the same breed.
            helper.assertTrue(Pigeons.byId(breed.id()) == breed, breed.id() + " does not round trip through its own id");
            // indexOf and byIndex have to be exact inverses for every breed, not just the first.
            helper.assertTrue(Pigeons.byIndex(Pigeons.indexOf(breed)) == breed, breed.id() + " does not round trip through its index");
        }
        helper.succeed();
    }

    /**
     * A breed must be reachable — either it spawns naturally, or it is the
     * result of some cross. Every cross chance must lie strictly between 0 and 1.
     */
    @GameTest(template = PLATFORM)
    public static void every_bred_breed_is_reachable_from_a_wild_one(GameTestHelper helper) {
        for (PigeonBreed breed : Pigeons.ALL) {
            // Breeds that spawn in the world are exempt. Only breeds that don't spawn need a cross
            // that produces them.
            if (breed.naturalSpawn()) continue;
            boolean reachable = Pigeons.crosses().stream().anyMatch(cross -> cross.result() == breed);
            helper.assertTrue(reachable, breed.id() + " cannot be bred and does not spawn");
        }

        for (Pigeons.Cross cross : Pigeons.crosses()) {
            // This is an open interval. A chance of exactly 0 or exactly 1 fails.
            helper.assertTrue(cross.chance() > 0 && cross.chance() < 1,
                "%s has an impossible cross chance".formatted(cross.result().id()));
        }

        // Without at least one natural breed, no cross could ever be started.
        helper.assertTrue(!Pigeons.natural().isEmpty(), "no breed spawns in the world at all");
        helper.succeed();
    }

    /**
     * Every module has an item that resolves back to it, and exactly three of
     * them are job modules.
     */
    @GameTest(template = PLATFORM)
    public static void every_module_has_an_item_and_one_job_each(GameTestHelper helper) {
        // This is an exact count, so a new module means updating it.
        helper.assertValueEqual(Modules.ALL.size(), 9, "registered modules");

        for (PigeonModule module : Modules.ALL) {
            ItemStack item = new ItemStack(ModItems.module(module));
            helper.assertTrue(ModItems.moduleOf(item) == module, module.id() + " does not resolve back to itself from its item");
            helper.assertTrue(Modules.byId(module.id()) == module, module.id() + " does not round trip through its id");
        }

        // A lone job module is the job; upgrades alone are no job.
        List<PigeonModule> jobs = Modules.ALL.stream().filter(PigeonModule::isBehaviour).toList();
        // The job count is exact as well. subList(0, 1) below relies on at least one job existing.
        helper.assertValueEqual(jobs.size(), 3, "job modules");
        helper.assertTrue(Modules.behaviourOf(jobs.subList(0, 1)) == jobs.get(0),
            "a single job module is not recognised as the job");
        // All upgrade modules together, with no job among them, must give null rather than any
        // job.
        helper.assertTrue(Modules.behaviourOf(Modules.ALL.stream().filter(m -> m.kind() == ModuleKind.UPGRADE).toList()) == null,
            "a bird carrying only upgrades reports a job");
        helper.succeed();
    }

    /**
     * The modules change a pigeon's numbers as advertised, checked against
     * {@link FlightMath} and {@link Modules}.
     */
    @GameTest(template = PLATFORM)
    public static void modules_change_the_numbers_they_advertise(GameTestHelper helper) {
        PigeonBreed common = Pigeons.COMMON;
        List<PigeonModule> none = List.of();
        List<PigeonModule> loaded = List.of(Modules.CARGO, Modules.SLIPSTREAM, Modules.BEACON);

        helper.assertValueEqual(FlightMath.cargoSlots(none), 3, "base cargo slots");
        // With CARGO, SLIPSTREAM and BEACON fitted, the slot count goes from 3 to 5.
        helper.assertValueEqual(FlightMath.cargoSlots(loaded), 5, "upgraded cargo slots");

        // This is an exact == comparison, so the range must come out at precisely twice the base,
        // not approximately.
        helper.assertTrue(FlightMath.range(common, loaded) == common.range() * 2,
            "the beacon module does not double the range");
        helper.assertTrue(FlightMath.carryLimit(common, loaded) > common.carryLimit(),
            "the cargo module does not raise the per slot limit");

        // This is the combined multiplier for the whole loaded set, and it must be above 1.4.
        helper.assertTrue(Modules.speedMultiplier(loaded) > 1.4, "the slipstream module does not raise the cruise");
        helper.assertTrue(Modules.damageTakenMultiplier(List.of(Modules.ARMOUR)) < 1,
            "armour plating does not reduce damage taken");
        helper.succeed();
    }

    /**
     * Every loot table and recipe the mod ships actually loads.
     */
    @GameTest(template = PLATFORM)
    public static void every_data_file_parses(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();

        // Blocks and entities.
        assertLootTable(helper, level, "blocks/cardboard_box");
        assertLootTable(helper, level, "blocks/pigeon_loft");
        assertLootTable(helper, level, "entities/pigeon");

        // Recipes — one per module, then the other items and blocks.
        RecipeManager recipeManager = level.getServer().getRecipeManager();
        for (PigeonModule module : Modules.ALL) {
            assertRecipe(helper, recipeManager, module.id());
        }
        for (String id : List.of("pigeon_modulator", "pigeon_viewer", "pigeon_whistle",
                "pigeon_feed", "cardboard_box", "pigeon_loft")) {
            assertRecipe(helper, recipeManager, id);
        }

        helper.succeed();
    }

    private static void assertLootTable(GameTestHelper helper, ServerLevel level, String path) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, CarrierPigeons.id(path));
        // A missing table comes back as LootTable.EMPTY rather than null, so the check is against
        // EMPTY.
        helper.assertTrue(level.getServer().reloadableRegistries().getLootTable(key) != LootTable.EMPTY,
            path + " did not load");
    }

    private static void assertRecipe(GameTestHelper helper, RecipeManager recipes, String id) {
        ResourceLocation location = CarrierPigeons.id(id);
        // Recipes are looked up as carrierpigeons:<id>, so each recipe's id must match the module
        // or item id exactly.
        helper.assertTrue(recipes.byKey(location).isPresent(), id + " has no recipe");
    }

    /**
     * Dropping a box directly leaves a cardboard box that holds the cargo and
     * remembers its sender.
     */
    @GameTest(template = PLATFORM)
    public static void a_delivered_box_holds_the_cargo_and_names_the_sender(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The test uses structure-relative coordinates, and absolutePos turns them into world
        // coordinates for dropBox.
        BlockPos target = helper.absolutePos(new BlockPos(3, 2, 3));

        List<ItemStack> cargo = List.of(new ItemStack(Items.DIAMOND, 4), new ItemStack(Items.BREAD, 7));
        // dropBox returns where the box actually went. All checks use that position, not target.
        BlockPos placed = Deliveries.dropBox(
                level, target, "SampleSender", cargo, Mission.toCoordinates(
                        MissionType.DELIVERY, target));

        helper.assertTrue(level.getBlockState(placed).is((Block) ModBlocks.CARDBOARD_BOX.get()),
                "no box was placed at " + placed);

        if (!(level.getBlockEntity(placed) instanceof CardboardBoxBlockEntity box)) {
            // fail throws. The return is only there so the compiler sees box as bound below.
            helper.fail("the box has no block entity");
            return;
        }
        // Slots follow the cargo list order, so diamonds go in slot 0 and bread in slot 1.
        helper.assertValueEqual(box.getItem(0).getCount(), 4, "diamonds in the box");
        helper.assertValueEqual(box.getItem(1).getCount(), 7, "bread in the box");
        helper.assertTrue(box.sender().equals("SampleSender"), "the box forgot who sent it");
        helper.assertTrue(!box.isEmptyBox(), "a filled box reports itself empty");
        helper.succeed();
    }

    /**
     * An idle pigeon with gravity switched off must still have it off after an
     * AI step, or it will fall between one waypoint and the next.
     */
    @GameTest(template = PLATFORM)
    public static void an_idle_pigeon_keeps_the_lift_its_move_control_gave_it(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        PigeonEntity pigeon = (PigeonEntity) ((EntityType<?>) ModEntities.PIGEON.get()).create(level);
        helper.assertTrue(pigeon != null, "the pigeon could not be created");

        BlockPos where = helper.absolutePos(new BlockPos(6, 4, 6));
        pigeon.moveTo(where.getX() + 0.5, where.getY(), where.getZ() + 0.5, 0, 0);
        level.addFreshEntity(pigeon);

        // Gravity is switched off after the entity is in the world, so the single aiStep below is
        // what could turn it back on.
        pigeon.setNoGravity(true);
        // No path, no destination — the idle state.
        pigeon.aiStep();

        helper.assertTrue(pigeon.isNoGravity(),
                "an idle pigeon had the lift taken off it and will fall between waypoints");

        pigeon.discard();
        helper.succeed();
    }

    /**
     * Every breed's flying speed attribute must stay between 0.25 and 0.7,
     * a range a pathfinder can steer.
     */
    @GameTest(template = PLATFORM)
    public static void flying_speed_stays_in_a_range_a_mob_can_steer(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();

        for (PigeonBreed breed : Pigeons.ALL) {
            PigeonEntity pigeon = (PigeonEntity) ((EntityType<?>) ModEntities.PIGEON.get()).create(level);
            helper.assertTrue(pigeon != null, "the pigeon could not be created");
            // The attribute is read after setBreed, so it reflects the breed's own flying speed.
            pigeon.setBreed(breed);

            double speed = pigeon.getAttributeValue(Attributes.FLYING_SPEED);
            // Both bounds are inclusive.
            helper.assertTrue(speed >= 0.25 && speed <= 0.7,
                breed.id() + " flies at " + speed + ", which no pathfinder can steer");

            pigeon.discard();
        }
        helper.succeed();
    }

    /**
     * Delivering over water must leave a box, not scatter the cargo.
     */
    @GameTest(template = PLATFORM)
    public static void a_delivery_onto_water_leaves_a_box_rather_than_loose_items(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();

        // A two block column of water.
        BlockPos column = new BlockPos(7, 2, 7);
        // setBlock takes relative positions, while dropBox below needs the absolute target.
        helper.setBlock(column, Blocks.WATER);
        helper.setBlock(column.above(), Blocks.WATER);

        // Drop it from above the water.
        BlockPos target = helper.absolutePos(column.above(4));
        BlockPos placed = Deliveries.dropBox(
                level, target, "SampleSender", List.of(new ItemStack(Items.GOLD_INGOT, 5)),
                Mission.toCoordinates(
                        MissionType.DELIVERY, target));

        helper.assertTrue(level.getBlockState(placed).is((Block) ModBlocks.CARDBOARD_BOX.get()),
            "a delivery over water scattered instead of leaving a box");
        helper.assertTrue(level.getBlockEntity(placed) instanceof CardboardBoxBlockEntity box
                && box.getItem(0).getCount() == 5, "the box over water did not keep its cargo");

        // And there is no pile of loose gold in the water to go with it.
        List<ItemEntity> loose = level.getEntitiesOfClass(ItemEntity.class,
                new AABB(placed).inflate(6.0));
        helper.assertTrue(loose.isEmpty(), "the delivery dropped loose items as well as the box");
        helper.succeed();
    }

    /**
     * End to end inside one server: a pigeon takes a mission, the flight is
     * absorbed, the flight manager carries it between ticks, and a box lands
     * where the mission said it would.
     */
    @GameTest(template = PLATFORM, timeoutTicks = 400)
    public static void a_flight_crosses_the_gap_and_leaves_a_box(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos start = helper.absolutePos(new BlockPos(2, 2, 2));
        // Start and target are 11 blocks apart on both X and Z, about 15.6 blocks in a straight
        // line.
        BlockPos target = helper.absolutePos(new BlockPos(13, 2, 13));

        PigeonEntity pigeon = (PigeonEntity) ((EntityType<?>) ModEntities.PIGEON.get()).create(level);
        helper.assertTrue(pigeon != null, "the pigeon could not be created");
        pigeon.setBreed(Pigeons.RACING);
        pigeon.moveTo(start.getX() + 0.5, start.getY(), start.getZ() + 0.5, 0, 0);

        // Give it an owner, tame it, and give it something to carry.
        pigeon.setOwnerUUID(UUID.randomUUID());
        // The second argument skips the side effects that taming normally applies.
        pigeon.setTame(true, false);
        pigeon.cargo().setItem(0, new ItemStack(Items.EMERALD, 3));

        level.addFreshEntity(pigeon);
        pigeon.setHomePos(start);
        pigeon.dispatch(Mission.toCoordinates(
                MissionType.DELIVERY, target));

        // The UUID is captured before absorb, because the entity is removed once it is absorbed.
        // From then on the flight can only be found by id.
        UUID id = pigeon.getUUID();
        FlightManager.get(level).absorb(pigeon);
        helper.assertTrue(FlightManager.get(level).byPigeon(id) != null,
            "the bird was not absorbed into the flight manager");
        helper.assertTrue(!pigeon.isAlive(), "the entity survived being absorbed");

        // succeedWhen re-runs this check every tick until it passes or the 400-tick timeout runs
        // out. Early failures while the bird is still in the air are expected.
        helper.succeedWhen(() -> {
            CardboardBoxBlockEntity box = findBox(level, target);
            helper.assertTrue(box != null, "no cardboard box has turned up at the destination");
            helper.assertValueEqual(box.getItem(0).getCount(), 3, "emeralds delivered");
            Flight flight = FlightManager.get(level).byPigeon(id);
            // A null flight is accepted, since the bird may already have left the manager after
            // delivering.
            helper.assertTrue(flight == null || flight.state != PigeonState.OUTBOUND,
                "the bird delivered but is somehow still outbound");
        });
    }

    /**
     * A bird given a job must climb, not be pulled to the ground. This
     * measures the climb between the first and third second.
     */
    @GameTest(template = PLATFORM, timeoutTicks = 200)
    public static void a_dispatched_pigeon_climbs_and_is_not_dragged_back_down(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        PigeonEntity pigeon = (PigeonEntity) ((EntityType<?>) ModEntities.PIGEON.get()).create(level);
        helper.assertTrue(pigeon != null, "the pigeon could not be created");
        pigeon.setBreed(Pigeons.COMMON);

        BlockPos start = helper.absolutePos(new BlockPos(3, 2, 3));
        pigeon.moveTo(start.getX() + 0.5, start.getY(), start.getZ() + 0.5, 0, 0);
        pigeon.setOwnerUUID(UUID.randomUUID());
        pigeon.setTame(true, false);
        level.addFreshEntity(pigeon);
        pigeon.setWatched(true);

        // A long way off, so it is still climbing when the time is up.
        pigeon.dispatch(Mission.toCoordinates(
                MissionType.DELIVERY, start.offset(600, 0, 0)));

        // A one-element array is used because the lambdas can only capture effectively final
        // locals. It holds the height at tick 20.
        final double[] mark = new double[1];
        helper.runAtTickTime(20, () -> mark[0] = pigeon.getY());
        helper.runAtTickTime(60, () -> {
            double climbed = pigeon.getY() - mark[0];
            // Two seconds at the bird's per tick speed is the floor it must clear.
            double expected = pigeon.speedPerTick() * 40;
            helper.assertTrue(climbed > expected * 0.8,
                "climbed only " + String.format("%.1f", climbed) + " blocks in two seconds where it should have gained "
                    + String.format("%.1f", expected) + " — something is pulling it back down");
            // This is checked separately from the climb rate, so a bird that climbs fast after
            // dropping low still fails.
            helper.assertTrue(pigeon.getY() > start.getY() + 8, "the bird ended up back near the ground it took off from");
            pigeon.discard();
            helper.succeed();
        });
    }

    /**
     * A flying bird must cover its per tick speed times twenty blocks in a
     * second, within fifteen percent. Measures the motion itself.
     */
    @GameTest(template = PLATFORM, timeoutTicks = 200)
    public static void a_flying_pigeon_moves_at_exactly_its_cruise_speed(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        PigeonEntity pigeon = (PigeonEntity) ((EntityType<?>) ModEntities.PIGEON.get()).create(level);
        helper.assertTrue(pigeon != null, "the pigeon could not be created");
        pigeon.setBreed(Pigeons.COMMON);

        BlockPos start = helper.absolutePos(new BlockPos(8, 2, 8));
        pigeon.moveTo(start.getX() + 0.5, start.getY(), start.getZ() + 0.5, 0, 0);
        level.addFreshEntity(pigeon);
        pigeon.setWatched(true);
        pigeon.dispatch(Mission.toCoordinates(
                MissionType.DELIVERY, start.offset(600, 0, 0)));

        // Start measuring after the first second.
        final double[] mark = new double[3];
        // Measuring from tick 20 to tick 40 leaves the take-off out of the sample.
        helper.runAtTickTime(20, () -> {
            mark[0] = pigeon.getX();
            mark[1] = pigeon.getY();
            mark[2] = pigeon.getZ();
        });
        helper.runAtTickTime(40, () -> {
            // This is the straight-line distance in three dimensions, so climbing counts towards
            // it.
            double moved = Math.sqrt(
                Math.pow(pigeon.getX() - mark[0], 2) + Math.pow(pigeon.getY() - mark[1], 2)
                    + Math.pow(pigeon.getZ() - mark[2], 2));
            // For example, at 0.4 blocks per tick one second is 8 blocks, and anything strictly
            // between 6.8 and 9.2 passes.
            double expected = pigeon.speedPerTick() * 20;
            helper.assertTrue(moved > expected * 0.85 && moved < expected * 1.15,
                "covered " + String.format("%.2f", moved) + " blocks in a second where its cruise says "
                    + String.format("%.2f", expected));
            pigeon.discard();
            helper.succeed();
        });
    }

    /** Looks for a box up to eight blocks above or below the surface at the target. */
    private static CardboardBoxBlockEntity findBox(ServerLevel level, BlockPos target) {
        // The heightmap gives the first position above the surface, ignoring leaves. The loop then
        // checks 17 positions from 8 below to 8 above it.
        BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target);
        for (int dy = -8; dy <= 8; dy++) {
            if (level.getBlockEntity(top.above(dy)) instanceof CardboardBoxBlockEntity box) return box;
        }
        return null;
    }

    /**
     * After dropping its cargo a bird must turn for home rather than stay
     * outbound.
     */
    @GameTest(template = PLATFORM, timeoutTicks = 400)
    public static void a_delivered_bird_turns_for_home(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos start = helper.absolutePos(new BlockPos(2, 2, 2));
        BlockPos target = helper.absolutePos(new BlockPos(13, 2, 13));

        PigeonEntity pigeon = (PigeonEntity) ((EntityType<?>) ModEntities.PIGEON.get()).create(level);
        helper.assertTrue(pigeon != null, "the pigeon could not be created");
        pigeon.setBreed(Pigeons.RACING);
        pigeon.moveTo(start.getX() + 0.5, start.getY(), start.getZ() + 0.5, 0, 0);
        pigeon.setOwnerUUID(UUID.randomUUID());
        pigeon.setTame(true, false);
        pigeon.cargo().setItem(0, new ItemStack(Items.EMERALD, 1));
        level.addFreshEntity(pigeon);
        pigeon.setHomePos(start);

        pigeon.dispatch(Mission.toCoordinates(
                MissionType.DELIVERY, target));
        UUID id = pigeon.getUUID();
        FlightManager manager = FlightManager.get(level);
        manager.absorb(pigeon);

        // The pass condition is the bird being past the drop and heading home.
        helper.succeedWhen(() -> {
            Flight flight = manager.byPigeon(id);
            // A flight that is no longer in the manager also counts as having turned for home.
            boolean home = flight == null
                || flight.state == PigeonState.RETURNING
                || flight.state == PigeonState.IDLE;
            helper.assertTrue(home,
                "the bird never turned for home");
            helper.assertTrue(flight == null || flight.state != PigeonState.OUTBOUND,
                "the bird is still outbound");
        });
    }

    /**
     * The map sampler must read real terrain — a sampler that stopped reading
     * would still produce an image, so the image must be checked.
     */
    @GameTest(template = PLATFORM)
    public static void the_map_sampler_reads_real_terrain(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos pos = helper.absolutePos(new BlockPos(8, 1, 8));

        byte[] map = MapSampler.render(
                level, pos.getX(), pos.getZ(), 1, 32);
        // A 32-pixel side gives 1024 pixels.
        helper.assertValueEqual(map.length, 32 * 32, "map pixels");

        // Over real land there must be some land in it.
        int land = 0;
        // Any non-zero pixel counts as land, and a zero pixel counts as blank.
        for (byte value : map) if (value != 0) land++;
        helper.assertTrue(land > 0, "the map came back completely blank over loaded terrain");

        // Every zoom level must be a positive scale.
        for (int zoom : MapSampler.ZOOMS) {
            helper.assertTrue(zoom > 0, "a zoom level of zero blocks per pixel");
        }
        // And an out-of-range request lands on the last entry rather than
        // running off the end of the table.
        helper.assertTrue(MapSampler.clampZoom(99)
                == MapSampler.ZOOMS.length - 1,
            "the zoom clamp lets the index run off the end");

        helper.succeed();
    }

    /**
     * The cruise altitude must be at least 96 and below the top of the world.
     */
    @GameTest(template = PLATFORM)
    public static void cruise_altitude_clears_the_ground(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos pos = helper.absolutePos(new BlockPos(8, 1, 8));
        double cruise = FlightMath.cruiseAltitude(
                level, pos.getX(), pos.getZ());
        // The lower bound is inclusive, so exactly 96 passes. The upper bound is strictly below
        // the maximum build height.
        helper.assertTrue(cruise >= 96.0, "cruise altitude fell below the floor of 96");
        helper.assertTrue(cruise < level.getMaxBuildHeight(), "cruise altitude is above the world");
        helper.succeed();
    }
}
