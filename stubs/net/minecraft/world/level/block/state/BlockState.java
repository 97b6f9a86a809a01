// Stand-in for Minecraft's BlockState: a block in the world (the stand-in's blocks have one state each).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.properties().replaceable && !block.properties().hasCollision && !block.properties().liquid;
    }

    public boolean canBeReplaced() {
        return block.properties().replaceable;
    }

    public FluidState getFluidState() {
        return block.properties().liquid ? FluidState.WATER : FluidState.EMPTY;
    }

    /** Whether something solid stands in the way of a moving entity. */
    public boolean blocksMotion() {
        return block.properties().hasCollision;
    }

    /** Every colliding stand-in block is a full cube, so each of its faces is sturdy. */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return block.properties().hasCollision;
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.properties().mapColor;
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
