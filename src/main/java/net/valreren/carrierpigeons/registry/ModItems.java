/*
 * Registers every item of the mod and offers lookups from a module or breed to its item. Module
 * and egg items are built in loops over Modules.ALL and Pigeons.ALL and kept in insertion-ordered
 * maps keyed by id; the fixed items follow as fields. Static initialisers run in source order, so
 * module items are registered first, then eggs, then the rest. The lookup methods return
 * registered objects and are valid only after registration.
 */
package net.valreren.carrierpigeons.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.carrierpigeons.item.ModuleItem;
import net.valreren.carrierpigeons.item.PigeonEggItem;
import net.valreren.carrierpigeons.item.PigeonModulatorItem;
import net.valreren.carrierpigeons.item.PigeonViewerItem;
import net.valreren.carrierpigeons.item.PigeonWhistleItem;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.PigeonBreed;
import net.valreren.carrierpigeons.pigeon.Pigeons;

import org.jetbrains.annotations.Nullable;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("carrierpigeons");

    // Modules: one item per module, registered by id.
    private static final Map<String, DeferredHolder<Item, ModuleItem>> MODULES = new LinkedHashMap<>();

    static {
        for (PigeonModule module : Modules.ALL) {
            // The loop variable is effectively final per pass, so each supplier captures its own
            // module.
            MODULES.put(module.id(), ITEMS.register(module.id(), () -> new ModuleItem(module, new Item.Properties())));
        }
    }

    // One egg per breed, keyed by breed id and registered under the breed's eggId.
    private static final Map<String, DeferredHolder<Item, PigeonEggItem>> EGGS = new LinkedHashMap<>();

    static {
        for (PigeonBreed breed : Pigeons.ALL) {
            // The map key (id) differs from the registry name (eggId), so egg(breed) looks items
            // up by breed id, not by item name.
            EGGS.put(breed.id(), ITEMS.register(breed.eggId(),
                    () -> new PigeonEggItem(breed, new Item.Properties())));
        }
    }

    public static final DeferredHolder<Item, PigeonModulatorItem> PIGEON_MODULATOR = ITEMS.register(
            "pigeon_modulator",
            () -> new PigeonModulatorItem(new Item.Properties())
    );

    public static final DeferredHolder<Item, PigeonViewerItem> PIGEON_VIEWER = ITEMS.register(
            "pigeon_viewer",
            () -> new PigeonViewerItem(new Item.Properties())
    );

    public static final DeferredHolder<Item, PigeonWhistleItem> PIGEON_WHISTLE = ITEMS.register(
            "pigeon_whistle",
            () -> new PigeonWhistleItem(new Item.Properties())
    );

    public static final DeferredHolder<Item, Item> PIGEON_FEED = ITEMS.register(
            "pigeon_feed",
            () -> new Item(new Item.Properties())
    );

    public static final DeferredHolder<Item, BlockItem> CARDBOARD_BOX = ITEMS.register(
            "cardboard_box",
            () -> new BlockItem(ModBlocks.CARDBOARD_BOX.get(), new Item.Properties())
    );

    public static final DeferredHolder<Item, BlockItem> PIGEON_LOFT = ITEMS.register(
            "pigeon_loft",
            () -> new BlockItem(ModBlocks.PIGEON_LOFT.get(), new Item.Properties())
    );

    private ModItems() {
    }

    public static Item module(PigeonModule module) {
        // Throws NullPointerException for a module not in Modules.ALL, since the map then returns
        // null.
        return MODULES.get(module.id()).get();
    }

    public static Item egg(PigeonBreed breed) {
        // As with module, a breed not in Pigeons.ALL gives null from the map and throws.
        return EGGS.get(breed.id()).get();
    }

    /** The PigeonModule behind a stack, or null if it isn't a module item. */
    @Nullable
    public static PigeonModule moduleOf(ItemStack stack) {
        // Type pattern: any item that is not a ModuleItem, including an empty stack's item, gives
        // null.
        return stack.getItem() instanceof ModuleItem moduleItem ? moduleItem.module() : null;
    }
}
