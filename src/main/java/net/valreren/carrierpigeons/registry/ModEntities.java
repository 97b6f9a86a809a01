/*
 * Registers the pigeon entity type and provides two handlers, one supplying its attributes and one
 * its natural spawn rules. Both handlers call PIGEON.get(), so they are meant to run after the
 * entity type is registered. A living entity type needs its attributes registered before the game
 * can create the entity.
 */
package net.valreren.carrierpigeons.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "carrierpigeons");

    public static final DeferredHolder<EntityType<?>, EntityType<PigeonEntity>> PIGEON = ENTITY_TYPES.register(
            "pigeon",
            () -> EntityType.Builder.of(PigeonEntity::new, MobCategory.CREATURE)
                    .sized(0.55f, 0.7f)
                    .eyeHeight(0.58f)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("pigeon")
    );

    private ModEntities() {
    }

    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // The attribute builder from PigeonEntity is built once here; without this entry spawning
        // a pigeon fails.
        event.put(PIGEON.get(), PigeonEntity.createAttributes().build());
    }

    public static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Pigeons spawn on solid ground at the highest motion-blocking block ignoring leaves,
        // under the vanilla animal spawn check; REPLACE overwrites any placement already set for
        // this type.
        event.register(
                PIGEON.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Animal::checkAnimalSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }
}
