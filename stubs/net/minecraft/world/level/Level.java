// Stand-in for Minecraft's Level: blocks in chunks, block entities, entities, weather and time of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final RandomSource random = RandomSource.create();
    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    /** The sections every chunk is generated with: the flat world's layers, bottom up. */
    private final BlockState[][] generated;
    protected Holder<Biome> biome;
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected boolean raining;
    protected boolean thundering;
    protected long gameTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, List<Block> layers, Holder<Biome> biome) {
        this.server = server;
        this.dimension = dimension;
        this.minY = minY;
        this.height = height;
        this.biome = biome;
        this.generated = new BlockState[height >> 4][];
        for (int i = 0; i < layers.size(); i++) {
            if (generated[i >> 4] == null) {
                generated[i >> 4] = new BlockState[4096];
            }
            java.util.Arrays.fill(generated[i >> 4], (i & 15) << 8, ((i & 15) + 1) << 8, layers.get(i).defaultBlockState());
        }
    }

    public boolean isClientSide() {
        // This is always false, while in Minecraft each level reports the side it runs on.
        return false;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public HolderLookup.Provider registryAccess() {
        // This is a fixed built-in lookup, while Minecraft gives the server's own registries.
        return HolderLookup.Provider.BUILT_IN;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    // ---- blocks ----

    public int getMinBuildHeight() {
        return minY;
    }

    public int getMaxBuildHeight() {
        return minY + height;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < minY || pos.getY() >= minY + height;
    }

    /** The chunk at these chunk coordinates, generated flat the first time it is asked for. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(new ChunkPos(chunkX, chunkZ), minY, generated));
    }

    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    /** Places a block; the old block's removal hook runs and an entity block gets its block entity. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState old = getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        if (old == state) {
            return false;
        }
        // Only the old block's removal hook runs and the flags are ignored; Minecraft also calls
        // the new block's placement hook and, by flag, updates neighbors and clients.
        old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof EntityBlock entityBlock && !old.is(state.getBlock())) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos.immutable(), state);
            if (blockEntity != null) {
                setBlockEntity(blockEntity);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // The whole level has one biome, while Minecraft looks the biome up by position.
        return biome;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        if (entity instanceof ServerPlayer player) {
            players.add(player);
        }
        return true;
    }

    /** Takes an entity out of this level: it was removed, or it moved to another level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        entitiesById.remove(entity.getId());
        entitiesByUuid.remove(entity.getUUID());
        players.remove(entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.getType() == type && filter.test((T) e)) {
                out.add((T) e);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(area)) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        // The event runs on the entity itself, while Minecraft's server level sends it as a packet
        // to the clients tracking the entity.
        entity.handleEntityEvent(event);
    }

    /**
     * Nothing is played, while Minecraft's server level sends the sound to nearby players.
     */
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** One game tick: time moves on and every entity in the level ticks. */
    public void tick() {
        // Only game time and entities advance, while Minecraft's tick also runs weather, time of
        // day, block ticks and ticking block entities.
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && entity.level() == this) {
                entity.tickCount++;
                entity.tick();
            }
        }
    }
}
