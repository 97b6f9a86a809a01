// Stand-in for Minecraft's NbtUtils: block positions as three-int arrays.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * Only the game's two block position helpers are kept here.
 */
public final class NbtUtils {
    public static Tag writeBlockPos(BlockPos pos) {
        return IntArrayTag.of(pos.getX(), pos.getY(), pos.getZ());
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] xyz = tag.getIntArray(key);
        return xyz.length == 3 ? Optional.of(new BlockPos(xyz[0], xyz[1], xyz[2])) : Optional.empty();
    }

    private NbtUtils() {
    }
}
