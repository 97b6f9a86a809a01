/*
 * Keeps, for each level, a map from loft block positions to the UUID of the player who owns each
 * one, and stores it as saved data under one fixed name so it persists with the world. get fetches
 * the instance from the level's data storage, or creates it there, and load rebuilds it when saved
 * data exists. add and remove mark the data dirty so that save writes it out again. nearest scans
 * the map for the given owner's closest loft within CLAIM_RANGE.
 */
package net.valreren.carrierpigeons.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * The set of registered lofts and their owners, persisted in the level's data storage.
 */
public class LoftRegistry extends SavedData {
    private static final String NAME = "carrierpigeons_lofts";

    /** Radius (blocks) within which {@link #nearest} looks for an owner's loft. */
    public static final double CLAIM_RANGE = 96.0;

    /**
     * Each position maps to a single owner, so adding a position twice replaces its owner. The
     * insertion order is kept, which is also the order save writes entries in.
     */
    private final Map<BlockPos, UUID> lofts = new LinkedHashMap<>();

    /**
     * The Factory supplies an empty registry when nothing is stored under NAME, and load when
     * something is.
     */
    public static LoftRegistry get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LoftRegistry::new, LoftRegistry::load), NAME);
    }

    public void add(BlockPos pos, UUID owner) {
        // The key is stored as an immutable copy so that a mutable position passed in cannot later
        // change its coordinates, and so its hash, while it sits in the map.
        lofts.put(pos.immutable(), owner);
        setDirty();
    }

    public void remove(BlockPos pos) {
        // The data is marked dirty only when a loft was actually stored at that position.
        if (lofts.remove(pos) != null) setDirty();
    }

    /**
     * This returns the backing map itself, not a copy.
     */
    public Map<BlockPos, UUID> all() {
        return lofts;
    }

    /**
     * The nearest registered loft to {@code from} that belongs to {@code owner} and
     * lies within {@link #CLAIM_RANGE} of it, or {@code null} if there isn't one.
     */
    @Nullable
    public BlockPos nearest(UUID owner, BlockPos from) {
        BlockPos best = null;
        // Squared distances are compared, so the square root is never needed. A loft exactly 96
        // blocks away has a squared distance of 9216, which is not less than 9216, so it is
        // excluded.
        double bestDist = CLAIM_RANGE * CLAIM_RANGE;
        for (var e : lofts.entrySet()) {
            if (!e.getValue().equals(owner)) continue;
            double d = e.getKey().distSqr(from);
            if (d < bestDist) {
                bestDist = d;
                best = e.getKey();
            }
        }
        return best;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (var e : lofts.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.put("Pos", NbtUtils.writeBlockPos(e.getKey()));
            t.putUUID("Owner", e.getValue());
            list.add(t);
        }
        tag.put("Lofts", list);
        return tag;
    }

    /**
     * An entry is skipped if its position cannot be read or it has no Owner UUID.
     */
    private static LoftRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        LoftRegistry r = new LoftRegistry();
        ListTag list = tag.getList("Lofts", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            NbtUtils.readBlockPos(t, "Pos").ifPresent(p -> {
                if (t.hasUUID("Owner")) r.lofts.put(p, t.getUUID("Owner"));
            });
        }
        return r;
    }
}
