package net.valreren.carrierpigeons.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.valreren.carrierpigeons.block.CardboardBoxBlockEntity;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.registry.ModBlocks;

import org.jetbrains.annotations.Nullable;

/**
 * The physical acts of a delivery: placing the cardboard box, reading the
 * cargo off a pigeon, and telling owners what happened.
 */
public final class Deliveries {

    /** Blocks to look for a free spot above/below the target surface. */
    private static final int PLACEMENT_SEARCH = 8;

    /** Places a box at or near the given surface position and seals the cargo in. */
    public static BlockPos dropBox(ServerLevel level, BlockPos near, String sender, List<ItemStack> cargo, Mission mission) {
        // Only the x/z of near matter; the heightmap gives the block just above the highest
        // motion-blocking, non-leaf block in that column.
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, near);
        BlockPos at = findPlacement(level, surface);
        if (at == null) {
            // No free spot nearby: the goods are scattered at the surface
            // rather than vanish.
            scatter(level, surface, cargo);
        } else {
            level.setBlockAndUpdate(at, ModBlocks.CARDBOARD_BOX.get().defaultBlockState());
            // If the placed block has no box entity, the cargo is dropped loose at that spot so it
            // is not lost.
            if (level.getBlockEntity(at) instanceof CardboardBoxBlockEntity box) {
                box.fill(cargo, sender);
            } else {
                scatter(level, at, cargo);
            }
        }

        // The box position, or the surface when the cargo was scattered. Sound, particles and the
        // owner's message all use this.
        BlockPos result = at != null ? at : surface;
        level.playSound(null, result, SoundEvents.WOOL_PLACE, SoundSource.NEUTRAL, 0.9f, 1.1f);
        level.sendParticles(ParticleTypes.CLOUD, result.getX() + 0.5, result.getY() + 0.8, result.getZ() + 0.5,
                8, 0.3, 0.2, 0.3, 0.01);

        // Only a recipient online on this server is told. The coordinates are sent as "x, y, z".
        if (mission.hasPlayer()) {
            ServerPlayer recipient = level.getServer().getPlayerList().getPlayer(mission.player());
            if (recipient != null) {
                recipient.displayClientMessage(Component.translatable("message.carrierpigeons.parcel_arrived",
                        sender, result.getX() + ", " + result.getY() + ", " + result.getZ()), false);
            }
        }
        return result;
    }

    /** A free block with a solid floor, checking above and below the surface in turn. */
    @Nullable
    private static BlockPos findPlacement(ServerLevel level, BlockPos surface) {
        // Checks alternate around the surface, with i > 0 so the surface itself is tested once.
        // For surface y=64 the order is 64, 65, 63, 66, 62 … 72, 56.
        for (int i = 0; i <= PLACEMENT_SEARCH; i++) {
            BlockPos up = surface.above(i);
            if (canStand(level, up)) return up;
            BlockPos down = surface.below(i);
            if (i > 0 && canStand(level, down)) return down;
        }
        // Nothing solid to sit on: place the box on top of a fluid instead.
        for (int i = 0; i <= PLACEMENT_SEARCH; i++) {
            BlockPos floating = surface.below(i);
            if (floatsOn(level, floating)) return floating;
        }
        // Last resort: any free block above, even without a floor, so the box may hang in the air.
        for (int i = 0; i <= PLACEMENT_SEARCH; i++) {
            BlockPos free = surface.above(i);
            if (isFree(level, free)) return free;
        }
        // Null means no free block within 8 above the surface. The caller then scatters the cargo
        // there.
        return null;
    }

    private static boolean canStand(ServerLevel level, BlockPos pos) {
        // The block below must have a sturdy top face. Slabs or fences with no full top do not
        // count.
        return isFree(level, pos) && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /** Empty space that rests on a fluid surface. */
    private static boolean floatsOn(ServerLevel level, BlockPos pos) {
        return isFree(level, pos) && !level.getBlockState(pos.below()).getFluidState().isEmpty();
    }

    private static boolean isFree(ServerLevel level, BlockPos pos) {
        // Positions outside build height are never free, so searches near the world limits just
        // skip them.
        if (level.isOutsideBuildHeight(pos)) return false;
        var state = level.getBlockState(pos);
        // Air, grass, flowers - the bird shouldn't insist on prime real estate.
        return state.canBeReplaced() && state.getFluidState().isEmpty();
    }

    private static void scatter(ServerLevel level, BlockPos at, List<ItemStack> cargo) {
        for (ItemStack stack : cargo) {
            if (stack.isEmpty()) continue;
            // Each stack is copied, so the item entity does not share a stack with the cargo list.
            // Empty stacks are skipped.
            ItemEntity loose = new ItemEntity(level, at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, stack.copy());
            loose.setDefaultPickUpDelay();
            level.addFreshEntity(loose);
        }
    }

    // ---- Cargo on pigeons ----

    public static List<ItemStack> readCargo(ServerLevel level, CompoundTag data) {
        // A missing "Cargo" list gives an empty result. Entries that fail to parse are dropped and
        // the order of the rest is kept.
        List<ItemStack> cargo = new ArrayList<>();
        ListTag list = data.getList("Cargo", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            ItemStack.parse(level.registryAccess(), list.getCompound(i)).ifPresent(cargo::add);
        }
        return cargo;
    }

    public static void clearCargo(CompoundTag data) {
        // The key is kept with an empty list rather than removed, so readCargo returns nothing.
        data.put("Cargo", new ListTag());
    }

    /** Speaks to an owner if they are online and on the server; silence otherwise. */
    public static void tellOwner(ServerLevel level, @Nullable UUID owner, String key, Object... args) {
        if (owner == null) return;
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
        if (player != null) player.displayClientMessage(Component.translatable(key, args), false);
    }

    private Deliveries() {}
}
