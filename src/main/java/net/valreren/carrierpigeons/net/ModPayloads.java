/*
 * Wires every custom payload of the mod into NeoForge and sends each inbound packet to the server
 * code that acts on it. Serverbound handlers first require the sender to be a ServerPlayer and
 * silently drop the packet otherwise, then either delegate to a service or act on a pigeon entity
 * directly. Pigeon commands only touch birds whose owner UUID equals the sender's. Clientbound
 * handlers ignore the context and pass the decoded packet to ClientPayloads.
 */
package net.valreren.carrierpigeons.net;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.carrierpigeons.client.ClientPayloads;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.map.MapService;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.server.Dispatching;
import net.valreren.carrierpigeons.server.LoftBoard;
import net.valreren.carrierpigeons.server.SpySessions;

/**
 * Registers every custom payload and routes inbound packets to the server handlers. All client-bound payload
 * handling lives in {@link ClientPayloads}.
 */
public final class ModPayloads {

	public static void register(RegisterPayloadHandlersEvent event) {
		// Every payload below is registered on this one registrar, so they all share the version
		// string given here.
		PayloadRegistrar registrar = event.registrar("1");

		// Serverbound.
		registrar.playToServer(Packets.MapRequest.TYPE, Packets.MapRequest.STREAM_CODEC, ModPayloads::onMapRequest);
		registrar.playToServer(Packets.Dispatch.TYPE, Packets.Dispatch.STREAM_CODEC, ModPayloads::onDispatch);
		registrar.playToServer(Packets.PigeonAction.TYPE, Packets.PigeonAction.STREAM_CODEC, ModPayloads::onAction);
		registrar.playToServer(Packets.Spy.TYPE, Packets.Spy.STREAM_CODEC, ModPayloads::onSpy);
		registrar.playToServer(Packets.BoardRequest.TYPE, Packets.BoardRequest.STREAM_CODEC, ModPayloads::onBoardRequest);

		// Clientbound.
		registrar.playToClient(Packets.MapData.TYPE, Packets.MapData.STREAM_CODEC,
				(packet, ctx) -> ClientPayloads.onMapData(packet));
		registrar.playToClient(Packets.Board.TYPE, Packets.Board.STREAM_CODEC,
				(packet, ctx) -> ClientPayloads.onBoard(packet));
		registrar.playToClient(Packets.SpyState.TYPE, Packets.SpyState.STREAM_CODEC,
				(packet, ctx) -> ClientPayloads.onSpyState(packet));
	}

	private static void onMapRequest(Packets.MapRequest packet, IPayloadContext ctx) {
		if (!(ctx.player() instanceof ServerPlayer player)) return;
		MapService.respond(player, packet);
	}

	private static void onDispatch(Packets.Dispatch packet, IPayloadContext ctx) {
		if (!(ctx.player() instanceof ServerPlayer player)) return;
		// The client-supplied entity id, mission code, target and player name go to Dispatching
		// unchanged; this handler adds no checks beyond the sender being a server player.
		Dispatching.dispatch(player, packet.entityId(), packet.mission(), packet.target(), packet.playerName());
	}

	private static void onAction(Packets.PigeonAction packet, IPayloadContext ctx) {
		// A ServerLevel is needed because the entity lookups below resolve ids only within the
		// sender's current level.
		if (!(ctx.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
		switch (packet.action()) {
			case Packets.PigeonAction.SIT -> withPigeon(level, player, packet.entityId(), bird -> {
				// Toggles the order and then copies the new value into the pose, so the two stay
				// equal; a sitting bird (true) becomes false and its pose false.
				bird.setOrderedToSit(!bird.isOrderedToSit());
				bird.setInSittingPose(bird.isOrderedToSit());
			});
			case Packets.PigeonAction.RECALL -> {
				// An owned pigeon turns home; otherwise every flight of the player in every level is recalled.
				if (level.getEntity(packet.entityId()) instanceof PigeonEntity bird
						&& player.getUUID().equals(bird.getOwnerUUID()))
					bird.turnForHome();
				else
					for (ServerLevel other : player.server.getAllLevels())
						FlightManager.get(other).recallAll(player.getUUID());
			}
			// Each AUTOPILOT packet flips the armed flag, so two packets in a row leave it as it
			// was.
			case Packets.PigeonAction.AUTOPILOT -> withPigeon(level, player, packet.entityId(),
					bird -> bird.setAutopilotArmed(!bird.autopilotArmed()));
			// Unknown action codes fall through here and are ignored.
			default -> {
			}
		}
	}

	/** Runs an action on one of the sender's own pigeons, or does nothing - no error path for a spoofed packet. */
	private static void withPigeon(ServerLevel level, ServerPlayer player, int entityId, Consumer<PigeonEntity> apply) {
		// An id from another level, a non-pigeon entity or a bird with a null owner all fail this
		// test, since equals against null is false.
		if (level.getEntity(entityId) instanceof PigeonEntity bird
				&& player.getUUID().equals(bird.getOwnerUUID()))
			apply.accept(bird);
	}

	private static void onSpy(Packets.Spy packet, IPayloadContext ctx) {
		if (!(ctx.player() instanceof ServerPlayer player)) return;
		// Start, stop and control are told apart only by the action code; any other value does
		// nothing.
		switch (packet.action()) {
			case Packets.Spy.START -> SpySessions.begin(player, packet.pigeonId());
			case Packets.Spy.STOP -> SpySessions.end(player);
			// Yaw, pitch and the forward flag arrive as sent by the client and are passed on as
			// they are.
			case Packets.Spy.CONTROL -> SpySessions.control(player, packet.yaw(), packet.pitch(), packet.forward());
			default -> {
			}
		}
	}

	private static void onBoardRequest(Packets.BoardRequest packet, IPayloadContext ctx) {
		if (!(ctx.player() instanceof ServerPlayer player)) return;
		// Only the context value is forwarded to LoftBoard.
		LoftBoard.send(player, packet.context());
	}

	/**
	 * The class holds only static members and is never instantiated.
	 */
	private ModPayloads() {}
}
