// Stand-in for Minecraft's PlayerList: players logging in and out, with their saved data.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, CompoundTag> playerData;

    public PlayerList(MinecraftServer server, Map<UUID, CompoundTag> playerData) {
        this.server = server;
        this.playerData = new HashMap<>(playerData);
    }

    /**
     * Logs a player in where they last were, or at the overworld's spawn; the first player on
     * this machine becomes the client's player.
     */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        CompoundTag saved = playerData.get(profile.getId());
        ServerLevel level = server.overworld();
        if (saved != null) {
            ResourceLocation dimension = ResourceLocation.tryParse(saved.getString("Dimension"));
            ServerLevel savedLevel = dimension == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
            level = savedLevel != null ? savedLevel : level;
        }
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (saved != null) {
            player.load(saved.copy());
        } else {
            // A first login is placed above block column 0,0 here, while Minecraft places new
            // players at the level's shared spawn point.
            player.moveTo(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0.5, 0, 0);
        }
        level.addFreshEntity(player);
        players.add(player);
        if (Minecraft.getInstance().player == null) {
            Minecraft.getInstance().joinWorld(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: the event, then their data is saved and they leave the world. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        playerData.put(player.getUUID(), save(player));
        player.level().removeEntity(player);
        players.remove(player);
        if (Minecraft.getInstance().player == player) {
            Minecraft.getInstance().leaveWorld();
        }
    }

    private static CompoundTag save(ServerPlayer player) {
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        tag.putString("Dimension", player.level().dimension().location().toString());
        return tag.copy();
    }

    /** The data of every player, online or not, as a save would keep it. */
    public Map<UUID, CompoundTag> saveAll() {
        Map<UUID, CompoundTag> out = new HashMap<>(playerData);
        players.forEach(player -> out.put(player.getUUID(), save(player)));
        return out;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }
}
