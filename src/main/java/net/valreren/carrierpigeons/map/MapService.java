/*
 * Answers a client's map request about one of the player's own pigeons. After checking ownership
 * and a per-player rate limit, it renders a VIEW-sized map around the requested centre at the
 * clamped zoom. It sends the map back with markers for the player, owned lofts in view, busy owned
 * pigeon entities and their leg targets, and flights tracked in that level. LAST_REQUEST keeps
 * each player's last accepted request tick until forget removes it.
 */
package net.valreren.carrierpigeons.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.block.LoftRegistry;
import net.valreren.carrierpigeons.flight.Flight;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.net.MapMarker;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.registry.ModEntities;

public final class MapService {

    private static final int MIN_TICKS_BETWEEN = 4;
    /**
     * An in-memory map shared by all calls and never saved; it holds one entry per player.
     */
    private static final Map<UUID, Integer> LAST_REQUEST = new HashMap<>();

    private MapService() {}

    public static void respond(ServerPlayer player, Packets.MapRequest request) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The pigeon must be in the player's current level. A missing id, a non-pigeon entity, or
        // another owner drops the request without a reply.
        if (!(level.getEntity(request.pigeonId()) instanceof PigeonEntity pigeon)
                || !player.getUUID().equals(pigeon.getOwnerUUID())) {
            return;
        }

        int now = player.server.getTickCount();
        Integer last = LAST_REQUEST.get(player.getUUID());
        // For example, a last request at tick 100 rejects tick 103 and accepts tick 104. Rejected
        // requests do not move the stamp.
        if (last != null && now - last < MIN_TICKS_BETWEEN) {
            return;
        }
        LAST_REQUEST.put(player.getUUID(), now);

        // The client's zoom index is clamped before it indexes ZOOMS, and the clamped index is
        // what is sent back.
        int zoomIndex = MapSampler.clampZoom(request.zoom());
        int blocksPerPixel = MapSampler.ZOOMS[zoomIndex];
        int size = MapSampler.VIEW;

        byte[] pixels = MapSampler.render(level, request.centreX(), request.centreZ(), blocksPerPixel, size);
        // Half the map's side in blocks, for example 120 x 4 = 480 at the default zoom. Only lofts
        // are filtered by it.
        int reach = (size / 2) * blocksPerPixel;
        List<MapMarker> markers = markers(player, level, request.centreX(), request.centreZ(), reach);

        PacketDistributor.sendToPlayer(player,
                new Packets.MapData(request.centreX(), request.centreZ(), zoomIndex, size, pixels, markers));
    }

    /** Markers for the player, their lofts in view, their busy pigeon entities and their tracked flights. */
    private static List<MapMarker> markers(ServerPlayer player, ServerLevel level, int centreX, int centreZ, int reach) {
        List<MapMarker> markers = new ArrayList<>();
        UUID owner = player.getUUID();

        // The player's own marker is always first, even when the player is outside the rendered
        // area.
        markers.add(new MapMarker(player.blockPosition().getX(), player.blockPosition().getZ(),
                MapMarker.Kind.SELF, player.getGameProfile().getName()));

        for (Map.Entry<BlockPos, UUID> loft : LoftRegistry.get(level).all().entrySet()) {
            if (owner.equals(loft.getValue()) && inView(loft.getKey().getX(), loft.getKey().getZ(), centreX, centreZ, reach)) {
                markers.add(new MapMarker(loft.getKey().getX(), loft.getKey().getZ(), MapMarker.Kind.LOFT, ""));
            }
        }

        // Pigeon entities are not filtered by view. Each adds two markers: its position, then its
        // current leg target.
        for (PigeonEntity pigeon : level.getEntities(ModEntities.PIGEON.get(),
                entity -> owner.equals(entity.getOwnerUUID())
                        && entity.state().isBusy())) {
            markers.add(new MapMarker(pigeon.blockPosition().getX(), pigeon.blockPosition().getZ(),
                    kindOf(pigeon.state()), pigeon.getDisplayName().getString()));
            markers.add(new MapMarker(pigeon.legTarget().getX(), pigeon.legTarget().getZ(),
                    MapMarker.Kind.DESTINATION, ""));
        }

        for (Flight flight : FlightManager.get(level).flightsOf(owner)) {
            // The cast truncates toward zero, so x -3.7 becomes -3. Flights on station get no
            // destination marker.
            markers.add(new MapMarker((int) flight.pos.x, (int) flight.pos.z, kindOf(flight.state), flight.displayName));
            if (flight.state != PigeonState.ON_STATION) {
                markers.add(new MapMarker(flight.legTarget().getX(), flight.legTarget().getZ(),
                        MapMarker.Kind.DESTINATION, ""));
            }
        }
        return markers;
    }

    private static MapMarker.Kind kindOf(PigeonState state) {
        // Every state other than RETURNING and ON_STATION shows as outbound.
        return switch (state) {
            case RETURNING -> MapMarker.Kind.RETURNING;
            case ON_STATION -> MapMarker.Kind.ON_STATION;
            default -> MapMarker.Kind.OUTBOUND;
        };
    }

    private static boolean inView(int x, int z, int centreX, int centreZ, int reach) {
        // A square test that includes its edges, so a point exactly reach blocks from the centre
        // counts as in view.
        return Math.abs(x - centreX) <= reach && Math.abs(z - centreZ) <= reach;
    }

    public static void forget(UUID player) {
        // Dropping the stamp means the player's next request is not rate-limited.
        LAST_REQUEST.remove(player);
    }
}
