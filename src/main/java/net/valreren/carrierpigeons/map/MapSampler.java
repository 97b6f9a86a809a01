/*
 * Builds top-down maps of a level as byte arrays of packed MapColor ids. render walks a square of
 * pixels around a centre. Pixels in loaded chunks are sampled live, pixels in unloaded chunks fall
 * back to MapAtlas tiles, and pixels with neither get UNKNOWN. Loaded chunks without a tile get
 * one recorded during a render, and record lets callers refresh one. A sample takes the top
 * non-leaf motion-blocking block and scans down for a coloured block. Land is shaded by the height
 * step to the north, and fluid is shaded as water by its depth.
 */
package net.valreren.carrierpigeons.map;

import static net.valreren.carrierpigeons.map.MapAtlas.STEP;
import static net.valreren.carrierpigeons.map.MapAtlas.TILE;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public final class MapSampler {

    /**
     * Blocks per pixel for each zoom index. With VIEW at 240 pixels per side, index 4 covers 3,840
     * blocks per side and DEFAULT_ZOOM covers 960.
     */
    public static final int[] ZOOMS = {1, 2, 4, 8, 16};
    public static final int VIEW = 240;
    public static final int DEFAULT_ZOOM = 2;

    private static final byte UNKNOWN = 0;
    private static final int SCAN_DEPTH = 24;

    private MapSampler() {}

    // Renders a size x size map around the centre: loaded chunks are sampled live, unloaded ones come from the atlas.
    public static byte[] render(ServerLevel level, int centreX, int centreZ, int blocksPerPixel, int size) {
        MapAtlas atlas = MapAtlas.get(level);
        byte[] pixels = new byte[size * size];
        // Pixel half sits exactly on the centre. For example, with size 240 and 2 blocks per
        // pixel, px 0 maps to centreX - 240 and px 239 maps to centreX + 238.
        int half = size / 2;

        // Cache the last chunk touched: neighbouring pixels usually fall in the same chunk.
        LevelChunk cached = null;
        byte[] cachedTile = null;
        int cachedX = Integer.MIN_VALUE;
        int cachedZ = Integer.MIN_VALUE;

        for (int py = 0; py < size; py++) {
            int worldZ = centreZ + (py - half) * blocksPerPixel;
            for (int px = 0; px < size; px++) {
                int worldX = centreX + (px - half) * blocksPerPixel;
                // An arithmetic shift floors negative coordinates, so worldX -1 falls in chunk -1,
                // not chunk 0.
                int chunkX = worldX >> 4;
                int chunkZ = worldZ >> 4;

                // The MIN_VALUE sentinels force a lookup on the first pixel. Only one chunk is
                // remembered, so each new row starts with a fresh lookup.
                if (chunkX != cachedX || chunkZ != cachedZ) {
                    cachedX = chunkX;
                    cachedZ = chunkZ;
                    // getChunkNow returns only chunks that are already loaded and never loads or
                    // generates one.
                    cached = level.getChunkSource().getChunkNow(chunkX, chunkZ);
                    cachedTile = null;
                    if (cached != null) {
                        // An existing tile is left as it is here; refreshing a tile is left to
                        // record.
                        if (!atlas.has(chunkX, chunkZ)) {
                            atlas.put(chunkX, chunkZ, tileOf(level, cached));
                        }
                    } else {
                        cachedTile = atlas.tile(chunkX, chunkZ);
                    }
                }

                if (cached != null) {
                    // Loaded chunk: sample the surface at full resolution.
                    pixels[py * size + px] = sample(level, cached, worldX, worldZ);
                } else if (cachedTile != null) {
                    // Masking with 15 also works for negatives: -3 & 15 is 13. For example, worldX
                    // 37 gives local 5 and tile column 2, and each tile cell covers a 2 x 2 block
                    // patch.
                    int tx = (worldX & 15) / STEP;
                    int tz = (worldZ & 15) / STEP;
                    pixels[py * size + px] = cachedTile[tz * TILE + tx];
                } else {
                    pixels[py * size + px] = UNKNOWN;
                }
            }
        }
        return pixels;
    }

    /** Sample a loaded chunk into its atlas tile. */
    public static void record(ServerLevel level, int chunkX, int chunkZ) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
        if (chunk != null) {
            MapAtlas.get(level).put(chunkX, chunkZ, tileOf(level, chunk));
        }
    }

    /**
     * Samples the even local offsets 0, 2 and so on up to 14 on both axes, starting from the
     * chunk's minimum corner.
     */
    private static byte[] tileOf(ServerLevel level, LevelChunk chunk) {
        byte[] tile = new byte[MapAtlas.TILE_BYTES];
        int originX = chunk.getPos().getMinBlockX();
        int originZ = chunk.getPos().getMinBlockZ();
        for (int tz = 0; tz < MapAtlas.TILE; tz++) {
            for (int tx = 0; tx < MapAtlas.TILE; tx++) {
                tile[tz * MapAtlas.TILE + tx] = sample(level, chunk,
                        originX + tx * STEP, originZ + tz * STEP);
            }
        }
        return tile;
    }

    // Map colour of the first coloured block within SCAN_DEPTH below the surface
    private static byte sample(ServerLevel level, LevelChunk chunk, int worldX, int worldZ) {
        int localX = worldX & 15;
        int localZ = worldZ & 15;
        int surface = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, localX, localZ);
        int bottom = level.getMinBuildHeight();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Scans at most SCAN_DEPTH blocks down and stops at the world's minimum build height.
        // Blocks whose colour is NONE are passed over, and if none is found the pixel is UNKNOWN.
        for (int offset = 0; offset < SCAN_DEPTH; offset++) {
            int y = surface - offset;
            if (y < bottom) {
                break;
            }
            cursor.set(worldX, y, worldZ);
            BlockState state = chunk.getBlockState(cursor);

            // The fluid test comes before the colour test, so any block with a non-empty fluid
            // state is drawn in the water colour.
            if (!state.getFluidState().isEmpty()) {
                // Fluid: shade as water by its depth down to the ocean floor.
                return water(chunk, localX, localZ, y);
            }

            MapColor colour = state.getMapColor(level, cursor);
            if (colour != MapColor.NONE) {
                // Relief is measured from the column's surface height, not from the y where the
                // colour was found.
                return colour.getPackedId(relief(level, chunk, worldX, worldZ, surface));
            }
        }
        return UNKNOWN;
    }

    /**
     * Compares the surface with the column one block north (z - 1). For example, surface 70
     * against north 67 gives step 3 and HIGH, and against north 71 gives step -1 and NORMAL.
     */
    private static MapColor.Brightness relief(ServerLevel level, LevelChunk chunk, int worldX, int worldZ, int surface) {
        int northZ = worldZ - 1;
        int northHeight;
        // The neighbour may lie in the next chunk: worldZ 32 has north 31, which is in chunk 1
        // rather than chunk 2. If that chunk is not loaded, the step is 0.
        if ((northZ >> 4) == (worldZ >> 4)) {
            northHeight = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX & 15, northZ & 15);
        } else {
            LevelChunk north = level.getChunkSource().getChunkNow(worldX >> 4, northZ >> 4);
            northHeight = north == null
                    ? surface
                    : north.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX & 15, northZ & 15);
        }
        int step = surface - northHeight;
        if (step > 1) {
            return MapColor.Brightness.HIGH;
        }
        if (step < -1) {
            return MapColor.Brightness.LOW;
        }
        return MapColor.Brightness.NORMAL;
    }

    /**
     * Depth runs from the fluid block down to the OCEAN_FLOOR height, and is never below 0. For
     * example, y 62 with floor 52 gives depth 10 and LOW. The bands are 0–2 HIGH, 3–6 NORMAL, 7–12
     * LOW and 13 or more LOWEST.
     */
    private static byte water(LevelChunk chunk, int localX, int localZ, int surfaceY) {
        int floor = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR, localX, localZ);
        int depth = Math.max(0, surfaceY - floor);
        MapColor.Brightness brightness;
        if (depth > 12) {
            brightness = MapColor.Brightness.LOWEST;
        } else if (depth > 6) {
            brightness = MapColor.Brightness.LOW;
        } else if (depth > 2) {
            brightness = MapColor.Brightness.NORMAL;
        } else {
            brightness = MapColor.Brightness.HIGH;
        }
        return MapColor.WATER.getPackedId(brightness);
    }

    /**
     * Keeps any requested index inside ZOOMS: -3 becomes 0 and 9 becomes 4.
     */
    public static int clampZoom(int index) {
        return Math.max(0, Math.min(ZOOMS.length - 1, index));
    }
}
