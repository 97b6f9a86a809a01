/*
 * Keeps pigeons that are in transit as persisted Flight records keyed by pigeon id, stored in the
 * level's saved data and shared through get. absorb saves a live pigeon's NBT into a record and
 * discards the entity. tick then moves each record horizontally at a fixed cruise height toward
 * its leg target. On arrival, arrive drops cargo and turns the bird for home, parks her on
 * station, or, for a returning bird, brings her back to life at home. materialise rebuilds the
 * entity from the saved NBT, lays the record's newer state, mission and home over it, and deletes
 * the record.
 */
package net.valreren.carrierpigeons.flight;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.server.Deliveries;

import org.jetbrains.annotations.Nullable;

/**
 * The flock in the sky — one {@link Flight} record per pigeon that is currently
 * travelling as plain data instead of as a live entity.
 *
 * <p>An absorbed pigeon is saved into a record here, moved along a straight line
 * at cruise altitude each tick, and re-materialised when a player comes close
 * enough or when she arrives home.
 */
public class FlightManager extends SavedData {

    /**
     * Name the level's data storage files this manager under; saved flights are looked up by it
     * when the level loads.
     */
    private static final String NAME = "carrierpigeons_flights";

    /** How often, in ticks, a player-delivery bird is steered at her recipient's
     *  current position. */
    private static final int RETARGET_INTERVAL = 20;

    /**
     * Insertion order is kept, so tick and save visit records in the order they were absorbed or
     * loaded.
     */
    private final Map<UUID, Flight> flights = new LinkedHashMap<>();

    public static FlightManager get(ServerLevel level) {
        // Returns the cached instance, or builds one via load from saved data, or an empty one via
        // the constructor, so every caller on a level shares the same map.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(FlightManager::new, FlightManager::load), NAME);
    }

    // -----------------------------------------------------------------------
    // records
    // -----------------------------------------------------------------------

    public Map<UUID, Flight> flights() {
        // This is the live map, not a copy; changes made through it do not call setDirty.
        return flights;
    }

    /**
     * Linear scan of all records into a fresh list, so callers such as recallAll can change
     * records while iterating the result.
     */
    public List<Flight> flightsOf(UUID owner) {
        List<Flight> out = new ArrayList<>();
        for (Flight f : flights.values()) {
            if (owner.equals(f.ownerId)) out.add(f);
        }
        return out;
    }

    @Nullable
    public Flight byPigeon(UUID pigeonId) {
        return flights.get(pigeonId);
    }

    public void remove(UUID pigeonId) {
        // Marks dirty only when a record was actually removed, so an unknown id triggers no save.
        if (flights.remove(pigeonId) != null) setDirty();
    }

    /**
     * Take a live pigeon off the loaded world and keep flying her as a record.
     */
    public void absorb(PigeonEntity pigeon) {
        CompoundTag nbt = new CompoundTag();
        // When save reports false, no record is created and the map is untouched.
        if (!pigeon.save(nbt)) return;               // nothing saved — leave the entity as it is

        // Home falls back to the launch position, then to the bird's own block, so the record
        // never gets a null home.
        BlockPos home = pigeon.homePos() != null ? pigeon.homePos() : pigeon.launchPos();
        if (home == null) home = pigeon.blockPosition();

        List<String> modules = new ArrayList<>();
        pigeon.modules().forEach(m -> modules.add(m.id()));

        Vec3 pos = pigeon.position();
        // Cruise height is never below her current height: a bird at y 130 over a computed cruise
        // of 96 keeps 130, while one at y 70 is lifted to 96.
        double cruiseY = Math.max(pos.y, FlightMath.cruiseAltitude(pigeon.level(), pos.x, pos.z));

        BlockPos target = pigeon.state() == PigeonState.RETURNING ? home : pigeon.mission().target();
        double dx = target.getX() + 0.5 - pos.x;
        double dz = target.getZ() + 0.5 - pos.z;

        // Leg length is the horizontal distance to the target, at least 1: dx 3 and dz 4 give 5,
        // and a bird already over the target gets 1.
        Flight f = new Flight(
                pigeon.getUUID(), pigeon.getOwnerUUID(), pigeon.ownerName(),
                pigeon.breed().id(), pigeon.getDisplayName().getString(), modules, nbt,
                pigeon.state(), pigeon.mission(), home,
                new Vec3(pos.x, cruiseY, pos.z), cruiseY,
                Math.max(1, Math.sqrt(dx * dx + dz * dz)),
                pigeon.missionTicks());

        flights.put(f.pigeonId, f);
        setDirty();
        // The entity is discarded only after the record is stored, so the bird is never left as
        // neither.
        pigeon.discard();
    }

