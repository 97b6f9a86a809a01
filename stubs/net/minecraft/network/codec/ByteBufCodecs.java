// Stand-in for Minecraft's ByteBufCodecs: the stream codecs for plain values.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);

    public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> buf.writeUtf(s, maxLength), buf -> buf.readUtf(maxLength));
    }

    /** Encoding is not capped, as in the game; decoding refuses a longer array. */
    public static StreamCodec<FriendlyByteBuf, byte[]> byteArray(int maxLength) {
        return StreamCodec.of(FriendlyByteBuf::writeByteArray, buf -> buf.readByteArray(maxLength));
    }

    private ByteBufCodecs() {
    }
}
