/*
 * Sends the map screen's Dispatch packet and checks what the server tells the player, bird state
 * and home loft. It also checks that the whistle recalls the player's busy birds, including flight
 * records in a dimension with no player, and then enforces a cooldown. The refusals are checked
 * before any lofts exist, and the successful dispatch follows the loft placement.
 */
package net.valreren.carrierpigeons.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class DispatchTest extends HostTest {

    /** Sends the map screen's Dispatch packet; returns the message the player was shown. */
    private String dispatch(PigeonEntity bird, MissionType type, int x, int z, String recipient) {
        // Whatever the server answers, refusal or confirmation, is the player's latest message.
        PacketDistributor.sendToServer(new Packets.Dispatch(bird.getId(), type.ordinal(), new BlockPos(x, 64, z), recipient));
        return lastMessage(player);
    }

    @Test
    void theServerRefusesWhatTheBirdCannotDoAndOtherwiseSendsItFromTheNearestLoft() {
        PigeonEntity bird = pigeon(Pigeons.COMMON, 0, 0), combat = pigeon(Pigeons.COMMON, 0, 4);
        hold(new ItemStack(ModItems.PIGEON_MODULATOR.get()));
        use(combat);
        hold(new ItemStack(ModItems.module(Modules.COMBAT)));
        use(combat);
        // A plain bird lacks the PLAYER module for a player delivery. A COMBAT bird cannot take a
        // DELIVERY, an offline name has no recipient, 5000 blocks is past the 800 range, and an
        // empty cargo has nothing to carry.
        assertEquals(text("message.carrierpigeons.needs_module", Modules.PLAYER.displayName()),
                dispatch(bird, MissionType.PLAYER_DELIVERY, 10, 0, "Owner"));
        assertEquals(text("message.carrierpigeons.wrong_job", Modules.COMBAT.displayName()),
                dispatch(combat, MissionType.DELIVERY, 10, 0, ""));
        assertEquals(text("message.carrierpigeons.no_recipient", "Nobody"), dispatch(combat, MissionType.COMBAT, 10, 0, "Nobody"));
        assertEquals(text("message.carrierpigeons.out_of_range", 5000, 800), dispatch(bird, MissionType.DELIVERY, 5000, 0, ""));
        assertEquals(text("message.carrierpigeons.nothing_to_carry", bird.getDisplayName()),
                dispatch(bird, MissionType.DELIVERY, 700, 0, ""));
        // None of the refused dispatches changed the bird's state.
        assertEquals(PigeonState.IDLE, bird.state());
        // The owner's lofts 40 and 8 blocks off, and another player's loft right beside the bird.
        hold(new ItemStack(ModItems.PIGEON_LOFT.get(), 2));
        // The lofts go on top of blocks at y 63, so they stand at y 64. The loft at 8 is nearer
        // than the one at -40, and the other player's loft at x 2 is not counted.
        useOn(new BlockPos(-40, 63, 0));
        useOn(new BlockPos(8, 63, 0));
        var other = login("Other");
        other.gameMode.useItemOn(other, level, new ItemStack(ModItems.PIGEON_LOFT.get()), InteractionHand.MAIN_HAND,
                new BlockHitResult(BlockPos.ZERO.getCenter(), Direction.UP, new BlockPos(2, 63, 0), false));
        bird.cargo().setItem(0, new ItemStack(Items.BREAD));
        // 700 blocks at the COMMON breed's 11 blocks a second.
        assertEquals(text("message.carrierpigeons.dispatched", bird.getDisplayName(), "700, 0", "1m 04s"),
                dispatch(bird, MissionType.DELIVERY, 700, 0, ""));
        // 700 blocks at 11 blocks a second is about 63.6 seconds, shown as 1m 04s.
        assertEquals(PigeonState.OUTBOUND, bird.state());
        assertEquals(new BlockPos(8, 64, 0), bird.homePos());
        // A bird already OUTBOUND is refused as busy.
        assertEquals(text("message.carrierpigeons.busy", bird.getDisplayName()), dispatch(bird, MissionType.DELIVERY, 700, 0, ""));
        tick(20);
        // Within 20 ticks of takeoff the bird has climbed above y 70.
        assertTrue(bird.getY() > 70);
    }

    @Test
    void theWhistleTurnsHomeEveryBusyBirdAndFlightOfThePlayerWithACooldown() {
        ServerLevel nether = server.getLevel(Level.NETHER);
        // The shared level field is pointed at the nether only while this bird is spawned, then
        // set back to the overworld.
        level = nether;
        PigeonEntity far = pigeon(Pigeons.ASH, 0, 0);
        level = server.overworld();
        PigeonEntity near = pigeon(Pigeons.COMMON, 0, 3), idle = pigeon(Pigeons.COMMON, 3, 0), others = pigeon(Pigeons.COMMON, 3, 3);
        others.tame(login("Other"));
        // The idle bird is not dispatched, and the other player's bird is busy but not the
        // player's.
        for (PigeonEntity bird : List.of(far, near, others)) {
            bird.dispatch(Mission.toCoordinates(MissionType.SPY, new BlockPos(50, 64, 50)));
        }
        // No player is in the nether, so its bird goes on as a flight record.
        tick(20);
        // The nether bird's state is read from its flight record, not from an entity.
        var flight = FlightManager.get(nether).byPigeon(far.getUUID());
        ItemStack whistle = new ItemStack(ModItems.PIGEON_WHISTLE.get());
        hold(whistle);
        useItem();
        // Two birds are recalled, the nether flight and the near bird. The other player's bird
        // stays OUTBOUND.
        assertEquals(text("message.carrierpigeons.recalled", 2), lastMessage(player));
        assertEquals(List.of(PigeonState.RETURNING, PigeonState.RETURNING, PigeonState.IDLE, PigeonState.OUTBOUND),
                List.of(flight.state, near.state(), idle.state(), others.state()));
        int shown = player.messages.size();
        // After 59 ticks the whistle still passes and shows nothing. One more tick, 60 in all,
        // lets it work again.
        tick(59);
        assertEquals(InteractionResult.PASS, useItem());
        assertEquals(shown, player.messages.size());
        tick(1);
        useItem();
        assertEquals(shown + 1, player.messages.size());
    }
}
