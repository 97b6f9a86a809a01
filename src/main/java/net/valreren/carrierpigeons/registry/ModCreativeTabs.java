/*
 * Registers the mod's one creative tab and fills it in a fixed order: one egg per breed, six fixed
 * items, then module items. The icon and content lambdas run only when the game builds the tab,
 * after the items exist, so ModItems lookups inside them are valid. The order of accept calls is
 * the order shown in the tab.
 */
package net.valreren.carrierpigeons.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.carrierpigeons.module.ModuleKind;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.pigeon.Pigeons;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "carrierpigeons");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.carrierpigeons"))
                    .icon(() -> new ItemStack(ModItems.egg(Pigeons.COMMON)))
                    .displayItems((parameters, output) -> {
                        // Eggs first, one per breed, in registration order.
                        for (var breed : Pigeons.ALL) {
                            // ModItems keeps one egg per entry of Pigeons.ALL, so this lookup
                            // finds an item for every breed listed here.
                            output.accept(ModItems.egg(breed));
                        }
                        output.accept(ModItems.PIGEON_FEED.get());
                        output.accept(ModItems.PIGEON_LOFT.get());
                        output.accept(ModItems.CARDBOARD_BOX.get());
                        output.accept(ModItems.PIGEON_MODULATOR.get());
                        output.accept(ModItems.PIGEON_VIEWER.get());
                        output.accept(ModItems.PIGEON_WHISTLE.get());
                        // Modules: behaviour modules first, then upgrades.
                        for (var module : Modules.ALL) {
                            if (module.kind() == ModuleKind.BEHAVIOUR) {
                                output.accept(ModItems.module(module));
                            }
                        }
                        for (var module : Modules.ALL) {
                            if (module.kind() == ModuleKind.UPGRADE) {
                                output.accept(ModItems.module(module));
                            }
                        }
                    })
                    .build());

    /**
     * Private constructor, so the class holds only static registry entries.
     */
    private ModCreativeTabs() {
    }
}
