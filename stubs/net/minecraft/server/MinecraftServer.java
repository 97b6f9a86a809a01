// Stand-in for Minecraft's integrated server: an overworld and a nether, players, recipes and loot, ticking, save and reload.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private static final Biome PLAINS = tagged(new Biome(0.8f), BiomeTags.IS_OVERWORLD);
    private static final Biome NETHER_WASTES = tagged(new Biome(2.0f), BiomeTags.IS_NETHER);

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private int tickCount;

    /** A new world. */
    public MinecraftServer() {
        this(null);
    }

    /** A world as it was saved, or a new one. */
    public MinecraftServer(@Nullable SavedWorld saved) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384,
                layers(Blocks.BEDROCK, 1, Blocks.STONE, 123, Blocks.DIRT, 3, Blocks.GRASS_BLOCK, 1), Holder.direct(PLAINS),
                saved == null ? null : saved.levels().get(Level.OVERWORLD)));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256,
                layers(Blocks.BEDROCK, 1, Blocks.NETHERRACK, 31), Holder.direct(NETHER_WASTES),
                saved == null ? null : saved.levels().get(Level.NETHER)));
        playerList = new PlayerList(this, saved == null ? Map.of() : saved.players());
        // The tick count is restored from the save; the game's server tick count starts again from
        // zero each time the server starts.
        tickCount = saved == null ? 0 : saved.tickCount();
    }

    /** A flat world's layers from the bottom: each block followed by how many layers of it. */
    private static List<Block> layers(Object... blocksAndCounts) {
        List<Block> out = new java.util.ArrayList<>();
        for (int i = 0; i < blocksAndCounts.length; i += 2) {
            out.addAll(java.util.Collections.nCopies((Integer) blocksAndCounts[i + 1], (Block) blocksAndCounts[i]));
        }
        return out;
    }

    private static Biome tagged(Biome biome, TagKey<Biome> tag) {
        tag.members().add(biome);
        return biome;
    }

    /** Everything a reload brings back. */
    public record SavedWorld(Map<ResourceKey<Level>, ServerLevel.Saved> levels, Map<UUID, CompoundTag> players, int tickCount) {
    }

    public SavedWorld saveAll() {
        Map<ResourceKey<Level>, ServerLevel.Saved> saved = new LinkedHashMap<>();
        levels.forEach((key, level) -> saved.put(key, level.save()));
        return new SavedWorld(saved, playerList.saveAll(), tickCount);
    }

    /** One server tick: every level with its LevelTickEvent.Post, then ServerTickEvent.Post. */
    public void tickServer() {
        // No Pre events are posted, though the game posts LevelTickEvent.Pre and
        // ServerTickEvent.Pre ahead of each Post.
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }
}
