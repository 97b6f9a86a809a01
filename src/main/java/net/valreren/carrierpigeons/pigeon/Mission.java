package net.valreren.carrierpigeons.pigeon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

import org.jetbrains.annotations.Nullable;

/** What a pigeon carries out. Round-trips through NBT. */
public record Mission(MissionType type, BlockPos target, @Nullable UUID player, String label) {

    /**
     * Placeholder mission with no player. Its type and target match what load falls back to when
     * those tags are absent.
     */
    public static final Mission NONE = new Mission(MissionType.DELIVERY, BlockPos.ZERO, null, "");

    /** A mission aimed at fixed coordinates, labelled with its X and Z. */
    public static Mission toCoordinates(MissionType type, BlockPos pos) {
        // Y is left out of the label, so a target at (120, 64, -35) is labelled "120, -35".
        return new Mission(type, pos, null, pos.getX() + ", " + pos.getZ());
    }

    /** A mission pinned to a player, starting from where they were last seen. */
    public static Mission toPlayer(MissionType type, UUID player, String label, BlockPos lastSeen) {
        return new Mission(type, lastSeen, player, label);
    }

    public Mission withTarget(BlockPos pos) {
        return new Mission(type, pos, player, label);
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Type", type.name());
        tag.put("Target", NbtUtils.writeBlockPos(target));
        tag.putString("Label", label);
        // The Player key is written only when set, and load reads its absence back as null.
        if (player != null) {
            tag.putUUID("Player", player);
        }
        return tag;
    }

    public static Mission load(CompoundTag tag) {
        // A missing or unrecognised type loads as DELIVERY.
        MissionType type = MissionType.byName(tag.getString("Type"));
        // A missing or unreadable target loads as the origin.
        BlockPos target = NbtUtils.readBlockPos(tag, "Target").orElse(BlockPos.ZERO);
        UUID player = tag.hasUUID("Player") ? tag.getUUID("Player") : null;
        return new Mission(type, target, player, tag.getString("Label"));
    }
}
