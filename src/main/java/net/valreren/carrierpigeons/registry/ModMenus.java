/*
 * Registers the two menu types, pigeon and cardboard box, through NeoForge's factory, whose
 * constructor also receives the extra buffer data sent when a menu is opened. PigeonMenu takes
 * that data through its constructor reference, while the cardboard box factory drops it and builds
 * its menu from the container id and inventory alone.
 */
package net.valreren.carrierpigeons.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.carrierpigeons.menu.CardboardBoxMenu;
import net.valreren.carrierpigeons.menu.PigeonMenu;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "carrierpigeons");

    public static final DeferredHolder<MenuType<?>, MenuType<PigeonMenu>> PIGEON =
            MENUS.register("pigeon", () -> IMenuTypeExtension.create(PigeonMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<CardboardBoxMenu>> CARDBOARD_BOX =
            MENUS.register("cardboard_box", () -> IMenuTypeExtension.create(
                    (containerId, inventory, data) -> new CardboardBoxMenu(containerId, inventory)));

    /**
     * Private constructor, so the class holds only static registry entries.
     */
    private ModMenus() {
    }
}