    // -----------------------------------------------------------------------
    // materialisation
    // -----------------------------------------------------------------------

    /** Rebuild a record into a live entity at its current position. */
    @Nullable
    public PigeonEntity materialise(ServerLevel level, Flight f) {
        // The NBT dates from absorption. If it no longer yields a PigeonEntity, the record is
        // dropped instead of being retried every tick.
        Entity e = EntityType.create(f.pigeonData, level).orElse(null);
        if (!(e instanceof PigeonEntity pigeon)) {
            flights.remove(f.pigeonId);
            setDirty();
            return null;
        }
        pigeon.moveTo(f.pos.x, f.pos.y, f.pos.z, pigeon.getYRot(), 0);
        // The entity's saved state is from when she was absorbed; the record's
        // state and mission are newer and take precedence.
        pigeon.setState(f.state);
        pigeon.setMission(f.mission);
        pigeon.setHomePos(f.home);
        // Launch position is also set to home, so a rebuilt bird's launch and home agree.
        pigeon.setLaunchPos(f.home);
        level.addFreshEntity(pigeon);
        flights.remove(f.pigeonId);
        setDirty();
        return pigeon;
    }

    // -----------------------------------------------------------------------
    // ticking
    // -----------------------------------------------------------------------

    public void tick(ServerLevel level) {
        if (flights.isEmpty()) return;
        // Iterates a snapshot because tickFlight can remove records through materialise or the
        // idle branch, which would break iteration over the map itself.
        List<Flight> work = new ArrayList<>(flights.values());
        for (Flight f : work) {
            // Materialising removes a record, so anything gone mid-pass is skipped.
            if (!flights.containsKey(f.pigeonId)) continue;
            tickFlight(level, f);
        }
    }

    private void tickFlight(ServerLevel level, Flight f) {
        // Counts ticks in the current leg. arrive and recallAll reset it to zero, so the retarget
        // check below fires on ticks 20, 40, 60 and so on of each leg.
        f.ticks++;

        // On-station birds do not move; they only wait for a player to come near.
        if (f.state == PigeonState.ON_STATION) {
            tryMaterialise(level, f);
            return;
        }
        if (f.state == PigeonState.IDLE) {
            flights.remove(f.pigeonId);                 // nothing left to fly
            setDirty();
            return;
        }

        if (f.state == PigeonState.OUTBOUND && f.mission.hasPlayer() && f.ticks % RETARGET_INTERVAL == 0) {
            chaseRecipient(level, f);
        }

        double speed = FlightMath.speedPerTick(f.breed(), f.modules(), level);
        BlockPos target = f.legTarget();
        double dx = target.getX() + 0.5 - f.pos.x;
        double dz = target.getZ() + 0.5 - f.pos.z;
        double dist = Math.sqrt(dx * dx + dz * dz);

        // The arrival radius is the larger of one tick's travel and 1.5 blocks. At speed 2.4 and 2
        // blocks out, she arrives this tick instead of stepping past the target.
        if (dist <= Math.max(speed, 1.5)) {
            arrive(level, f);
            return;
        }

        double step = Math.min(speed, dist);
        // Height is pinned to cruiseY on every step, so movement is purely horizontal along the
        // normalised direction.
        f.pos = new Vec3(f.pos.x + dx / dist * step, f.cruiseY, f.pos.z + dz / dist * step);
        setDirty();
        tryMaterialise(level, f);
    }

    /** Steer a player-delivery bird at where her recipient is now. */
    private void chaseRecipient(ServerLevel level, Flight f) {
        ServerPlayer recipient = level.getServer().getPlayerList().getPlayer(f.mission.player());
        // When the recipient is offline or in another level, the target stays at her last known
        // block.
        if (recipient == null || recipient.level() != level) return;   // gone — she flies to the last fix
        BlockPos now = recipient.blockPosition();
        // The mission is replaced only when the block changed, so a still recipient causes no
        // dirty mark.
        if (!now.equals(f.mission.target())) {
            f.mission = f.mission.withTarget(now);
            setDirty();
        }
    }

