package net.valreren.carrierpigeons.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;

import org.jetbrains.annotations.Nullable;

/**
 * The server's bookkeeping for pigeon spy mode.
 *
 * <p>Spy mode attaches a player's camera to one of their pigeons. The player's position, view and
 * abilities are saved when the session starts and restored when it ends. The return point is also
 * written to the player's persisted data, so it can be restored on the next login.
 */
public final class SpySessions {
    /** Holds the return viewpoint while spying, cleared again on a clean exit. */
    private static final String DATA_KEY = "carrierpigeons_spy";

    /** Number of ticks at the start of a session during which the camera packet is re-sent. */
    private static final int RESEND_TICKS = 60;

    /**
     * Held in memory only, at most one session per player UUID; the return point saved under
     * DATA_KEY is what survives a restart mid-session.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    /**
     * A running spy session. {@code couldFly}, {@code wasFlying} and {@code wasInvulnerable} are the
     * player's state before spying, so it can be put back afterwards.
     */
    private static final class Session {
        final UUID pigeonId;
        final ResourceKey<Level> dimension;
        final Vec3 origin;
        final float yaw;
        final float pitch;
        final boolean couldFly;
        final boolean wasFlying;
        final boolean wasInvulnerable;
        int resend = RESEND_TICKS;

        Session(UUID pigeonId, ResourceKey<Level> dimension, Vec3 origin, float yaw, float pitch,
                boolean couldFly, boolean wasFlying, boolean wasInvulnerable) {
            this.pigeonId = pigeonId;
            this.dimension = dimension;
            this.origin = origin;
            this.yaw = yaw;
            this.pitch = pitch;
            this.couldFly = couldFly;
            this.wasFlying = wasFlying;
            this.wasInvulnerable = wasInvulnerable;
        }
    }

    private SpySessions() {}

