/*
 * Runs whole flights end to end on the server. Birds are dispatched with the Dispatch and
 * PigeonAction packets, and the world is ticked until they drop a cardboard box and come back. The
 * tests cover the climb to cruise height and the descent, and a bird far from players that flies
 * on as a saved Flight record and survives a reload. They also cover player deliveries that follow
 * a moving recipient, and when an armed autopilot re-flies the last delivery. After long waits,
 * birds are looked up again by UUID, because the entity can be removed and rebuilt.
 */
package net.valreren.carrierpigeons.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.block.CardboardBoxBlockEntity;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class FlightJobsTest extends HostTest {

    private void send(PigeonEntity bird, MissionType type, BlockPos target, String name) {
        // The mission type travels as its ordinal, so the enum order is part of the packet; the
        // name is the recipient's, and coordinate deliveries send it empty.
        PacketDistributor.sendToServer(new Packets.Dispatch(bird.getId(), type.ordinal(), target, name));
    }

    private void fit(PigeonEntity bird, ItemStack... items) {
        // Each item is held and used on the bird in turn, so a modulator must be passed before any
        // module.
        for (ItemStack item : items) {
            hold(item);
            use(bird);
        }
    }

    /** Ticks until the bird (looked up by id, it may be rebuilt) is in that state, or the cap. */
    private PigeonEntity tickUntil(UUID id, PigeonState state, int cap) {
        for (int i = 0; i < cap; i++) {
            // The pattern match also covers the ticks when the id has no entity, as while the bird
            // is a record.
            if (level.getEntity(id) instanceof PigeonEntity bird && bird.state() == state) return bird;
            tick(1);
        }
        throw new AssertionError("not " + state + " after " + cap + " ticks");
    }

    private CardboardBoxBlockEntity box(BlockPos pos) {
        return (CardboardBoxBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void aDeliveryBirdClimbsCrossesDropsItsBoxAndComesHome() {
        PigeonEntity bird = pigeon(Pigeons.COMMON, 2, 2);
        bird.cargo().setItem(0, new ItemStack(Items.DIAMOND, 5));
        BlockPos target = new BlockPos(70, 64, 10);
        send(bird, MissionType.DELIVERY, target, "");
        double midY = 0, dropY = 0;
        // The loop stops once the box appears; midY is taken while the bird passes x 36, about
        // halfway between x 2 and the target at x 70.
        for (int i = 0; i < 1500 && dropY == 0; i++) {
            tick(1);
            if (Math.abs(bird.getX() - 36) < 1) midY = bird.getY();
            if (box(target) != null) dropY = bird.getY();
        }
        assertEquals(FlightMath.MIN_CRUISE, midY, 1);
        assertTrue(dropY < 68, "descends to drop: " + dropY);
        assertEquals(5, box(target).getItem(0).getCount());
        assertTrue(box(target).getItem(0).is(Items.DIAMOND));
        // The box names "Owner" as its sender, the same name the parcel_arrived message gives
        // below.
        assertEquals("Owner", box(target).sender());
        tickUntil(bird.getUUID(), PigeonState.IDLE, 1500);
        assertFalse(bird.hasCargo());
        // IDLE comes before landing: 40 ticks later the bird must be on the ground within 2 blocks
        // (squared distance under 4) of its start.
        tick(40);
        assertTrue(bird.onGround() && bird.distanceToSqr(2.5, 64, 2.5) < 4, "home: " + bird.position());
    }

    @Test
    void aBirdFarFromPlayersFliesAsARecordAcrossAReloadAndLandsAgain() {
        PigeonEntity bird = pigeon(Pigeons.COMMON, 2, 2);
        UUID id = bird.getUUID();
        bird.cargo().setItem(0, new ItemStack(Items.BREAD, 3));
        BlockPos target = new BlockPos(300, 64, 0);
        send(bird, MissionType.DELIVERY, target, "");
        // The loop stops as soon as the live entity is removed, which is when the bird goes on as
        // a record.
        for (int i = 0; i < 600 && !bird.isRemoved(); i++) tick(1);
        Flight flight = FlightManager.get(level).byPigeon(id);
        assertNotNull(flight);
        // The record exists only while the bird is at least 116 blocks from the player.
        assertTrue(player.distanceToSqr(flight.pos.x, flight.pos.y, flight.pos.z) >= 116 * 116);
        CompoundTag saved = flight.save();
        reload();
        // Comparing the saved tag before and after the reload shows the record comes back
        // unchanged.
        assertEquals(saved, FlightManager.get(level).byPigeon(id).save());
        // Flown as a record: the box is down before anyone is near enough to bring the bird back.
        PigeonEntity back = tickUntil(id, PigeonState.RETURNING, 1500);
        assertEquals(3, box(target).getItem(0).getCount());
        double seen = Math.sqrt(back.distanceToSqr(player));
        // The bird reappears between 80 and 88 blocks from the player, inside the 116 blocks at
        // which it had left the world.
        assertTrue(seen <= 88 && seen > 80, "rematerialised at " + seen);
        tickUntil(id, PigeonState.IDLE, 600);
        assertTrue(FlightManager.get(level).flights().isEmpty());
    }

    @Test
    void aPlayerDeliveryFollowsItsRecipientAndTellsThem() {
        ServerPlayer recipient = login("Recipient");
        // The recipient starts 400 blocks east, far beyond the 116 blocks, so the bird turns into
        // a record.
        recipient.teleportTo(level, 400.5, 64, 0.5, Set.of(), 0, 0);
        PigeonEntity bird = pigeon(Pigeons.COMMON, 2, 2);
        UUID id = bird.getUUID();
        fit(bird, new ItemStack(ModItems.PIGEON_MODULATOR.get()), new ItemStack(ModItems.module(Modules.PLAYER)));
        bird.cargo().setItem(0, new ItemStack(Items.EMERALD, 2));
        send(bird, MissionType.PLAYER_DELIVERY, BlockPos.ZERO, "Recipient");
        for (int i = 0; i < 600 && !bird.isRemoved(); i++) tick(1);
        // The recipient moves while the bird is a record, and again once it is back in the world.
        recipient.teleportTo(level, 300.5, 64, 200.5, Set.of(), 0, 0);
        for (int i = 0; i < 1500 && level.getEntity(id) == null; i++) tick(1);
        recipient.teleportTo(level, 300.5, 64, 240.5, Set.of(), 0, 0);
        tickUntil(id, PigeonState.RETURNING, 600);
        // The box lands at the recipient's final spot, 300, 64, 240, not at either earlier one,
        // and the message gives the sender's name and those coordinates.
        assertEquals(2, box(new BlockPos(300, 64, 240)).getItem(0).getCount());
        assertEquals(text("message.carrierpigeons.parcel_arrived", "Owner", "300, 64, 240"),
                lastMessage(recipient));
    }

    @Test
    void anArmedAutopilotReFliesItsLastDeliveryButNeverANoneMissionAfterAReload() {
        PigeonEntity bird = pigeon(Pigeons.COMMON, 20, 20);
        UUID id = bird.getUUID();
        fit(bird, new ItemStack(ModItems.PIGEON_MODULATOR.get()), new ItemStack(ModItems.module(Modules.AUTOPILOT)));
        PacketDistributor.sendToServer(new Packets.PigeonAction(Packets.PigeonAction.AUTOPILOT, bird.getId()));
        bird.cargo().setItem(0, new ItemStack(Items.BREAD, 1));
        reload();
        // A reloaded Mission.NONE is a new object: the bird must still know it never flew.
        tick(40);
        bird = (PigeonEntity) level.getEntity(id);
        assertEquals(PigeonState.IDLE, bird.state(), "took off for " + bird.mission().target());
        BlockPos target = new BlockPos(60, 64, 20);
        send(bird, MissionType.DELIVERY, target, "");
        tickUntil(id, PigeonState.RETURNING, 1500);
        tickUntil(id, PigeonState.IDLE, 1500);
        // The first delivery used up the cargo, so the armed autopilot does not fly again.
        tick(40);
        assertEquals(PigeonState.IDLE, bird.state(), "no cargo, no flight");
        bird.cargo().setItem(0, new ItemStack(Items.BREAD, 4));
        // The AUTOPILOT action toggles: this send disarms the armed bird, and the one below arms
        // it again.
        PacketDistributor.sendToServer(new Packets.PigeonAction(Packets.PigeonAction.AUTOPILOT, bird.getId()));
        tick(20);
        assertEquals(PigeonState.IDLE, bird.state(), "disarmed");
        PacketDistributor.sendToServer(new Packets.PigeonAction(Packets.PigeonAction.AUTOPILOT, bird.getId()));
        bird.moveTo(900, 64, 20, 0, 0); // beyond a common pigeon's 800 blocks
        tick(20);
        assertEquals(PigeonState.IDLE, bird.state(), "out of range");
        bird.moveTo(20.5, 64, 20.5, 0, 0);
        // Back near its start, armed and carrying, the bird takes off again for its last target,
        // 60, 64, 20.
        tick(10);
        assertEquals(PigeonState.OUTBOUND, bird.state());
        assertEquals(target, bird.mission().target());
        tickUntil(id, PigeonState.RETURNING, 1500);
        assertEquals(4, box(target.above()).getItem(0).getCount()); // on the first box
    }
}
