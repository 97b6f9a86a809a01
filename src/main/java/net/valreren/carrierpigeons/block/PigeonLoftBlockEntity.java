package net.valreren.carrierpigeons.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.carrierpigeons.registry.ModBlockEntities;

/**
 * The loft's block entity. Ownership lives in LoftRegistry, so the loft keeps no data of its own.
 */
public class PigeonLoftBlockEntity extends BlockEntity {

    public PigeonLoftBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PIGEON_LOFT.get(), pos, state);
    }
}
