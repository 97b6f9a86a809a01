/*
 * Drives three client screens: the one opened from a delivered cardboard box, the loft board and
 * the pigeon viewer. HostTest's helpers do the work: they use items on blocks and entities, tick
 * the world and render frames. Each test first builds server-side state such as boxes, birds,
 * flights and lofts, and then opens the screen as a player would. It then asserts on the drawn
 * text, on sampled pixel colours and on the server state left after clicking. Expected strings
 * come from text(...) with translation keys, so they follow the language files.
 */
package net.valreren.carrierpigeons.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.block.CardboardBoxBlockEntity;
import net.valreren.carrierpigeons.block.LoftRegistry;
import net.valreren.carrierpigeons.client.screen.BoardScreen;
import net.valreren.carrierpigeons.client.screen.CardboardBoxScreen;
import net.valreren.carrierpigeons.flight.Flight;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModItems;
import net.valreren.carrierpigeons.server.Deliveries;
import net.valreren.carrierpigeons.server.SpySessions;

import org.junit.jupiter.api.Test;

class BoardTest extends HostTest {

    /**
     * Builds a coordinate mission of the given type at (x, 64, z); callers only ever vary x and z.
     */
    private static Mission to(MissionType type, int x, int z) {
        return Mission.toCoordinates(type, new BlockPos(x, 64, z));
    }

    @Test
    void aDeliveredBoxShowsItsCargoToTakeOutAndKeepsItsSender() {
        BlockPos box = Deliveries.dropBox(level, new BlockPos(3, 64, 3), "Sender",
                List.of(new ItemStack(Items.DIAMOND, 37), new ItemStack(Items.BREAD, 5)), to(MissionType.DELIVERY, 3, 3));
        // The box is opened only after reload(), so the cargo and sender checked below are what
        // remains after the reload.
        reload();
        hold(ItemStack.EMPTY);
        useOn(box);
        CardboardBoxScreen screen = assertInstanceOf(CardboardBoxScreen.class, mc.screen);
        assertEquals(37, screen.getMenu().getSlot(0).getItem().getCount());
        assertTrue(mc.renderFrame(0, 0).drawnText().containsAll(List.of(text("container.carrierpigeons.cardboard_box"), "37", "5")));
        mc.options.keyShift.setDown(true);
        // The click lands on the first cargo slot: 48, 24 from the panel corner at width / 2 - 88,
        // height / 2 - 66. With shift held, the whole stack of 37 diamonds moves into the player's
        // inventory, at index 8 as asserted.
        screen.mouseClicked(screen.width / 2 - 88 + 48, screen.height / 2 - 66 + 24, 0);
        mc.options.keyShift.setDown(false);
        CardboardBoxBlockEntity entity = (CardboardBoxBlockEntity) level.getBlockEntity(box);
        assertTrue(entity.getItem(0).isEmpty());
        assertEquals(37, player.getInventory().getItem(8).getCount());
        assertEquals("Sender", entity.sender());
    }

