package net.valreren.carrierpigeons.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.valreren.carrierpigeons.pigeon.PigeonBreed;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.registry.ModEntities;

/**
 * A spawn egg for one breed, coloured from the breed's egg colours.
 */
public class PigeonEggItem extends Item {

    private final PigeonBreed breed;

    public PigeonEggItem(PigeonBreed breed, Properties properties) {
        super(properties);
        this.breed = breed;
    }

    public PigeonBreed breed() {
        return breed;
    }

    /** Tint layer 0 is the shell and layer 1 the spots, as on a vanilla spawn egg. */
    public int getColor(int tintIndex) {
        return 0xFF000000 | (tintIndex == 0 ? breed.eggBase() : breed.eggSpots());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        // A replaceable block is hatched into; anything else gets the bird on the face that was used.
        BlockPos clicked = context.getClickedPos();
        BlockPos pos = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        PigeonEntity pigeon = ModEntities.PIGEON.get().spawn(serverLevel, pos, MobSpawnType.SPAWN_EGG);
        if (pigeon != null) {
            // finalizeSpawn picks a wild breed for the biome, so the egg's own breed is set after it.
            pigeon.setBreed(breed);
            context.getItemInHand().consume(1, context.getPlayer());
        }
        return InteractionResult.CONSUME;
    }
}
