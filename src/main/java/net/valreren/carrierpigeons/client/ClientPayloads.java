package net.valreren.carrierpigeons.client;

import net.minecraft.client.Minecraft;
import net.valreren.carrierpigeons.client.screen.BoardScreen;
import net.valreren.carrierpigeons.net.Packets;

/**
 * Client-side handlers for the payloads the server sends.
 */
public final class ClientPayloads {

    /**
     * MapClient.accept moves the work onto the client thread itself.
     */
    public static void onMapData(Packets.MapData data) {
        MapClient.accept(data);
    }

    public static void onBoard(Packets.Board data) {
        Minecraft mc = Minecraft.getInstance();
        // Screens may only be changed on the client thread, so the work is queued there.
        mc.execute(() -> {
            // If the board is already open for this context, refresh it in place rather
            // than re-opening it.
            if (mc.screen instanceof BoardScreen board && board.context() == data.context()) {
                board.update(data.birds());
            } else {
                mc.setScreen(new BoardScreen(data.context(), data.birds()));
            }
        });
    }

    public static void onSpyState(Packets.SpyState data) {
        Minecraft.getInstance().execute(() -> {
            // A second begin while already spying keeps the camera type saved by the first.
            if (data.active()) SpyClient.begin(data.entityId(), data.label());
            else SpyClient.end();
        });
    }

    private ClientPayloads() {}
}
