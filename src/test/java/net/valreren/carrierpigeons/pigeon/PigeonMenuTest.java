package net.valreren.carrierpigeons.pigeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.client.screen.PigeonScreen;

import org.junit.jupiter.api.Test;

class PigeonMenuTest extends HostTest {

    @Test
    void usingATamePigeonOpensItsMenuAndScreen() {
        PigeonEntity pigeon = pigeon(Pigeons.COMMON, 2, 2);
        hold(ItemStack.EMPTY);
        use(pigeon);
        PigeonScreen screen = assertInstanceOf(PigeonScreen.class, mc.screen);
        assertTrue(frame("pigeon_screen", 0, 0).contains(text("gui.carrierpigeons.stat.speed")));
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 40));
        mc.options.keyShift.setDown(true);
        int slotX = screen.width / 2 - 88 + 8, slotY = screen.height / 2 - 107 + 132;
        screen.mouseClicked(slotX + 4, slotY + 4, 0);
        mc.options.keyShift.setDown(false);
        assertEquals(16, pigeon.cargo().getItem(0).getCount());
    }
}
