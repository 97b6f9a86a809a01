/*
 * Checks and launches a dispatch that a player chose on the board, for a pigeon given by entity
 * id. The checks run in a fixed order: level, pigeon and ownership lookups fail silently; busy
 * state, required module, job match, recipient, range and cargo each show a refusal on the action
 * bar and stop. Only after every check passes is the home position set and the mission handed to
 * the pigeon. The confirmation then goes to chat with the travel time.
 */
package net.valreren.carrierpigeons.server;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.carrierpigeons.block.LoftRegistry;
import net.valreren.carrierpigeons.module.Modules;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.Mission;
import net.valreren.carrierpigeons.pigeon.MissionType;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Executes a dispatch decided on the board. Every mission is validated against
 * the pigeon's actual abilities again on the server.
 */
public final class Dispatching {

    public static void dispatch(ServerPlayer player, int entityId, int missionOrdinal, BlockPos target, String recipientName) {
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!(level.getEntity(entityId) instanceof PigeonEntity pigeon)) return;
        if (!player.getUUID().equals(pigeon.getOwnerUUID())) return;

        if (pigeon.state().isBusy()) {
            refuse(player, "message.carrierpigeons.busy", pigeon.getDisplayName());
            return;
        }
        // The ordinal from the client is clamped into range before indexing; with the four mission
        // types, 9 becomes SPY and -2 becomes DELIVERY.
        MissionType type = MissionType.values()[Math.max(0, Math.min(MissionType.values().length - 1, missionOrdinal))];
        PigeonModule required = requiredModule(type);
        if (required != null && !pigeon.hasModule(required)) {
            refuse(player, "message.carrierpigeons.needs_module", required.displayName());
            return;
        }
        // A pigeon trained for a specific job only takes its own kind of work;
        // plain delivery missions stay with the open-endpoint birds.
        if (type == MissionType.DELIVERY
                && pigeon.behaviour() != null && pigeon.behaviour() != Modules.PLAYER) {
            refuse(player, "message.carrierpigeons.wrong_job", pigeon.behaviour().displayName());
            return;
        }

        // A null mission means a named recipient could not be resolved by build.
        Mission mission = build(player, level, type, target, recipientName);
        if (mission == null) {
            refuse(player, "message.carrierpigeons.no_recipient", recipientName);
            return;
        }

        // Horizontal distance only, because the pigeon's own Y is used; from (0.5, 64, 0.5) to
        // target (30, 70, 40) the centre is 29.5 and 39.5 away, giving about 49.3.
        double distance = Math.sqrt(pigeon.distanceToSqr(mission.target().getX() + 0.5, pigeon.getY(), mission.target().getZ() + 0.5));
        if (distance > pigeon.range()) {
            // Unlike refuse, this passes the distance truncated to whole blocks together with the
            // range.
            player.displayClientMessage(Component.translatable("message.carrierpigeons.out_of_range",
                    (int) distance, pigeon.range()), true);
            return;
        }

        boolean payloadMission = type == MissionType.DELIVERY || type == MissionType.PLAYER_DELIVERY;
        if (payloadMission && !pigeon.hasCargo()) {
            refuse(player, "message.carrierpigeons.nothing_to_carry", pigeon.getDisplayName());
            return;
        }

        // The mission starts at the owner's loft nearest the bird, or at the
        // bird's own position if there is none.
        BlockPos loft = LoftRegistry.get(level).nearest(player.getUUID(), pigeon.blockPosition());
        // The home is set before pigeon.dispatch, so the mission begins from it.
        pigeon.setHomePos(loft != null ? loft : pigeon.blockPosition());

        pigeon.dispatch(mission);
        player.closeContainer();
        player.displayClientMessage(Component.translatable("message.carrierpigeons.dispatched",
                pigeon.getDisplayName(), mission.label(), formatTime(pigeon.breed().travelSeconds(distance))), false);
    }

    @Nullable
    private static PigeonModule requiredModule(MissionType type) {
        // No default branch, so every mission type must map here; DELIVERY needs no module.
        return switch (type) {
            case DELIVERY -> null;
            case PLAYER_DELIVERY -> Modules.PLAYER;
            case COMBAT -> Modules.COMBAT;
            case SPY -> Modules.SPY;
        };
    }

    /** Builds the mission, resolving a recipient name for player-seeking errands. */
    @Nullable
    private static Mission build(ServerPlayer sender, ServerLevel level, MissionType type, BlockPos target, String recipientName) {
        // Combat targets a player only when a name was entered; with an empty name it flies to the
        // coordinates like the other types.
        boolean needsPlayer = type == MissionType.PLAYER_DELIVERY
                || (type == MissionType.COMBAT && !recipientName.isEmpty());
        if (!needsPlayer) {
            return Mission.toCoordinates(type, target);
        }
        ServerPlayer named = level.getServer().getPlayerList().getPlayerByName(recipientName);
        // The recipient must be online and in the sender's level, otherwise the dispatch is
        // refused as no_recipient.
        if (named == null || named.level() != level) return null;
        // A combat mission may not name its own sender.
        if (type == MissionType.COMBAT && named.getUUID().equals(sender.getUUID())) return null;
        return Mission.toPlayer(type, named.getUUID(), named.getGameProfile().getName(), named.blockPosition());
    }

    private static void refuse(ServerPlayer player, String key, Object... args) {
        // The true flag shows the message on the action bar rather than in chat.
        player.displayClientMessage(Component.translatable(key, args), true);
    }

    public static String formatTime(int seconds) {
        // 45 gives "45s"; 125 gives "2m 05s", with seconds padded to two digits.
        return seconds < 60 ? seconds + "s" : (seconds / 60) + "m " + String.format("%02ds", seconds % 60);
    }

    private Dispatching() {}
}
