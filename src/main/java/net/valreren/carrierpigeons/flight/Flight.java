/*
 * Mutable record of one pigeon in flight: identity, owner, breed and module ids as strings, the
 * bird's own NBT, state, mission, home and position. breed() and modules() resolve the stored ids
 * through the registries when asked. legTarget picks home while returning and the mission target
 * otherwise; remaining, progress and etaSeconds all build on that leg target. save and load write
 * and read every field to a CompoundTag, with modules as one comma-joined string and the state as
 * its ordinal.
 */
package net.valreren.carrierpigeons.flight;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.phys.Vec3;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.PigeonBreed;
import net.valreren.carrierpigeons.pigeon.PigeonState;
import net.valreren.carrierpigeons.pigeon.Pigeons;

import org.jetbrains.annotations.Nullable;

/**
 * One airborne pigeon.
 *
 * <p>Small and serialisable: breed, modules, state, mission and the bird's
 * own NBT are carried here and saved to and loaded from a tag.</p>
 */
public class Flight {

    public final UUID pigeonId;

    /** Who sent it. */
    @Nullable
    public final UUID ownerId;
    /** The owner's name. */
    public final String ownerName;

    public final String breedId;
    public final String displayName;
    /**
     * Stored exactly as passed in; a Flight made by load holds an unmodifiable List.of list.
     */
    public final List<String> moduleIds;
    /** The bird's own NBT. */
    public CompoundTag pigeonData;

    public PigeonState state;
    public Mission mission;
    public BlockPos home;

    /** Where the bird is. */
    public Vec3 pos;
    /** Cruise height for the leg being flown. */
    public double cruiseY;
    /** Length of the current leg, used for progress. */
    public double legLength;
    public int ticks;

    public Flight(UUID pigeonId, @Nullable UUID ownerId, String ownerName, String breedId, String displayName,
                  List<String> moduleIds, CompoundTag pigeonData, PigeonState state, Mission mission,
                  BlockPos home, Vec3 pos, double cruiseY, double legLength, int ticks) {
        this.pigeonId = pigeonId;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.breedId = breedId;
        this.displayName = displayName;
        this.moduleIds = moduleIds;
        this.pigeonData = pigeonData;
        this.state = state;
        this.mission = mission;
        this.home = home;
        this.pos = pos;
        this.cruiseY = cruiseY;
        this.legLength = legLength;
        this.ticks = ticks;
    }

    public PigeonBreed breed() {
        return Pigeons.byId(breedId);
    }

    /** The installed modules, skipping any unknown ids. */
    public List<PigeonModule> modules() {
        // Unknown ids are dropped, so the result can be shorter than moduleIds.
        List<PigeonModule> result = new ArrayList<>();
        for (String id : moduleIds) {
            PigeonModule module = Modules.byId(id);
            if (module != null) result.add(module);
        }
        return result;
    }

    /** The point this leg is flying to -- the mission target, or home on the way back. */
    public BlockPos legTarget() {
        return state == PigeonState.RETURNING ? home : mission.target();
    }

    /** Ground distance left on this leg. */
    public double remaining() {
        BlockPos target = legTarget();
        // Aims at the centre of the target block; height is ignored, so this is horizontal
        // distance only.
        double dx = target.getX() + 0.5 - pos.x;
        double dz = target.getZ() + 0.5 - pos.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** 0..1 along the current leg. */
    public float progress() {
        // A leg of 1 block or less counts as complete, which avoids dividing by zero or near-zero
        // lengths.
        if (legLength <= 1) return 1f;
        // With a 100-block leg and 25 left this gives 0.75; being 120 away clamps to 0.
        return (float) Math.max(0, Math.min(1, 1 - remaining() / legLength));
    }

    public int etaSeconds(double blocksPerTick) {
        if (blocksPerTick <= 0) return 0;
        // Converts to blocks per second at 20 ticks per second and rounds up: 150 blocks left at
        // 0.5 blocks per tick is 10 blocks per second, so 15 s.
        return (int) Math.ceil(remaining() / (blocksPerTick * 20));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Pigeon", pigeonId);
        // Written only when present; load checks hasUUID and gives back null otherwise.
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putString("OwnerName", ownerName);
        tag.putString("Breed", breedId);
        tag.putString("Name", displayName);
        // load splits on the same comma, so module ids must not contain one; an empty list saves
        // as "" and loads back as an empty list, not [""].
        tag.putString("Modules", String.join(",", moduleIds));
        tag.put("Data", pigeonData);
        // Saved by ordinal, so reordering PigeonState constants changes what existing saved tags
        // mean.
        tag.putInt("State", state.ordinal());
        tag.put("Mission", mission.save());
        tag.put("Home", NbtUtils.writeBlockPos(home));
        tag.putDouble("X", pos.x);
        tag.putDouble("Y", pos.y);
        tag.putDouble("Z", pos.z);
        tag.putDouble("Cruise", cruiseY);
        tag.putDouble("Leg", legLength);
        tag.putInt("Ticks", ticks);
        return tag;
    }

    public static Flight load(CompoundTag tag) {
        String modules = tag.getString("Modules");
        // A missing Home falls back to BlockPos.ZERO, and missing numeric fields read as 0.
        return new Flight(
                tag.getUUID("Pigeon"),
                tag.hasUUID("Owner") ? tag.getUUID("Owner") : null,
                tag.getString("OwnerName"),
                tag.getString("Breed"),
                tag.getString("Name"),
                modules.isEmpty() ? List.of() : List.of(modules.split(",")),
                tag.getCompound("Data"),
                PigeonState.byOrdinal(tag.getInt("State")),
                Mission.load(tag.getCompound("Mission")),
                NbtUtils.readBlockPos(tag, "Home").orElse(BlockPos.ZERO),
                new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z")),
                tag.getDouble("Cruise"),
                tag.getDouble("Leg"),
                tag.getInt("Ticks"));
    }
}
