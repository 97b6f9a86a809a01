// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: where natural spawns of a type may stand, and the rule they must pass.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
    /** What was registered, by entity type. */
    public static final Map<EntityType<?>, Placement<?>> PLACEMENTS = new HashMap<>();

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementTypes placement, Heightmap.Types heightmap,
                                            SpawnPredicate<T> predicate, Operation operation) {
        // Unlike NeoForge, which combines a new predicate with the existing one for AND or OR,
        // this stub throws when the type already has a placement.
        if (operation != Operation.REPLACE && PLACEMENTS.containsKey(type)) {
            throw new IllegalStateException("Only REPLACE is supported by the stand-in for " + type);
        }
        PLACEMENTS.put(type, new Placement<>(placement, heightmap, predicate));
    }

    public record Placement<T extends Entity>(SpawnPlacementTypes type, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    public enum Operation {
        REPLACE, AND, OR
    }
}
