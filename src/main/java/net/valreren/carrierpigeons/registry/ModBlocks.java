/*
 * Declares the deferred block register under the mod namespace and two blocks, each built by
 * passing the listed Properties to its constructor. Both use noOcclusion, so the game does not
 * treat them as full opaque cubes when hiding the faces of neighbouring blocks.
 */
package net.valreren.carrierpigeons.registry;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.carrierpigeons.block.CardboardBoxBlock;
import net.valreren.carrierpigeons.block.PigeonLoftBlock;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("carrierpigeons");

    public static final DeferredBlock<CardboardBoxBlock> CARDBOARD_BOX = BLOCKS.registerBlock(
            "cardboard_box",
            CardboardBoxBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BROWN)
                    .strength(0.4f)
                    .sound(SoundType.WOOL)
                    .noOcclusion()
    );

    public static final DeferredBlock<PigeonLoftBlock> PIGEON_LOFT = BLOCKS.registerBlock(
            "pigeon_loft",
            PigeonLoftBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.0f, 3.0f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
    );

    private ModBlocks() {
    }
}
