/*
 * Declares the deferred register for this mod's block entity types and two entries in it, each
 * tied to one block from ModBlocks. The suppliers run only when the registry fills, so
 * ModBlocks.CARDBOARD_BOX.get() and ModBlocks.PIGEON_LOFT.get() must already resolve by then.
 */
package net.valreren.carrierpigeons.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.carrierpigeons.block.CardboardBoxBlockEntity;
import net.valreren.carrierpigeons.block.PigeonLoftBlockEntity;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "carrierpigeons");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CardboardBoxBlockEntity>> CARDBOARD_BOX =
            BLOCK_ENTITIES.register("cardboard_box", () ->
                    BlockEntityType.Builder.of(CardboardBoxBlockEntity::new,
                            ModBlocks.CARDBOARD_BOX.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PigeonLoftBlockEntity>> PIGEON_LOFT =
            BLOCK_ENTITIES.register("pigeon_loft", () ->
                    BlockEntityType.Builder.of(PigeonLoftBlockEntity::new,
                            ModBlocks.PIGEON_LOFT.get()).build(null));

    /**
     * Private constructor, so the class holds only static registry entries.
     */
    private ModBlockEntities() {
    }
}
