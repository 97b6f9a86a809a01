package net.valreren.carrierpigeons.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The box a pigeon leaves at its destination (see Deliveries.dropBox). Using it opens its
 * contents; breaking it spills whatever is still inside.
 */
public class CardboardBoxBlock extends Block implements EntityBlock {

    public CardboardBoxBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CardboardBoxBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu is opened by the server; the client only reports the use.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof CardboardBoxBlockEntity box) {
            serverPlayer.openMenu(box);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real removal spills the contents, before the block entity goes with the block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CardboardBoxBlockEntity box) {
            Containers.dropContents(level, pos, box.items());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
