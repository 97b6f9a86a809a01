/*
 * Connects the mod to server events. Each level tick advances that level's flights. Each server
 * tick advances the spy session of every watching player, and every 40 ticks it records the 3x3
 * chunks around each online player into the map. World interactions and attacks are cancelled
 * while the player is watching. Login restores a spy session, and logout drops both the spy
 * session and the player's map state.
 */
package net.valreren.carrierpigeons.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.map.MapSampler;
import net.valreren.carrierpigeons.map.MapService;

@EventBusSubscriber(modid = "carrierpigeons")
public final class ServerEvents {

    /** Ticks between map samples around each player (every two seconds). */
    private static final int ATLAS_INTERVAL = 40;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Flights are kept and ticked per level, so each level's manager advances only on its
            // own tick.
            FlightManager.get(level).tick(level);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Spy sessions tick every server tick, only for players watching.
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Players who are not watching are skipped, so sessions only advance while active.
            if (SpySessions.isWatching(player)) {
                SpySessions.tick(player);
            }
        }

        // Every two seconds, each online player maps the 3x3 chunks around them.
        if (event.getServer().getTickCount() % ATLAS_INTERVAL != 0) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            if (player.level() instanceof ServerLevel level) {
                // Shifting by 4 is a floor division by 16, so block X -1 lies in chunk -1 and
                // block X 35 in chunk 2.
                int cx = player.blockPosition().getX() >> 4;
                int cz = player.blockPosition().getZ() >> 4;
                // dx and dz each run from -1 to 1, so nine chunks are recorded, centred on the
                // player's own.
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++)
                        MapSampler.record(level, cx + dx, cz + dz);
            }
        }
    }

    // While a player watches through a spy pigeon, breaking, placing, using
    // and attacking are cancelled.

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        maybeCancel(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        maybeCancel(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        maybeCancel(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        maybeCancel(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        maybeCancel(event, event.getEntity());
    }

    private static void maybeCancel(ICancellableEvent event, Player player) {
        // Only server-side players are checked; the same events fired for a client-side player
        // pass through unchanged.
        if (player instanceof ServerPlayer sp && SpySessions.isWatching(sp)) {
            event.setCanceled(true);
        }
    }

    // Spy sessions are recovered on login and dropped on logout.
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A session that was active when the player left is restored here.
            SpySessions.recoverOnLogin(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The spy session is dropped and the map state is cleared by UUID, so neither outlives
            // the connection.
            SpySessions.forget(player);
            MapService.forget(player.getUUID());
        }
    }

    private ServerEvents() {}
}
