/*
 * Mod entry point. The constructor attaches each deferred register to the mod event bus, so
 * blocks, items, block entities, entities, menus and creative tabs get registered. It then
 * subscribes listeners for entity attributes, spawn placements and network payloads. Client
 * rendering hooks are added only on the client side.
 */
package net.valreren.carrierpigeons;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.valreren.carrierpigeons.client.ClientSetup;
import net.valreren.carrierpigeons.net.ModPayloads;
import net.valreren.carrierpigeons.registry.ModBlockEntities;
import net.valreren.carrierpigeons.registry.ModBlocks;
import net.valreren.carrierpigeons.registry.ModCreativeTabs;
import net.valreren.carrierpigeons.registry.ModEntities;
import net.valreren.carrierpigeons.registry.ModItems;
import net.valreren.carrierpigeons.registry.ModMenus;

/**
 * Carrier Pigeons — breedable pigeons that fly cardboard boxes to a destination.
 */
@Mod(CarrierPigeons.MOD_ID)
public class CarrierPigeons {

    public static final String MOD_ID = "carrierpigeons";

    public CarrierPigeons(IEventBus modBus, ModContainer container, Dist dist) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);

        modBus.addListener(ModEntities::registerAttributes);
        modBus.addListener(ModEntities::registerSpawnPlacements);
        modBus.addListener(ModPayloads::register);

        // Screens, layers, renderers and overlays are client-only, so a dedicated server never
        // touches ClientSetup.
        if (dist.isClient()) {
            modBus.addListener(ClientSetup::registerScreens);
            modBus.addListener(ClientSetup::registerLayers);
            modBus.addListener(ClientSetup::registerRenderers);
            modBus.addListener(ClientSetup::registerOverlays);
        }
    }

    /** Shorthand for our namespaced resource ids. */
    public static ResourceLocation id(String path) {
        // For example, id("pigeon_loft") yields carrierpigeons:pigeon_loft.
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
