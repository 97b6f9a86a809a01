/*
 * Checks what loading the mod registered, after HostTest has already loaded it. The test covers
 * the exact set of entries in the mod's namespace in six registries, and checks that each breed's
 * egg item holds that breed. It also checks the pigeon's default attributes and spawn placement,
 * which way eight payloads travel, the two menu screens, the model layers and renderer, and where
 * the mod's GUI layer sits. Each registry is compared as a set, so order doesn't matter, but one
 * extra or missing entry fails the test.
 */
package net.valreren.carrierpigeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.carrierpigeons.client.ModModelLayers;
import net.valreren.carrierpigeons.item.PigeonEggItem;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModEntities;
import net.valreren.carrierpigeons.registry.ModMenus;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class LoadTest extends HostTest {

    @Test
    void loadingTheModRegistersEveryEntryPayloadAndClientPart() {
        // This list must be mutable because the module and egg ids are added to it below.
        List<String> items = new ArrayList<>(List.of("pigeon_modulator", "pigeon_viewer", "pigeon_whistle",
                "pigeon_feed", "cardboard_box", "pigeon_loft"));
        Modules.ALL.forEach(m -> items.add(m.id()));
        Pigeons.ALL.forEach(b -> items.add(b.eggId()));
        // The same two names are expected in both the block and the block entity registries.
        List<String> blocks = List.of("cardboard_box", "pigeon_loft");
        Map<Registry<?>, List<String>> expected = Map.of(BuiltInRegistries.BLOCK, blocks, BuiltInRegistries.ITEM, items,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, blocks, BuiltInRegistries.ENTITY_TYPE, List.of("pigeon"),
                BuiltInRegistries.MENU, List.of("pigeon", "cardboard_box"),
                BuiltInRegistries.CREATIVE_MODE_TAB, List.of("main"));
        // Only ids in the mod's namespace are compared, so vanilla entries never count, and a
        // duplicate in an expected list would go unnoticed.
        expected.forEach((registry, names) -> assertEquals(Set.copyOf(names), ours(registry)));
        // assertSame checks identity, so the egg must hold the very breed object listed in
        // Pigeons.ALL, not an equal copy.
        Pigeons.ALL.forEach(b -> assertSame(b, ((PigeonEggItem) ModItems.egg(b)).breed()));

        var pigeon = ModEntities.PIGEON.get();
        assertTrue(DefaultAttributes.hasSupplier(pigeon));
        // With no placement registered this is null, and the next line throws instead of failing
        // the assertion cleanly.
        var placement = RegisterSpawnPlacementsEvent.PLACEMENTS.get(pigeon);
        assertEquals(SpawnPlacementTypes.ON_GROUND, placement.type());
        assertEquals(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, placement.heightmap());
        // Five payloads go to the server, three to the client.
        Map.of("map_request", true, "dispatch", true, "pigeon_action", true, "spy", true, "board_request", true,
                "map_data", false, "board", false, "spy_state", false).forEach((name, toServer) ->
                assertEquals(toServer, PayloadRegistrar.REGISTERED.get(CarrierPigeons.id(name)).toServer(), name));

        // Both screens are checked in one assertion, so a failure doesn't say which one is
        // missing.
        assertTrue(MenuScreens.has(ModMenus.PIGEON.get()) && MenuScreens.has(ModMenus.CARDBOARD_BOX.get()));
        var models = List.of(ModModelLayers.PIGEON, ModModelLayers.PIGEON_PARCEL);
        assertTrue(EntityRenderDispatcher.LAYERS.keySet().containsAll(models));
        assertTrue(EntityRenderDispatcher.PROVIDERS.containsKey(pigeon));
        // The copy keeps the layer order, and the mod's layer must come right after the crosshair;
        // if the crosshair were missing, indexOf would give -1 and the first layer would be
        // checked.
        List<ResourceLocation> layers = List.copyOf(mc.guiLayers.keySet());
        assertEquals(CarrierPigeons.id("spy_frame"), layers.get(layers.indexOf(VanillaGuiLayers.CROSSHAIR) + 1));
    }

    private static <T> Set<String> ours(Registry<T> registry) {
        // Each value is mapped back to its id and reduced to its path, so a mod id with path
        // pigeon_loft compares as pigeon_loft.
        return registry.values().stream().map(registry::getKey)
                .filter(id -> id.getNamespace().equals(CarrierPigeons.MOD_ID)).map(ResourceLocation::getPath)
                .collect(Collectors.toSet());
    }
}
