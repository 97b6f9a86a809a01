// Stand-in for Minecraft's BlockBehaviour: block properties and the hooks a block overrides.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Using the block with an empty hand, or with an item that did not act on it. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called after the block at pos has been replaced by newState. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!newState.is(state.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    public static class Properties {
        MapColor mapColor = MapColor.STONE;
        boolean hasCollision = true;
        boolean replaceable;
        boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor colour) {
            this.mapColor = colour;
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        /** Breaking takes no time and nothing explodes here, so strength is not kept. */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        /** Sounds play nowhere here. */
        public Properties sound(SoundType sound) {
            return this;
        }

        /** Faces are never culled here, since blocks are not drawn. */
        public Properties noOcclusion() {
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }
    }
}