    @Test
    void aLoftListsItsPlacersBirdsRecallsFlightsAndUnregistersWhenBroken() {
        hold(new ItemStack(ModItems.PIGEON_LOFT.get()));
        // Using the loft item on the block at y 63 places the loft above it at y 64, and the
        // registry records the placing player as its owner.
        useOn(new BlockPos(4, 63, 4));
        BlockPos loft = new BlockPos(4, 64, 4);
        assertEquals(player.getUUID(), LoftRegistry.get(level).all().get(loft));
        // Four birds: one resting, one flying nearby, one flying far away and one tamed by another
        // player. The board must count 3 and leave out the Ash pigeon that belongs to Other.
        pigeon(Pigeons.COMMON, 2, 2);
        pigeon(Pigeons.SNOW, 6, 0).dispatch(to(MissionType.DELIVERY, 100, 0));
        // far from every player, so it flies on as a record
        pigeon(Pigeons.ROCK_DOVE, 200, 0).dispatch(to(MissionType.DELIVERY, 400, 0));
        pigeon(Pigeons.ASH, 0, 6).tame(login("Other"));
        // Waiting 21 ticks lets the dispatched birds get under way before the flight list is read;
        // get(0) is whichever flight FlightManager lists first for this player.
        tick(21);
        Flight flight = FlightManager.get(level).flightsOf(player.getUUID()).get(0);

        hold(ItemStack.EMPTY);
        useOn(loft);
        assertInstanceOf(BoardScreen.class, mc.screen);
        List<String> drawn = frame("loft_board", 0, 0);
        assertTrue(drawn.containsAll(List.of(text("gui.carrierpigeons.loft.count", 3), "Common Pigeon", "Snow Pigeon",
                "Rock Dove", text("gui.carrierpigeons.loft.resting", 2, 2), text("gui.carrierpigeons.loft.outbound", "Delivery", 100, 0))));
        assertFalse(drawn.contains("Ash Pigeon"));
        // ETAs for the two flying birds only
        assertEquals(2, drawn.stream().filter(s -> s.matches("\\d+s|\\d+m \\d\\ds")).count());
        // Rows of 36 px from y 73; bars from x 364: progress at +6 (half done for a live bird), health at +26.
        BufferedImage image = mc.renderFrame(0, 0).image();
        // The samples are the second row's progress bar (y 109 = 73 + 36) on either side of its
        // fill edge at x 407 and 409, the health bar of the first and third rows at x 365, and the
        // first row at y 73 + 8.
        assertEquals(List.of(0xFF6FD48A, 0xFF3A3A3A, 0xFFD05B5B, 0xFFD05B5B, 0xFF232830),
                List.of(image.getRGB(364 + 43, 109 + 8), image.getRGB(364 + 45, 109 + 8), image.getRGB(365, 73 + 27),
                        image.getRGB(365, 145 + 27), image.getRGB(365, 73 + 8)));

        // Recall-all also reaches the flight fetched above, which is kept as a Flight object, and
        // sets it to RETURNING.
        click(widget("gui.carrierpigeons.loft.recall_all"));
        assertEquals(PigeonState.RETURNING, flight.state);
        // Breaking the loft through the player's game mode removes its entry from the registry.
        player.gameMode.destroyBlock(loft);
        assertFalse(LoftRegistry.get(level).all().containsKey(loft));
    }

    @Test
    void theViewerListsOnlySpyPigeonsAndClickingOneStartsSpying() {
        // The first bird gets a modulator and then the spy module, which makes the viewer list it;
        // the Snow pigeon gets neither and must not appear.
        PigeonEntity spy = pigeon(Pigeons.COMMON, 2, 2);
        hold(new ItemStack(ModItems.PIGEON_MODULATOR.get()));
        use(spy);
        hold(new ItemStack(ModItems.module(Modules.SPY)));
        use(spy);
        pigeon(Pigeons.SNOW, 4, 4);
        spy.dispatch(to(MissionType.SPY, 5, 5));
        // Twenty ticks is the same wait SpyTest uses before it asserts that the spy is ON_STATION.
        tick(20);
        // another player's viewer leaves this client's screen as it was
        ServerPlayer other = login("Other");
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PIGEON_VIEWER.get()));
        other.gameMode.useItem(other, level, other.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
        assertNull(mc.screen);
        hold(new ItemStack(ModItems.PIGEON_VIEWER.get()));
        useItem();
        List<String> drawn = mc.renderFrame(0, 0).drawnText();
        assertTrue(drawn.containsAll(List.of(text("gui.carrierpigeons.viewer.title"), text("gui.carrierpigeons.loft.count", 1), "Common Pigeon")));
        assertFalse(drawn.contains("Snow Pigeon"));
        // (320, 90) is the first row of the viewer list. Clicking it closes the screen, starts a
        // server spy session and moves the client camera onto the bird.
        mc.screen.mouseClicked(320, 90, 0);
        assertNull(mc.screen);
        assertTrue(SpySessions.isWatching(player));
        assertSame(spy, mc.getCameraEntity());
    }
}
