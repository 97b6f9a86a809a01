/*
 * Carries one pigeon's dashboard row from server to client. Its codec writes every component in
 * declaration order and reads them back in the same order straight into the constructor. Strings
 * use fixed length caps on both sides.
 */
package net.valreren.carrierpigeons.net;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** One bird's row in the loft dashboard. */
public record PigeonStatus(UUID pigeonId, int entityId, String name, String breedId, int state, int missionType,
		BlockPos target, BlockPos position, float progress, int etaSeconds,
		float health, float maxHealth, String modules, boolean carrying) {

	/**
	 * Writer and reader must list fields in identical order and with matching types; a new field
	 * needs the same position in both.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PigeonStatus> STREAM_CODEC = StreamCodec.of(
			(buf, s) -> {
				buf.writeUUID(s.pigeonId());
				buf.writeVarInt(s.entityId());
				// The name, breed id and module caps (64, 48 and 128) are repeated in the reader
				// and must be changed together.
				buf.writeUtf(s.name(), 64);
				buf.writeUtf(s.breedId(), 48);
				buf.writeVarInt(s.state());
				buf.writeVarInt(s.missionType());
				buf.writeBlockPos(s.target());
				buf.writeBlockPos(s.position());
				buf.writeFloat(s.progress());
				buf.writeVarInt(s.etaSeconds());
				buf.writeFloat(s.health());
				buf.writeFloat(s.maxHealth());
				buf.writeUtf(s.modules(), 128);
				buf.writeBoolean(s.carrying());
			},
			buf -> new PigeonStatus(buf.readUUID(), buf.readVarInt(), buf.readUtf(64), buf.readUtf(48),
					buf.readVarInt(), buf.readVarInt(), buf.readBlockPos(), buf.readBlockPos(), buf.readFloat(),
					buf.readVarInt(), buf.readFloat(), buf.readFloat(), buf.readUtf(128), buf.readBoolean()));
}
