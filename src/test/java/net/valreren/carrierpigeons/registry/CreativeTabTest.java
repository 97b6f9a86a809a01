/*
 * Checks the mod's creative tab order: every breed's egg in Pigeons.ALL order, then the six tools
 * in a fixed order, then BEHAVIOUR modules and then UPGRADE modules, each group in Modules.ALL
 * order. The expected list is built the same way and compared item by item after the tab is built.
 */
package net.valreren.carrierpigeons.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.module.ModuleKind;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.pigeon.Pigeons;

import org.junit.jupiter.api.Test;

class CreativeTabTest extends HostTest {

    @Test
    void theTabListsEggsThenToolsThenBehavioursThenUpgrades() {
        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // The tab's display items are only filled once buildContents has run.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> expected = new ArrayList<>();
        Pigeons.ALL.forEach(breed -> expected.add(ModItems.egg(breed)));
        expected.addAll(List.of(ModItems.PIGEON_FEED.get(), ModItems.PIGEON_LOFT.get(), ModItems.CARDBOARD_BOX.get(),
                ModItems.PIGEON_MODULATOR.get(), ModItems.PIGEON_VIEWER.get(), ModItems.PIGEON_WHISTLE.get()));
        // Behaviour modules come before upgrades, and within each group the modules keep their
        // Modules.ALL order.
        for (ModuleKind kind : List.of(ModuleKind.BEHAVIOUR, ModuleKind.UPGRADE)) {
            Modules.ALL.stream().filter(m -> m.kind() == kind).forEach(m -> expected.add(ModItems.module(m)));
        }
        assertEquals(expected, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }
}
