// Stand-in for Minecraft's ServerLevel: a dimension on the server, with its chunk cache, data storage and a save of its own.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, List<Block> layers,
                       Holder<Biome> biome, @Nullable Saved saved) {
        super(server, dimension, minY, height, layers, biome);
        this.dataStorage = new DimensionDataStorage(saved == null ? Map.of() : saved.data());
        if (saved != null) {
            saved.chunks().forEach((key, chunk) -> chunks.put(key, chunk.copy()));
            raining = saved.raining();
            thundering = saved.thundering();
            gameTime = saved.gameTime();
            for (CompoundTag tag : saved.blockEntities()) {
                BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
                BlockEntity blockEntity = BlockEntity.loadStatic(pos, getBlockState(pos), tag, registryAccess());
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            }
            for (CompoundTag tag : saved.entities()) {
                EntityType.create(tag.copy(), this).ifPresent(this::addFreshEntity);
            }
        }
    }

    /** What a level keeps across a save and reload: blocks, block entities, entities (players aside), data, weather and time. */
    public record Saved(Map<Long, LevelChunk> chunks, List<CompoundTag> blockEntities, List<CompoundTag> entities,
                        Map<String, CompoundTag> data, boolean raining, boolean thundering, long gameTime) {
    }

    public Saved save() {
        Map<Long, LevelChunk> savedChunks = new HashMap<>();
        chunks.forEach((key, chunk) -> savedChunks.put(key, chunk.copy()));
        List<CompoundTag> savedBlockEntities = new ArrayList<>();
        blockEntities.values().forEach(be -> savedBlockEntities.add(be.saveWithFullMetadata(registryAccess())));
        List<CompoundTag> savedEntities = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            CompoundTag tag = new CompoundTag();
            if (!(entity instanceof ServerPlayer) && entity.save(tag)) {
                savedEntities.add(tag.copy());
            }
        }
        return new Saved(savedChunks, savedBlockEntities, savedEntities, dataStorage.save(), raining, thundering, gameTime);
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public void setChunkForced(int chunkX, int chunkZ, boolean forced) {
        if (forced) {
            chunkSource.forced.add(ChunkPos.asLong(chunkX, chunkZ));
        } else {
            chunkSource.forced.remove(ChunkPos.asLong(chunkX, chunkZ));
        }
    }

    /**
     * Only the two flags are kept and both durations are ignored; the game uses them to set how
     * long clear weather, rain and thunder last.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    /** The host's way to set the level's one biome. */
    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    /**
     * No particle is sent, and the count asked for comes back; the game sends to each player in
     * range and returns how many players it reached.
     */
    public int sendParticles(ParticleTypes type, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        return count;
    }
}
