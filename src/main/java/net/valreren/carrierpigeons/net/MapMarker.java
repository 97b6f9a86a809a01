package net.valreren.carrierpigeons.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * One icon drawn on the client map. Unknown kind ordinals read from the wire fall back to {@link Kind#SELF}.
 */
public record MapMarker(int x, int z, Kind kind, String label) {

	/**
	 * Writer and reader handle the fields in the same order, and the label is capped at 64
	 * characters on both sides.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, MapMarker> STREAM_CODEC = StreamCodec.of(
			(buf, m) -> {
				buf.writeVarInt(m.x());
				buf.writeVarInt(m.z());
				// Kind goes over the wire as its ordinal, so reordering or inserting constants
				// changes what a peer decodes.
				buf.writeVarInt(m.kind().ordinal());
				buf.writeUtf(m.label(), 64);
			},
			buf -> new MapMarker(buf.readVarInt(), buf.readVarInt(), Kind.byOrdinal(buf.readVarInt()), buf.readUtf(64)));

	public enum Kind {
		SELF,
		LOFT,
		OUTBOUND,
		RETURNING,
		ON_STATION,
		DESTINATION;

		public static Kind byOrdinal(int ordinal) {
			Kind[] values = values();
			return ordinal >= 0 && ordinal < values.length ? values[ordinal] : SELF;
		}
	}
}
