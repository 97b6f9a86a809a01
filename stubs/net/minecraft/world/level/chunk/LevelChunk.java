// Stand-in for Minecraft's LevelChunk: a 16x16 column of blocks in sections, with heightmaps that follow them.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final ChunkPos pos;
    private final int minY;
    /** 4096 blocks a section, or null for all air; a generated section is shared until first written. */
    private final BlockState[][] sections;
    private final boolean[] shared;
    private final int[][] heights = new int[Heightmap.Types.values().length][256];

    /** A chunk of the given generated sections, which are the same in every column. */
    public LevelChunk(ChunkPos pos, int minY, BlockState[][] generated) {
        this.pos = pos;
        this.minY = minY;
        this.sections = generated.clone();
        this.shared = new boolean[sections.length];
        java.util.Arrays.fill(shared, true);
        updateColumn(0, 0);
        for (int[] heightmap : heights) {
            java.util.Arrays.fill(heightmap, heightmap[0]);
        }
    }

    /** A copy whose later writes the original does not see, for saving. */
    public LevelChunk copy() {
        LevelChunk copy = new LevelChunk(pos, minY, sections);
        java.util.Arrays.fill(shared, true);
        for (int i = 0; i < heights.length; i++) {
            copy.heights[i] = heights[i].clone();
        }
        return copy;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos at) {
        int section = (at.getY() - minY) >> 4;
        if (section < 0 || section >= sections.length || sections[section] == null) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = sections[section][index(at.getX(), at.getY(), at.getZ())];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Sets a block and returns the one it replaced. */
    public BlockState setBlockState(BlockPos at, BlockState state) {
        BlockState old = getBlockState(at);
        int section = (at.getY() - minY) >> 4;
        if (sections[section] == null) {
            sections[section] = new BlockState[4096];
        } else if (shared[section]) {
            sections[section] = sections[section].clone();
        }
        shared[section] = false;
        sections[section][index(at.getX(), at.getY(), at.getZ())] = state;
        updateColumn(at.getX() & 15, at.getZ() & 15);
        return old;
    }

    /** The y just above the highest block of the column that the heightmap counts. */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        return heights[type.ordinal()][localZ << 4 | localX];
    }

    private void updateColumn(int localX, int localZ) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (Heightmap.Types type : Heightmap.Types.values()) {
            int y = minY + (sections.length << 4) - 1;
            while (y >= minY && !type.isOpaque().test(getBlockState(cursor.set(pos.getMinBlockX() + localX, y, pos.getMinBlockZ() + localZ)))) {
                y--;
            }
            heights[type.ordinal()][localZ << 4 | localX] = y + 1;
        }
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }
}