    private void arrive(ServerLevel level, Flight f) {
        BlockPos target = f.legTarget();

        if (f.state == PigeonState.RETURNING) {
            // Loads the target chunk before spawning; >> 4 turns a block coordinate into a chunk
            // coordinate, for example x -17 into chunk -2.
            level.getChunk(target.getX() >> 4, target.getZ() >> 4);
            f.pos = new Vec3(target.getX() + 0.5, target.getY() + 1, target.getZ() + 0.5);
            // State is set to IDLE before materialise, so the rebuilt entity starts idle and
            // standDown runs on the live bird.
            f.state = PigeonState.IDLE;
            PigeonEntity pigeon = materialise(level, f);
            if (pigeon != null) pigeon.standDown();
            return;
        }

        switch (f.mission.type()) {
            case DELIVERY, PLAYER_DELIVERY -> {
                level.getChunk(target.getX() >> 4, target.getZ() >> 4);
                // Cargo is read from the saved NBT, dropped in a box at the target, then cleared
                // from the NBT, so a later materialise does not bring it back.
                List<ItemStack> cargo = Deliveries.readCargo(level, f.pigeonData);
                Deliveries.dropBox(level, target, f.ownerName, cargo, f.mission);
                Deliveries.clearCargo(f.pigeonData);
                f.state = PigeonState.RETURNING;
                f.ticks = 0;
                double dx = f.home.getX() + 0.5 - f.pos.x;
                double dz = f.home.getZ() + 0.5 - f.pos.z;
                // The new leg is measured from the drop point to home, with the same floor of 1
                // used in absorb.
                f.legLength = Math.max(1, Math.sqrt(dx * dx + dz * dz));
                setDirty();
            }
            case COMBAT, SPY -> {
                level.getChunk(target.getX() >> 4, target.getZ() >> 4);
                // The target is snapped to the surface column, and the bird is parked 6 blocks
                // above it.
                BlockPos ground = FlightMath.groundAt(level, target.getX(), target.getZ());
                f.mission = f.mission.withTarget(ground);
                f.state = PigeonState.ON_STATION;
                f.ticks = 0;
                f.pos = new Vec3(ground.getX() + 0.5, ground.getY() + 6, ground.getZ() + 0.5);
                setDirty();
                if (f.mission.type() == MissionType.SPY) {
                    // Only spy missions notify the owner, giving the surface x and z.
                    Deliveries.tellOwner(level, f.ownerId, "message.carrierpigeons.spy_on_station",
                            f.displayName, ground.getX() + ", " + ground.getZ());
                }
            }
            // Any other mission type leaves the record unchanged, so arrive runs again on the next
            // tick.
            default -> {}
        }
    }

    /** Put the bird back in the world if someone is close enough to see her. */
    private void tryMaterialise(ServerLevel level, Flight f) {
        for (ServerPlayer p : level.players()) {
            // Compares squared distances, so no square root is taken per player.
            if (p.distanceToSqr(f.pos.x, f.pos.y, f.pos.z) > PigeonEntity.MATERIALISE_IN * PigeonEntity.MATERIALISE_IN) continue;
            // Only materialises over a chunk that is already loaded; unlike forceMaterialise, this
            // never loads one.
            if (!level.getChunkSource().hasChunk(Mth.floor(f.pos.x) >> 4, Mth.floor(f.pos.z) >> 4)) continue;
            materialise(level, f);
            // The first qualifying player is enough; the rest are not checked.
            return;
        }
    }

    /** Materialise a flight now, loading the chunk under it if needed. */
    @Nullable
    public PigeonEntity forceMaterialise(ServerLevel level, UUID pigeonId) {
        Flight f = flights.get(pigeonId);
        // An unknown id returns null and loads nothing.
        if (f == null) return null;
        // The chunk she is currently over.
        level.getChunk(Mth.floor(f.pos.x) >> 4, Mth.floor(f.pos.z) >> 4);
        return materialise(level, f);
    }

    /** Turn every airborne bird of a player for home. */
    public int recallAll(UUID owner) {
        int count = 0;
        for (Flight f : flightsOf(owner)) {
            // Birds already returning are skipped and not counted, so the result is the number
            // newly turned home.
            if (f.state == PigeonState.RETURNING) continue;
            f.state = PigeonState.RETURNING;
            // The mission is cleared to Mission.NONE, so nothing is delivered on the way home.
            f.mission = Mission.NONE;
            f.ticks = 0;
            double dx = f.home.getX() + 0.5 - f.pos.x;
            double dz = f.home.getZ() + 0.5 - f.pos.z;
            f.legLength = Math.max(1, Math.sqrt(dx * dx + dz * dz));
            count++;
        }
        if (count > 0) setDirty();
        return count;
    }

    // -----------------------------------------------------------------------
    // persistence
    // -----------------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Flight f : flights.values()) list.add(f.save());
        tag.put("Flights", list);
        return tag;
    }

    private static FlightManager load(CompoundTag tag, HolderLookup.Provider registries) {
        FlightManager manager = new FlightManager();
        // Only compound entries are read; a missing "Flights" key gives an empty list and an empty
        // manager.
        ListTag list = tag.getList("Flights", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Flight f = Flight.load(list.getCompound(i));
            // Loading does not mark the data dirty; if two entries share an id, the later one
            // wins.
            manager.flights.put(f.pigeonId, f);
        }
        return manager;
    }
}
