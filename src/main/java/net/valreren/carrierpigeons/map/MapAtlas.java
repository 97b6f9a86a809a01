/*
 * Per-level saved store of low-resolution chunk map tiles, keyed by packed chunk position. Each
 * tile holds TILE x TILE bytes of packed map colours, sampled every STEP blocks so that 8 x 2
 * spans a 16-block chunk. The backing map is access-ordered and capped at CAPACITY, so reads and
 * writes refresh a tile's recency and the least recently used tile is dropped once the cap is
 * passed. Tiles are saved as a list of position and byte-array pairs. On load, any array of the
 * wrong length is skipped.
 */
package net.valreren.carrierpigeons.map;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public class MapAtlas extends SavedData {

    private static final String NAME = "carrierpigeons_atlas";

    public static final int TILE = 8;
    public static final int TILE_BYTES = TILE * TILE;
    public static final int STEP = 2;

    private static final int CAPACITY = 12_000;

    /**
     * Passing true as the third argument makes get and put move an entry to the most recent end.
     * Eviction only runs inside put, after an insertion that takes the size to 12,001.
     */
    private final Map<Long, byte[]> tiles = new LinkedHashMap<>(512, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, byte[]> eldest) {
            return size() > CAPACITY;
        }
    };

    public static MapAtlas get(ServerLevel level) {
        // computeIfAbsent loads the saved file on first use and then returns the same cached
        // instance for that level.
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(MapAtlas::new, MapAtlas::load), NAME);
    }

    @Nullable
    public byte[] tile(int chunkX, int chunkZ) {
        // Returns the stored array itself, or null when the chunk has no tile. This counts as an
        // access and refreshes the tile's recency.
        return tiles.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    public boolean has(int chunkX, int chunkZ) {
        // containsKey does not count as an access, so checking does not change which tile is
        // evicted next.
        return tiles.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    public void put(int chunkX, int chunkZ, byte[] tile) {
        tiles.put(ChunkPos.asLong(chunkX, chunkZ), tile);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        // The iteration runs from least to most recently used, and load re-inserts entries in that
        // order, so recency survives a save and reload.
        for (Map.Entry<Long, byte[]> entry : tiles.entrySet()) {
            CompoundTag chunk = new CompoundTag();
            chunk.putLong("P", entry.getKey());
            chunk.putByteArray("C", entry.getValue());
            list.add(chunk);
        }
        tag.put("Tiles", list);
        return tag;
    }

    private static MapAtlas load(CompoundTag tag, HolderLookup.Provider registries) {
        MapAtlas atlas = new MapAtlas();
        // A list of any type other than compound reads as empty.
        ListTag list = tag.getList("Tiles", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag chunk = list.getCompound(i);
            byte[] tile = chunk.getByteArray("C");
            // A missing "C" reads as an empty array and is skipped like any other wrong length,
            // which keeps render's index tz * TILE + tx within 0..63.
            if (tile.length == TILE_BYTES) {
                atlas.tiles.put(chunk.getLong("P"), tile);
            }
        }
        return atlas;
    }
}