    public static boolean isWatching(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    /**
     * Switches {@code player} into spy mode, requires a reachable, owned spy pigeon on station in the
     * player's level. Shows a message when the pigeon cannot be reached.
     */
    public static void begin(ServerPlayer player, UUID pigeonId) {
        // Ending a running session first teleports the player back and restores their abilities,
        // so the new session saves their real state rather than the invisible, flying spy state.
        if (isWatching(player)) end(player);

        PigeonEntity pigeon = find(player, pigeonId);
        if (pigeon == null) {
            player.displayClientMessage(Component.translatable("message.carrierpigeons.spy_unreachable"), true);
            return;
        }
        // Only the owner may enter, and only a spy pigeon may be entered.
        if (!player.getUUID().equals(pigeon.getOwnerUUID()) || !pigeon.hasModule(Modules.SPY)) return;

        if (pigeon.state() != PigeonState.ON_STATION) {
            player.displayClientMessage(
                Component.translatable("message.carrierpigeons.spy_not_ready", pigeon.getDisplayName()), true);
            return;
        }
        // Spying is only started when the pigeon is in the player's own level.
        if (pigeon.level() != player.level()) {
            player.displayClientMessage(
                Component.translatable("message.carrierpigeons.spy_far_dimension", pigeon.getDisplayName()), true);
            return;
        }

        // Captured before the abilities are changed below, so the saved state is the player's own
        // and not the spy-mode one.
        Session session = new Session(pigeonId, player.level().dimension(), player.position(),
            player.getYRot(), player.getXRot(),
            player.getAbilities().mayfly, player.getAbilities().flying, player.isInvulnerable());
        // Registered and persisted before the player is altered, so any later exit path has a
        // return point to restore.
        SESSIONS.put(player.getUUID(), session);
        writeReturn(player, session);

        // Out of sight, untouchable, and able to fly.
        player.setInvulnerable(true);
        player.setInvisible(true);
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
        player.onUpdateAbilities();
        player.setShiftKeyDown(false);

        pigeon.setWatched(true);
        player.setCamera(pigeon);
        PacketDistributor.sendToPlayer(player,
            new Packets.SpyState(true, pigeon.getId(), pigeon.getDisplayName().getString()));
    }

    /** Resolves the pigeon from any level where it is loaded, else force-materialises it. */
    private static @Nullable PigeonEntity find(ServerPlayer player, UUID pigeonId) {
        MinecraftServer server = player.server;
        // First pass: a loaded pigeon in any level. Second pass: materialise it from its flight record.
        for (ServerLevel level : server.getAllLevels()) {
            // A pigeon loaded in any level is taken as is; the second pass runs only when none is,
            // so a loaded pigeon is never materialised a second time.
            if (level.getEntity(pigeonId) instanceof PigeonEntity pigeon) return pigeon;
        }
        for (ServerLevel level : server.getAllLevels()) {
            PigeonEntity pigeon = FlightManager.get(level).forceMaterialise(level, pigeonId);
            if (pigeon != null) return pigeon;
        }
        return null;
    }

    /**
     * Aims the pigeon the player is watching and, when asked, moves it forward along its look
     * direction. Without forward input the pigeon is held still.
     */
    public static void control(ServerPlayer player, float yaw, float pitch, boolean forward) {
        PigeonEntity pigeon = watched(player);
        if (pigeon == null) return;

        pigeon.setYRot(yaw);
        pigeon.setYHeadRot(yaw);
        pigeon.yBodyRot = yaw;
        // Pitch is clamped to [-90, 90]; 120 becomes 90.
        pigeon.setXRot(Math.max(-90f, Math.min(90f, pitch)));

        if (!forward) {
            pigeon.setDeltaMovement(Vec3.ZERO);
            return;
        }

        // Step length is 0.6 of the pigeon's per-tick speed, e.g. 0.5 per tick gives 0.3 blocks;
        // the vertical part is halved again on the next line.
        Vec3 look = pigeon.getLookAngle().scale(pigeon.speedPerTick() * 0.6);
        pigeon.setPos(pigeon.getX() + look.x, pigeon.getY() + look.y * 0.5, pigeon.getZ() + look.z);
        pigeon.setDeltaMovement(look);
    }

    /** The pigeon currently spied through, or {@code null} if the player is not spying or it is gone. */
    public static @Nullable PigeonEntity watched(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return null;
        // Only the player's current level is searched, so a pigeon that changes dimension reads as
        // gone and tick ends the session.
        return player.level() instanceof ServerLevel level
            && level.getEntity(session.pigeonId) instanceof PigeonEntity pigeon && pigeon.isAlive()
            ? pigeon : null;
    }

    /**
     * Per-tick upkeep of an active session: end it if the pigeon is gone or no longer on station, or
     * if the player's camera has moved off it, and otherwise re-send the camera packet during the
     * first ticks of the session (see {@link #RESEND_TICKS}).
     */
    public static void tick(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        PigeonEntity pigeon = watched(player);
        if (pigeon == null || pigeon.state() != PigeonState.ON_STATION) {
            end(player);
            return;
        }
        if (player.getCamera() != pigeon) {
            // The camera was moved elsewhere; end the session.
            end(player);
            return;
        }
        // The packet is sent every tick until the counter reaches zero; 60 ticks is three seconds
        // at the normal 20 ticks per second.
        if (session.resend > 0) {
            session.resend--;
            player.connection.send(new ClientboundSetCameraPacket(pigeon));
        }
    }

    /** Restores {@code player} to where they were and un-watches the pigeon they were watching. */
    public static void end(ServerPlayer player) {
        // Removed first, so a second call finds nothing and returns early, and tick sees no
        // session afterwards.
        Session session = SESSIONS.remove(player.getUUID());
        if (session == null) return;

        // Every level is searched, so the pigeon is un-watched even when it is no longer in the
        // player's level.
        for (ServerLevel level : player.server.getAllLevels()) {
            if (level.getEntity(session.pigeonId) instanceof PigeonEntity pigeon) {
                pigeon.setWatched(false);
                break;
            }
        }

        // A null camera makes the player their own camera again.
        player.setCamera(null);
        restore(player, session.dimension, session.origin, session.yaw, session.pitch,
            session.couldFly, session.wasFlying, session.wasInvulnerable);
        // -1 and an empty name tell the client there is no watched pigeon.
        PacketDistributor.sendToPlayer(player, new Packets.SpyState(false, -1, ""));
    }

    private static void restore(ServerPlayer player, ResourceKey<Level> dimension, Vec3 origin,
                                float yaw, float pitch, boolean couldFly, boolean wasFlying, boolean wasInvulnerable) {
        player.setInvisible(false);
        player.setInvulnerable(wasInvulnerable);
        // Creative and spectator players keep flight regardless.
        player.getAbilities().mayfly = couldFly || player.isCreative() || player.isSpectator();
        player.getAbilities().flying = wasFlying;
        player.onUpdateAbilities();
        ServerLevel level = player.server.getLevel(dimension);
        // If the saved dimension no longer exists the player stays put, but abilities are still
        // restored and the return point is still cleared.
        if (level != null) player.teleportTo(level, origin.x, origin.y, origin.z, Set.of(), yaw, pitch);
        clearReturn(player);
    }

    private static void writeReturn(ServerPlayer player, Session session) {
        CompoundTag data = new CompoundTag();
        data.putString("Dim", session.dimension.location().toString());
        data.putDouble("X", session.origin.x);
        data.putDouble("Y", session.origin.y);
        data.putDouble("Z", session.origin.z);
        data.putFloat("Yaw", session.yaw);
        data.putFloat("Pitch", session.pitch);
        data.putBoolean("MayFly", session.couldFly);
        data.putBoolean("Flying", session.wasFlying);
        data.putBoolean("Invulnerable", session.wasInvulnerable);
        persisted(player).put(DATA_KEY, data);
    }

    private static void clearReturn(ServerPlayer player) {
        persisted(player).remove(DATA_KEY);
    }

    private static CompoundTag persisted(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        // The sub-tag is created on first use, so callers always get a tag to read or write.
        if (!root.contains("PlayerPersisted")) {
            root.put("PlayerPersisted", new CompoundTag());
        }
        return root.getCompound("PlayerPersisted");
    }

    /**
     * Restores a player who logs in with a spy return point still saved, placing them where they
     * were when the session started.
     */
    public static void recoverOnLogin(ServerPlayer player) {
        CompoundTag store = persisted(player);
        if (!store.contains(DATA_KEY)) return;
        CompoundTag data = store.getCompound(DATA_KEY);

        // An unparsable dimension name falls back to the overworld.
        ResourceLocation dimension = ResourceLocation.tryParse(data.getString("Dim"));
        ResourceKey<Level> level = dimension == null ? Level.OVERWORLD
            : ResourceKey.create(Registries.DIMENSION, dimension);
        // restore clears the saved return point, so recovery runs once per saved session.
        restore(player, level,
            new Vec3(data.getDouble("X"), data.getDouble("Y"), data.getDouble("Z")),
            data.getFloat("Yaw"), data.getFloat("Pitch"),
            data.getBoolean("MayFly"), data.getBoolean("Flying"), data.getBoolean("Invulnerable"));
        player.displayClientMessage(Component.translatable("message.carrierpigeons.spy_recovered"), false);
    }

    /** Ends any session of a disconnecting player. */
    public static void forget(ServerPlayer player) {
        // Safe to call for a player who is not spying; end returns at once.
        end(player);
    }
}
