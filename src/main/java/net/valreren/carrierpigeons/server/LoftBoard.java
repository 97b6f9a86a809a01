package net.valreren.carrierpigeons.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.flight.Flight;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.flight.FlightMath;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.net.PigeonStatus;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.registry.ModEntities;

/**
 * Builds the loft's own roster: every pigeon the player owns, grounded or
 * travelling alike.
 */
public final class LoftBoard {

    public static void open(ServerPlayer player) {
        send(player, Packets.BoardRequest.LOFT);
    }

    /** The VIEWER context limits the roster to spy pigeons. */
    public static void send(ServerPlayer player, int context) {
        // Any context other than VIEWER gives the full roster. The context goes back unchanged in
        // the packet.
        boolean spyMenu = context == Packets.BoardRequest.VIEWER;
        List<PigeonStatus> roster = collect(player, spyMenu);
        PacketDistributor.sendToPlayer(player, new Packets.Board(context, roster));
    }

    /**
     * The loft list: every pigeon you own, parked or travelling alike. With
     * {@code spyMenu} set it only lists spy pigeons.
     */
    public static List<PigeonStatus> collect(ServerPlayer player, boolean spyMenu) {
        List<PigeonStatus> roster = new ArrayList<>();
        UUID ownerId = player.getUUID();
        // Grounded pigeons are entities in the viewer's level.
        if (player.level() instanceof ServerLevel level) {
            // Grounded pigeons are only found in the viewer's level; owned birds standing in other
            // levels are not listed.
            for (PigeonEntity pigeon : level.getEntities(
                    ModEntities.PIGEON.get(),
                    e -> ownerId.equals(e.getOwnerUUID()))) {
                if (spyMenu && !isSpy(pigeon)) continue;
                roster.add(of(pigeon));
            }
        }
        // Travelling pigeons exist only as simulation records. Scan every
        // loaded level, not just the viewer's.
        for (ServerLevel level : player.server.getAllLevels()) {
            for (Flight flight : FlightManager.get(level).flightsOf(ownerId)) {
                // Flights are matched by module id string, since no entity exists to query.
                if (spyMenu && !flight.moduleIds.contains(Modules.SPY.id())) continue;
                roster.add(of(level, flight));
            }
        }
        return roster;
    }

    // A grounded bird counts as a spy when it carries the Spy module; flights
    // are checked against their module ids instead.
    private static boolean isSpy(PigeonEntity pigeon) {
        return pigeon.hasModule(Modules.SPY);
    }

    private static PigeonStatus of(PigeonEntity pigeon) {
        // Ids are joined with bare commas, e.g. "a,b", matching the String.join format used for
        // flights.
        StringBuilder ids = new StringBuilder();
        pigeon.modules().forEach(module -> {
            if (ids.length() > 0) ids.append(',');
            ids.append(module.id());
        });
        double remaining = Math.sqrt(pigeon.distanceToSqr(
                pigeon.legTarget().getX() + 0.5, pigeon.getY(), pigeon.legTarget().getZ() + 0.5));
        // Grounded birds report 0. The 0.001 floor avoids dividing by zero, and ceil rounds up: 10
        // blocks at 0.3 per unit gives 34.
        int eta = pigeon.state().isFlying()
                ? (int) Math.ceil(remaining / Math.max(0.001, pigeon.cruiseSpeed())) : 0;
        return new PigeonStatus(pigeon.getUUID(), pigeon.getId(), pigeon.getDisplayName().getString(),
                pigeon.breed().id(), pigeon.state().ordinal(), pigeon.mission().type().ordinal(),
                pigeon.legTarget(),
                pigeon.blockPosition(),
                pigeon.state().isFlying() ? 0.5f : 1f, eta,
                pigeon.getHealth(), pigeon.getMaxHealth(), ids.toString(), pigeon.hasCargo());
    }

    /** A travelling pigeon, read from its flight record. */
    private static PigeonStatus of(ServerLevel level, Flight flight) {
        // Speed is computed for the level that holds the flight, not the viewer's.
        double speed = FlightMath.speedPerTick(flight.breed(), flight.modules(), level);
        float health = flight.pigeonData.contains("Health")
                ? flight.pigeonData.getFloat("Health") : 0f;
        // -1 stands for "no loaded entity". Health is 0 when the record has no "Health" tag; max
        // health comes from the breed.
        return new PigeonStatus(flight.pigeonId, -1, flight.displayName, flight.breedId,
                flight.state.ordinal(), flight.mission.type().ordinal(),
                flight.legTarget(), BlockPos.containing(flight.pos),
                flight.progress(), flight.etaSeconds(speed),
                health, (float) flight.breed().health(),
                String.join(",", flight.moduleIds),
                // Whether the flight carries any cargo.
                !Deliveries.readCargo(level, flight.pigeonData).isEmpty());
    }

    /** True when the status's state counts as busy. */
    public static boolean isBusy(PigeonStatus status) {
        return PigeonState.byOrdinal(status.state()).isBusy();
    }

    private LoftBoard() {}
}
