/*
 * Walks through the map screen used to dispatch a player delivery. A bird with the PLAYER module
 * and cargo opens the send menu, which opens MapScreen. The test then checks the markers MapClient
 * holds, the rendered terrain and marker pixels, and recipient picking. It goes on to typed
 * coordinates with their range check, click-to-target, zoom, right-drag panning and finally the
 * dispatch. MapClient keeps the client-side map state (markers, zoom, centre), and the test reads
 * it back after each step; the ticks between steps let that state update.
 */
package net.valreren.carrierpigeons.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.client.screen.MapScreen;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.net.MapMarker;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class MapScreenTest extends HostTest {

    @Test
    void theSendButtonOpensAMapToPickTargetAndRecipientThenDispatch() {
        login("Friend");
        hold(new ItemStack(ModItems.PIGEON_LOFT.get()));
        useOn(new BlockPos(-20, 63, -20));
        // a busy bird of the owner's, flying to 60, 40
        pigeon(Pigeons.COMMON, 10, 0).dispatch(Mission.toCoordinates(MissionType.DELIVERY, new BlockPos(60, 64, 40)));
        PigeonEntity pigeon = pigeon(Pigeons.COMMON, 2, 2);
        hold(new ItemStack(ModItems.PIGEON_MODULATOR.get()));
        use(pigeon);
        hold(new ItemStack(ModItems.module(Modules.PLAYER)));
        use(pigeon);
        pigeon.cargo().setItem(0, new ItemStack(Items.DIAMOND));
        hold(ItemStack.EMPTY);
        use(pigeon);
        // The player_delivery button is used here after the PLAYER module was fitted and cargo was
        // put in slot 0.
        click(widget("gui.carrierpigeons.send.player_delivery"));
        Screen map = assertInstanceOf(MapScreen.class, mc.screen);
        tick(5);

        // Exactly four marker kinds: the player, the loft placed at -20, -20, the busy bird's
        // outbound flight and its destination.
        assertEquals(Set.of(MapMarker.Kind.SELF, MapMarker.Kind.LOFT, MapMarker.Kind.OUTBOUND, MapMarker.Kind.DESTINATION),
                MapClient.markers().stream().map(MapMarker::kind).collect(Collectors.toSet()));
        // The 212 px map centred on the bird at 4 blocks a pixel: its centre pixel is (320, 146).
        int cx = 320, cy = 146;
        List<String> drawn = frame("map_screen", cx + 10, cy);
        assertTrue(drawn.contains(text("gui.carrierpigeons.map.title")) && !drawn.contains(text("gui.carrierpigeons.map.loading")));
        BufferedImage image = mc.renderFrame(0, 0).image();
        assertEquals(0xFF6D9930, image.getRGB(cx + 30, cy + 30), "grass");
        // The loft lies 22 blocks from the bird at 2, 2 on both axes, which at 4 blocks a pixel is
        // about 5.5 px from the centre, hence the sample at -5, -5.
        assertEquals(0xFF9A6B3A, image.getRGB(cx - 5, cy - 5), "loft at -20, -20");
        assertEquals(0xFFE8B84B, image.getRGB(cx + 12, cy + 7), "destination at 60, 40");

        // the dispatch button comes last
        AbstractWidget send = map.children().get(map.children().size() - 1);
        // The last child starts inactive because no recipient has been chosen.
        assertFalse(send.active, "no recipient yet");
        click(widget("gui.carrierpigeons.map.pick_recipient"));
        // One tick lets the picked recipient reach the screen before the button is checked.
        tick(1);
        widget("gui.carrierpigeons.map.recipient", "Friend"); // the recipient button now names Friend
        assertTrue(send.active);

        click(widget("gui.carrierpigeons.map.x"));
        map.keyPressed(259, 0, 0); // backspace over the "2"
        "5000".chars().forEach(c -> map.charTyped((char) c, 0));
        tick(5);
        assertFalse(send.active);
        assertEquals(text("gui.carrierpigeons.map.too_far", 4998, 800), send.getMessage().getString());
        // A click 10 px right of centre, at 4 blocks a pixel, sets x to 2 + 40 = 42, which is back
        // in range.
        map.mouseClicked(cx + 10, cy, 0);
        tick(1);
        assertEquals("42", ((EditBox) widget("gui.carrierpigeons.map.x")).getValue());
        assertTrue(send.active);

        // One scroll step up brings the zoom to 1.
        map.mouseScrolled(cx, cy, 0, 1);
        tick(5);
        assertEquals(1, MapClient.zoom());
        // A right-button drag of 10 px moves the centre 20 blocks the other way, so at zoom 1 each
        // dragged pixel moves it 2 blocks: x goes from 2 to -18.
        map.mouseClicked(cx, cy, 1);
        map.mouseDragged(cx + 10, cy, 1, 10, 0);
        map.mouseReleased(cx + 10, cy, 1);
        tick(5);
        assertEquals(2 - 20, MapClient.centreX());

        // Dispatching closes the map and sends the bird OUTBOUND on a PLAYER_DELIVERY mission.
        click(send);
        assertNull(mc.screen);
        assertEquals(PigeonState.OUTBOUND, pigeon.state());
        assertEquals(MissionType.PLAYER_DELIVERY, pigeon.mission().type());
    }
}
