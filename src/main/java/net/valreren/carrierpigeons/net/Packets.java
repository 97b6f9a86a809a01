package net.valreren.carrierpigeons.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.carrierpigeons.CarrierPigeons;

/** All custom-payload packets. Server-to-client packets carry their data inline; no NBT blobs. */
public final class Packets {

	/** Upper bound on how many list entries a single incoming packet may claim to carry. */
	private static final int MAX_MARKERS = 256;

	/** Upper bound on an incoming pixel byte array. */
	private static final int MAX_PIXEL_BYTES = 512 * 512;

	// ---- Client -> server --------------------------------------------------------------------

	/** Map-interface refresh request: a world view centre, a zoom level and a pigeon entity id. */
	public record MapRequest(int centreX, int centreZ, int zoom, int pigeonId) implements CustomPacketPayload {
		public static final Type<MapRequest> TYPE = new Type<>(CarrierPigeons.id("map_request"));
		/**
		 * The centre uses a fixed four-byte INT because a VarInt takes five bytes for any negative
		 * value; zoom and pigeon id are sent as VarInts.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, MapRequest> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.INT, MapRequest::centreX,
				ByteBufCodecs.INT, MapRequest::centreZ,
				ByteBufCodecs.VAR_INT, MapRequest::zoom,
				ByteBufCodecs.VAR_INT, MapRequest::pigeonId,
				MapRequest::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** Dispatch request for one pigeon. */
	public record Dispatch(int entityId, int mission, BlockPos target, String playerName)
			implements CustomPacketPayload {
		public static final Type<Dispatch> TYPE = new Type<>(CarrierPigeons.id("dispatch"));
		/**
		 * The player name is capped at 48 characters on both encode and decode.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Dispatch> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, Dispatch::entityId,
				ByteBufCodecs.VAR_INT, Dispatch::mission,
				BlockPos.STREAM_CODEC, Dispatch::target,
				ByteBufCodecs.stringUtf8(48), Dispatch::playerName,
				Dispatch::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/**
	 * Single-pigeon direct command. Actions carry only the entity id; the player is validated
	 * against the pigeon's owner server-side.
	 */
	public record PigeonAction(int action, int entityId) implements CustomPacketPayload {
		public static final Type<PigeonAction> TYPE = new Type<>(CarrierPigeons.id("pigeon_action"));
		public static final StreamCodec<RegistryFriendlyByteBuf, PigeonAction> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, PigeonAction::action,
				ByteBufCodecs.VAR_INT, PigeonAction::entityId,
				PigeonAction::new);

		/**
		 * These codes must match the switch in ModPayloads.onAction. The codec accepts any other
		 * value, and the handler then ignores it.
		 */
		public static final int SIT = 0;
		public static final int RECALL = 1;
		public static final int AUTOPILOT = 2;

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	public record Spy(int action, UUID pigeonId, float yaw, float pitch, boolean forward) implements CustomPacketPayload {
		public static final Type<Spy> TYPE = new Type<>(CarrierPigeons.id("spy"));
		/**
		 * The pigeon is named by UUID here, not by entity id. Writer and reader must list the
		 * fields in the same order.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Spy> STREAM_CODEC = StreamCodec.of(
				(buf, p) -> {
					buf.writeVarInt(p.action());
					buf.writeUUID(p.pigeonId());
					buf.writeFloat(p.yaw());
					buf.writeFloat(p.pitch());
					buf.writeBoolean(p.forward());
				},
				buf -> new Spy(buf.readVarInt(), buf.readUUID(), buf.readFloat(), buf.readFloat(), buf.readBoolean()));

		/**
		 * ModPayloads.onSpy matches these codes; any other value does nothing.
		 */
		public static final int START = 0;
		public static final int STOP = 1;
		public static final int CONTROL = 2;

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** Asks for the loft board; the context is {@link #LOFT} or {@link #VIEWER}. */
	public record BoardRequest(int context, BlockPos pos) implements CustomPacketPayload {
		public static final Type<BoardRequest> TYPE = new Type<>(CarrierPigeons.id("board_request"));
		public static final StreamCodec<RegistryFriendlyByteBuf, BoardRequest> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, BoardRequest::context,
				BlockPos.STREAM_CODEC, BoardRequest::pos,
				BoardRequest::new);

		public static final int LOFT = 0;
		public static final int VIEWER = 1;

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	// ---- Server -> client --------------------------------------------------------------------

	/** A rasterised map image plus the marker list drawn over it. */
	public record MapData(int centreX, int centreZ, int zoom, int size, byte[] pixels, List<MapMarker> markers)
			implements CustomPacketPayload {
		public static final Type<MapData> TYPE = new Type<>(CarrierPigeons.id("map_data"));
		/**
		 * The pixel array is bounded by MAX_PIXEL_BYTES, 512 * 512 = 262,144 bytes, and a longer
		 * array is rejected when read.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, MapData> STREAM_CODEC = StreamCodec.of(
				(buf, p) -> {
					buf.writeInt(p.centreX());
					buf.writeInt(p.centreZ());
					buf.writeVarInt(p.zoom());
					buf.writeVarInt(p.size());
					ByteBufCodecs.byteArray(MAX_PIXEL_BYTES).encode(buf, p.pixels());
					// The marker count comes before the entries so that the reader knows how many
					// to decode; no more are written than the reader takes.
					int n = Math.min(MAX_MARKERS, p.markers().size());
					buf.writeVarInt(n);
					for (MapMarker m : p.markers().subList(0, n)) MapMarker.STREAM_CODEC.encode(buf, m);
				},
				buf -> {
					int cx = buf.readInt();
					int cz = buf.readInt();
					int zoom = buf.readVarInt();
					int size = buf.readVarInt();
					byte[] pixels = ByteBufCodecs.byteArray(MAX_PIXEL_BYTES).decode(buf);
					// At most MAX_MARKERS (256) entries are read, which also bounds the list
					// preallocation; a claimed count of 100,000 reserves room for only 256.
					int n = Math.min(MAX_MARKERS, buf.readVarInt());
					List<MapMarker> markers = new ArrayList<>(n);
					for (int i = 0; i < n; i++) markers.add(MapMarker.STREAM_CODEC.decode(buf));
					return new MapData(cx, cz, zoom, size, pixels, markers);
				});

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** The pigeon-loft dashboard: one status row per bird. */
	public record Board(int context, List<PigeonStatus> birds) implements CustomPacketPayload {
		public static final Type<Board> TYPE = new Type<>(CarrierPigeons.id("board"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Board> STREAM_CODEC = StreamCodec.of(
				(buf, p) -> {
					buf.writeVarInt(p.context());
					int n = Math.min(MAX_MARKERS, p.birds().size());
					buf.writeVarInt(n);
					for (PigeonStatus bird : p.birds().subList(0, n)) PigeonStatus.STREAM_CODEC.encode(buf, bird);
				},
				buf -> {
					int context = buf.readVarInt();
					// Board reuses the marker cap, so at most 256 bird rows are read.
					int n = Math.min(MAX_MARKERS, buf.readVarInt());
					List<PigeonStatus> birds = new ArrayList<>(n);
					for (int i = 0; i < n; i++) birds.add(PigeonStatus.STREAM_CODEC.decode(buf));
					return new Board(context, birds);
				});

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/** Tells the client whether a spy session is active, with the watched entity and a label. */
	public record SpyState(boolean active, int entityId, String label) implements CustomPacketPayload {
		public static final Type<SpyState> TYPE = new Type<>(CarrierPigeons.id("spy_state"));
		/**
		 * The label is capped at 64 characters on both sides.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, SpyState> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.BOOL, SpyState::active,
				ByteBufCodecs.VAR_INT, SpyState::entityId,
				ByteBufCodecs.stringUtf8(64), SpyState::label,
				SpyState::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	private Packets() {}
}
