/*
 * Exercises the pigeon's own screen, opened by using the bird empty-handed. It covers the stat
 * text, which cargo slots and module sockets are open, shift-click moves from the player's
 * inventory, the sit and autopilot buttons, and item tooltips. open() stores the panel corner in
 * left and top, and shiftClick and slotColour compute their positions from it, so open must run
 * before either of them.
 */
package net.valreren.carrierpigeons.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.client.screen.PigeonScreen;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class PigeonScreenTest extends HostTest {
    /**
     * Set by open(); every click and pixel position in this class is an offset from this corner.
     */
    private int left, top;

    /** Opens the pigeon's screen by using the bird; left, top become the panel's corner. */
    private PigeonScreen open(PigeonEntity pigeon) {
        hold(ItemStack.EMPTY);
        use(pigeon);
        PigeonScreen screen = assertInstanceOf(PigeonScreen.class, mc.screen);
        // The panel is centred: 88 px either side of the middle and 107 px above it.
        left = screen.width / 2 - 88;
        top = screen.height / 2 - 107;
        return screen;
    }

    private void shiftClick(int inventoryIndex) {
        mc.options.keyShift.setDown(true);
        // Inventory index 9, the first main-inventory slot, sits at left + 12 on row top + 136,
        // and each later index is 18 px further right. Index 10 is at left + 30 and 11 at left +
        // 48, the points the tooltip test hovers.
        mc.screen.mouseClicked(left + 12 + (inventoryIndex - 9) * 18, top + 136, 0);
        mc.options.keyShift.setDown(false);
    }

    /** The colour drawn inside the cargo slot (row 0) or socket (row 1) at that index. */
    private int slotColour(int row, int i) {
        // Cargo slot i is sampled at left + 45 + 18i, y top + 53; socket i at left + 63 + 18i, y
        // top + 79.
        return mc.renderFrame(0, 0).image().getRGB(row == 0 ? left + 45 + i * 18 : left + 63 + i * 18, row == 0 ? top + 53 : top + 79);
    }

    @Test
    void theOwnersPigeonScreenShowsStatsSlotsAndActsOnTheBird() {
        PigeonEntity pigeon = pigeon(Pigeons.COMMON, 2, 2);
        Inventory inventory = player.getInventory();
        inventory.setItem(9, new ItemStack(Items.DIAMOND, 60));
        inventory.setItem(10, new ItemStack(ModItems.module(Modules.CARGO)));
        PigeonScreen screen = open(pigeon);
        // "3 x 16" matches what follows: without a cargo module the bird takes three slots of 16.
        assertTrue(frame("pigeon_screen", 0, 0).containsAll(List.of(text("gui.carrierpigeons.stat.speed"),
                text("gui.carrierpigeons.stat.hold"), "3 x 16", "8/8", "Common Pigeon - Idle")));
        // three live cargo slots, two dead ones, dead sockets without a modulator
        assertEquals(List.of(0xFF8B8B8B, 0xFF6A6A6A, 0xFF6A6A6A),
                List.of(slotColour(0, 2), slotColour(0, 3), slotColour(1, 0)));

        // The 60 diamonds fill three slots of 16 and leave 12 behind (60 - 48); slot 3 stays
        // empty.
        shiftClick(9);
        shiftClick(10);
        for (int i = 0; i < 3; i++) assertEquals(16, pigeon.cargo().getItem(i).getCount());
        assertTrue(pigeon.cargo().getItem(3).isEmpty());
        assertEquals(12, inventory.getItem(9).getCount());
        assertFalse(inventory.getItem(10).isEmpty(), "no module into a closed socket");

        click(widget("gui.carrierpigeons.sit"));
        assertTrue(pigeon.isOrderedToSit());

        // The screen is closed so the modulator and autopilot module can be used on the bird
        // directly, and then it is reopened.
        screen.onClose();
        hold(new ItemStack(ModItems.PIGEON_MODULATOR.get()));
        use(pigeon);
        hold(new ItemStack(ModItems.module(Modules.AUTOPILOT)));
        use(pigeon);
        open(pigeon);
        // With the modulator fitted, a socket now takes the cargo module that was refused before.
        shiftClick(10);
        assertTrue(pigeon.hasModule(Modules.CARGO) && inventory.getItem(10).isEmpty());
        // the cargo module opens all five slots and tints its socket
        assertEquals(List.of(0xFF8B8B8B, 0xFFB07A3C), List.of(slotColour(0, 4), slotColour(1, 1)));
        // Slot 0 goes from 16 to 24, so with the cargo module a slot holds more than 16.
        shiftClick(9);
        assertEquals(24, pigeon.cargo().getItem(0).getCount());
        // The button reads auto_off while disarmed, and clicking it arms the autopilot.
        click(widget("gui.carrierpigeons.auto_off"));
        assertTrue(pigeon.autopilotArmed());
    }

    @Test
    void hoveringModulesAndTheWhistleShowsTheirTooltips() {
        Inventory inventory = player.getInventory();
        inventory.setItem(9, new ItemStack(ModItems.module(Modules.SPY)));
        inventory.setItem(10, new ItemStack(ModItems.module(Modules.BEACON)));
        inventory.setItem(11, new ItemStack(ModItems.PIGEON_WHISTLE.get()));
        open(pigeon(Pigeons.COMMON, 2, 2));
        // The mouse hovers inventory index 9 (spy module) and 10 (beacon module). The spy is
        // tagged a behaviour module; the beacon is tagged an upgrade module and not a behaviour
        // one.
        List<String> spy = mc.renderFrame(left + 12, top + 136).drawnText();
        List<String> beacon = mc.renderFrame(left + 30, top + 136).drawnText();
        assertTrue(spy.containsAll(List.of(text("item.carrierpigeons.spy_module"),
                text(Modules.SPY.descriptionKey()), text("tooltip.carrierpigeons.behaviour_module"))));
        assertTrue(beacon.containsAll(List.of(text(Modules.BEACON.descriptionKey()), text("tooltip.carrierpigeons.upgrade_module"))));
        assertFalse(beacon.contains(text("tooltip.carrierpigeons.behaviour_module")));
        assertTrue(mc.renderFrame(left + 48, top + 136).drawnText().contains(text("tooltip.carrierpigeons.whistle")));
    }
}
