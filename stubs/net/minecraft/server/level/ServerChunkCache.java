// Stand-in for Minecraft's ServerChunkCache: chunks within view of a player, or forced, are loaded; others keep their blocks but read as unloaded.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    /** Chunks around a player that are loaded, as a radius in chunks. */
    public static final int VIEW_DISTANCE = 8;

    private final ServerLevel level;
    final Set<Long> forced = new HashSet<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        if (forced.contains(ChunkPos.asLong(chunkX, chunkZ))) {
            return true;
        }
        for (ServerPlayer player : level.players()) {
            int px = player.blockPosition().getX() >> 4;
            int pz = player.blockPosition().getZ() >> 4;
            if (Math.abs(px - chunkX) <= VIEW_DISTANCE && Math.abs(pz - chunkZ) <= VIEW_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    /** The chunk if it is loaded, without loading it. */
    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }
}
