// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, decodes it and runs its handler on the other side.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** From the client's player to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        Player sender = Minecraft.getInstance().player;
        if (sender == null) {
            throw new IllegalStateException("No connection to send " + payload.type().id() + " over");
        }
        deliver(payload, true, sender);
    }

    /** To a player's client; only the one client's own player has one. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Other players get nothing here, unlike NeoForge, which sends to that player's
        // connection.
        if (Minecraft.getInstance().player == player) {
            deliver(payload, false, player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player player) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go "
                    + (toServer ? "to the server" : "to the client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.BUILT_IN);
        registration.codec().encode(buf, (T) payload);
        T decoded = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        // The handler runs synchronously inside the send call, unlike NeoForge, which handles the
        // packet after it crosses the connection.
        registration.handler().handle(decoded, () -> player);
    }

    private PacketDistributor() {
    }
}
