// Stand-in for Minecraft's ServerLevelAccessor: what spawning code may ask of a server level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    Holder<Biome> getBiome(BlockPos pos);

    BlockState getBlockState(BlockPos pos);
}
