/*
 * Checks MapSampler's colouring of terrain relief and water depth, and that MapAtlas keeps only
 * correctly sized tiles across a reload. The relief test builds stacks on the ground at y 64 with
 * stack and renders a 16 by 16 map centred on 8, 8 at one block per pixel. It reads each expected
 * pixel at index z * 16 + x.
 */
package net.valreren.carrierpigeons.map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.MapColor.Brightness;
import net.valreren.carrierpigeons.HostTest;

import org.junit.jupiter.api.Test;

class MapRulesTest extends HostTest {

    @Test
    void reliefShadesByTheNorthNeighbourAndWaterByItsDepth() {
        // Columns x = 1, 3, 5, 7 at z 5 against their neighbour at z 4, and x = 9 across the chunk edge at z 0.
        int[][] steps = {{1, 5, 2, 0}, {3, 5, 1, 0}, {5, 5, 0, 2}, {7, 5, 0, 1}, {9, 0, 2, 0}};
        // Each row of steps is x, z, the height at z and the height of the north neighbour at z -
        // 1. Traced: 2 over 0 gives HIGH, 1 over 0 only NORMAL, 0 under 2 gives LOW, and 0 under 1
        // gives NORMAL. Column 9 at z 0 compares against z -1, across the chunk edge.
        Brightness[] relief = {Brightness.HIGH, Brightness.NORMAL, Brightness.LOW, Brightness.NORMAL, Brightness.HIGH};
        for (int[] s : steps) {
            stack(s[0], s[1], s[2], Blocks.STONE);
            // A height of 0 places nothing, leaving the column as bare ground.
            stack(s[0], s[1] - 1, s[3], Blocks.STONE);
        }
        // Water columns at x 1, 3, ... 11 on row z 10, each stack depth + 1 blocks tall. The
        // depths come in pairs that straddle each shade change: 2 is HIGH, 3 and 6 are NORMAL, 7
        // and 12 are LOW, and 13 is LOWEST.
        int[] depths = {2, 3, 6, 7, 12, 13};
        Brightness[] water = {Brightness.HIGH, Brightness.NORMAL, Brightness.NORMAL, Brightness.LOW, Brightness.LOW,
                Brightness.LOWEST};
        for (int i = 0; i < depths.length; i++) stack(2 * i + 1, 10, depths[i] + 1, Blocks.WATER);
        // Centred on 8, 8 at one block a pixel, pixel px, py shows block x = px, z = py.
        byte[] map = MapSampler.render(level, 8, 8, 1, 16);
        for (int i = 0; i < steps.length; i++) {
            // A column with no stone shows the ground's GRASS colour, not STONE.
            MapColor colour = steps[i][2] > 0 ? MapColor.STONE : MapColor.GRASS;
            assertEquals(colour.getPackedId(relief[i]), map[steps[i][1] * 16 + steps[i][0]], "relief " + i);
        }
        for (int i = 0; i < depths.length; i++)
            assertEquals(MapColor.WATER.getPackedId(water[i]), map[10 * 16 + 2 * i + 1], "depth " + depths[i]);
    }

    @Test
    void theAtlasComesBackFromASaveWithoutTilesOfTheWrongSize() {
        // A full-sized tile with one nonzero byte, so the restored copy can be told apart from an
        // empty one.
        byte[] tile = new byte[MapAtlas.TILE_BYTES];
        tile[5] = 17;
        MapAtlas.get(level).put(40, -7, tile);
        // A 10-byte tile is the wrong size. After the reload it is expected to be absent.
        MapAtlas.get(level).put(41, -7, new byte[10]);
        reload();
        assertArrayEquals(tile, MapAtlas.get(level).tile(40, -7));
        assertFalse(MapAtlas.get(level).has(41, -7));
    }

    /** n blocks on the ground at x, z. */
    private void stack(int x, int z, int n, Block block) {
        // Places n blocks upward from y 64 at x, z. When n is 0 the loop never runs.
        for (int y = 64; y < 64 + n; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
    }
}
