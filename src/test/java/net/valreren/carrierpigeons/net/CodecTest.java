/*
 * Sends each network payload through the StreamCodec registered for its type, as a real packet
 * would be. Each test checks that the payload comes back equal and that the buffer is fully
 * consumed. The tests pin down which oversized fields the writer refuses, which lists the reader
 * cuts to 256 entries, and how the reader treats bad input written by hand. The raw field always
 * holds the buffer from the latest wire call, so every readableBytes check must follow directly
 * after the trip it is about.
 */
package net.valreren.carrierpigeons.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.net.Packets.Board;
import net.valreren.carrierpigeons.net.Packets.MapData;

import org.junit.jupiter.api.Test;

class CodecTest extends HostTest {
    /**
     * A fixed UUID, so PigeonStatus values built by status compare equal after a trip.
     */
    private static final UUID ID = UUID.fromString("0-1-2-3-4");
    /**
     * Replaced on every wire call. It is read after a trip to confirm that decoding used every
     * byte.
     */
    private ByteBuf raw;

    @Test
    void everyPayloadComesBackWholeAtItsCaps() {
        // Each payload sits exactly at its limits: a 48-character dispatch name, a 64-character
        // spy label and status strings of 64, 48 and 128 characters.
        for (CustomPacketPayload p : List.of(new Packets.MapRequest(-5, -300000, 3, 42),
                new Packets.Dispatch(7, 2, new BlockPos(-10, 70, 20), "n".repeat(48)), new Packets.PigeonAction(2, 99),
                new Packets.Spy(2, ID, 12.5f, -30f, true), new Packets.BoardRequest(1, new BlockPos(1, -2, 3)),
                new Packets.SpyState(true, 5, "l".repeat(64)),
                board(status("n".repeat(64), "b".repeat(48), "m".repeat(128))))) {
            assertEquals(p, trip(p));
            // A leftover byte would mean the encoder wrote more than the decoder read.
            assertEquals(0, raw.readableBytes(), p.toString());
        }
        // MapData is checked field by field because a record's equals compares its array component
        // by reference. The pixels are checked separately with assertArrayEquals.
        byte[] pixels = new byte[512 * 512];
        pixels[7] = 45;
        MapMarker marker = new MapMarker(-300, 7000, MapMarker.Kind.DESTINATION, "l".repeat(64));
        MapData back = trip(new MapData(-1, 2, 3, 512, pixels, List.of(marker)));
        assertEquals(List.of(-1, 2, 3, 512, List.of(marker)),
                List.of(back.centreX(), back.centreZ(), back.zoom(), back.size(), back.markers()));
        assertArrayEquals(pixels, back.pixels());
    }

    @Test
    void oversizeContentIsRefusedOrCut() {
        // Each payload is one character or one marker label over a cap, so encoding it is expected
        // to throw.
        for (CustomPacketPayload p : List.of(new Packets.Dispatch(0, 0, BlockPos.ZERO, "n".repeat(49)),
                new Packets.SpyState(true, 0, "l".repeat(65)), map(new byte[0], List.of(marker("l".repeat(65)))),
                board(status("n".repeat(65), "", "")), board(status("", "b".repeat(49), "")),
                board(status("", "", "m".repeat(129)))))
            assertThrows(RuntimeException.class, () -> codec(p).encode(wire(b -> {}), p), p.toString());
        // The pixels are capped only when read.
        assertThrows(RuntimeException.class, () -> trip(map(new byte[512 * 512 + 1], List.of())));
        // 300 markers are written, but the decoder keeps 256. The check below shows that it still
        // consumes the bytes of the extra 44.
        assertEquals(256, trip(map(new byte[0], Collections.nCopies(300, marker("")))).markers().size());
        assertEquals(0, raw.readableBytes(), "no marker past the cap is left unread");
        // Board rows follow the same rule: 300 written, 256 kept, and nothing left unread.
        assertEquals(256, trip(new Board(0, Collections.nCopies(300, status("", "", "")))).birds().size());
        assertEquals(0, raw.readableBytes(), "no row past the cap is left unread");
    }

    @Test
    void theReaderRefusesLongStringsAndDefaultsAnUnknownMarkerKind() {
        // Written by hand, as a peer that skips the caps would write them.
        assertThrows(RuntimeException.class, () -> MapMarker.STREAM_CODEC.decode(wire(b -> b.writeVarInt(0).writeVarInt(0)
                .writeVarInt(0).writeUtf("l".repeat(65), 99))));
        // Each pass makes one of name, breed or modules one character too long (65, 49 or 129),
        // keeping the other two empty.
        for (int i = 0; i < 3; i++) {
            String[] strings = {"", "", ""};
            strings[i] = "s".repeat(new int[] {65, 49, 129}[i]);
            assertThrows(RuntimeException.class, () -> PigeonStatus.STREAM_CODEC.decode(wire(b -> {
                // The fields are written in the order PigeonStatus's codec reads them, with the
                // modules string and a boolean last. The limits of 99 and 199 only let the writer
                // accept the long strings.
                b.writeUUID(ID).writeVarInt(0).writeUtf(strings[0], 99).writeUtf(strings[1], 99);
                b.writeVarInt(0).writeVarInt(0).writeBlockPos(BlockPos.ZERO).writeBlockPos(BlockPos.ZERO);
                b.writeFloat(0).writeVarInt(0).writeFloat(0).writeFloat(0);
                b.writeUtf(strings[2], 199).writeBoolean(false);
            })));
        }
        // The ordinals -1 and 6 are both outside the marker kinds, and each decodes to SELF.
        for (int ordinal : new int[] {-1, 6})
            assertEquals(MapMarker.Kind.SELF, MapMarker.STREAM_CODEC.decode(wire(b -> b.writeVarInt(0).writeVarInt(0)
                    .writeVarInt(ordinal).writeUtf("", 1))).kind());
    }

    private static MapMarker marker(String label) {
        return new MapMarker(1, 1, MapMarker.Kind.LOFT, label);
    }

    private static MapData map(byte[] pixels, List<MapMarker> markers) {
        return new MapData(0, 0, 0, 0, pixels, markers);
    }

    private static PigeonStatus status(String name, String breed, String modules) {
        return new PigeonStatus(ID, 3, name, breed, 2, 1, new BlockPos(-4, 5, 6), new BlockPos(7, -8, 9), 0.5f, 61,
                7.5f, 10f, modules, true);
    }

    private static Board board(PigeonStatus status) {
        return new Board(1, List.of(status));
    }

    /**
     * Starts a fresh buffer for each call and repoints raw at it, so the tests can later inspect
     * what is left in it.
     */
    private RegistryFriendlyByteBuf wire(Consumer<RegistryFriendlyByteBuf> writer) {
        raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, level.registryAccess());
        writer.accept(buf);
        return buf;
    }

    /** Encodes and decodes through the codec registered for the payload's type, as a packet goes. */
    private <T extends CustomPacketPayload> T trip(T payload) {
        // The encode happens inside the wire writer, so the decode reads the very buffer that raw
        // now holds.
        return codec(payload).decode(wire(b -> codec(payload).encode(b, payload)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> StreamCodec<RegistryFriendlyByteBuf, T> codec(T payload) {
        // The codec is looked up by the payload's type id. The double cast goes through wildcards
        // because the registration stores it untyped.
        var registration = PayloadRegistrar.REGISTERED.get(payload.type().id());
        return (StreamCodec<RegistryFriendlyByteBuf, T>) (StreamCodec<?, ?>) registration.codec();
    }
}
