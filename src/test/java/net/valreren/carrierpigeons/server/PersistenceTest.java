/*
 * Checks that server state survives a reload. One test lets the map atlas sample the chunks around
 * the player, sees a block change resampled, and then requires an unloaded chunk to render as it
 * looked live, both before and after reload. The other fits and loads a pigeon, dispatches it to a
 * second player, reloads mid-flight and compares every restored field and the loft registry.
 */
package net.valreren.carrierpigeons.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.block.LoftRegistry;
import net.valreren.carrierpigeons.map.MapAtlas;
import net.valreren.carrierpigeons.map.MapSampler;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;
import net.valreren.carrierpigeons.registry.ModItems;

import org.junit.jupiter.api.Test;

class PersistenceTest extends HostTest {

    @Test
    void theAtlasSamplesAroundPlayersEveryTwoSecondsAndDrawsUnloadedChunksAfterAReload() {
        MapAtlas atlas = MapAtlas.get(level);
        // Tick 39 is one short of the sampling period, so chunk 0, 0 is still absent; tick 40
        // fills chunks -1 to 1 on both axes around the player.
        tick(39);
        assertFalse(atlas.has(0, 0));
        tick(1);
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) assertTrue(atlas.has(cx, cz));
        }
        assertFalse(atlas.has(2, 0));
        // Pixel 2, 2 of the tile covers blocks 4 to 5 on both axes at 2 blocks a pixel, which is
        // where the water goes.
        byte before = atlas.tile(0, 0)[2 * MapAtlas.TILE + 2];
        level.setBlockAndUpdate(new BlockPos(4, 63, 4), Blocks.WATER.defaultBlockState());
        // Another 40 ticks resample the chunk, so that pixel must now show the water.
        tick(40);
        assertNotEquals(before, atlas.tile(0, 0)[2 * MapAtlas.TILE + 2]);
        // Chunk 0, 0 at the atlas's own grain: 8 pixels of 2 blocks from x, z 0.
        byte[] live = MapSampler.render(level, 8, 8, MapAtlas.STEP, MapAtlas.TILE);
        // At 1000 blocks away, chunk 0, 0 unloads, so the equal render below must not depend on
        // the chunk being loaded.
        player.teleportTo(level, 1000.5, 64, 0.5, Set.of(), 0, 0);
        assertNull(level.getChunkSource().getChunkNow(0, 0));
        assertArrayEquals(live, MapSampler.render(level, 8, 8, MapAtlas.STEP, MapAtlas.TILE));
        // After reload the chunk is still unloaded and the render must still match, so the atlas
        // data has to come back from the save.
        reload();
        assertNull(level.getChunkSource().getChunkNow(0, 0));
        assertArrayEquals(live, MapSampler.render(level, 8, 8, MapAtlas.STEP, MapAtlas.TILE));
    }

    @Test
    void aBirdOnItsWayAndItsLoftComeBackFromASave() {
        BlockPos loft = new BlockPos(6, 64, 6);
        hold(new ItemStack(ModItems.PIGEON_LOFT.get()));
        // Using the loft item on the block beneath puts the loft at 6, 64, 6, which is later
        // checked as home and as the registry key.
        useOn(loft.below());
        ServerPlayer recipient = login("Recipient");
        // The block position 40, 64, -30 in the expected mission comes from flooring 40.5 and
        // -29.5.
        recipient.teleportTo(level, 40.5, 64, -29.5, Set.of(), 0, 0);
        PigeonEntity bird = pigeon(Pigeons.SNOW, 2, 2);
        for (ItemStack item : List.of(new ItemStack(ModItems.PIGEON_MODULATOR.get()),
                new ItemStack(ModItems.module(Modules.PLAYER)), new ItemStack(ModItems.module(Modules.CARGO)),
                new ItemStack(ModItems.module(Modules.AUTOPILOT)))) {
            hold(item);
            use(bird);
        }
        bird.cargo().setItem(0, new ItemStack(Items.DIAMOND, 7));
        bird.cargo().setItem(4, new ItemStack(Items.BREAD, 2));
        // The target is given only as a name with BlockPos.ZERO; the expected mission below
        // carries the recipient's UUID and position.
        PacketDistributor.sendToServer(new Packets.Dispatch(bird.getId(), MissionType.PLAYER_DELIVERY.ordinal(),
                BlockPos.ZERO, "Recipient"));
        tick(30);
        reload();
        PigeonEntity back = (PigeonEntity) level.getEntity(bird.getUUID());
        assertEquals(Pigeons.SNOW, back.breed());
        assertEquals(PigeonState.OUTBOUND, back.state());
        assertTrue(back.hasModulator());
        assertEquals(List.of(Modules.PLAYER, Modules.CARGO, Modules.AUTOPILOT), back.modules());
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 7), back.cargo().getItem(0)));
        assertTrue(ItemStack.matches(new ItemStack(Items.BREAD, 2), back.cargo().getItem(4)));
        Mission sent = Mission.toPlayer(MissionType.PLAYER_DELIVERY, recipient.getUUID(), "Recipient",
                new BlockPos(40, 64, -30));
        assertEquals(sent, back.mission());
        assertEquals(sent, back.lastMission());
        assertEquals(loft, back.homePos());
        assertEquals(Map.of(loft, player.getUUID()), LoftRegistry.get(level).all());
    }
}
