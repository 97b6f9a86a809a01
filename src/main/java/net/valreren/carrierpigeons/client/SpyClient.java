package net.valreren.carrierpigeons.client;

import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.net.Packets;

/**
 * Client-side state for looking through a pigeon, and the send-side of steering it.
 *
 * <p>While active, the player's yaw, pitch and forward key are sent to the server,
 * but only when they change or while forward is held.
 */
public final class SpyClient {

    /**
     * Returned by pigeonId() when nothing is remembered, so the getter never yields null.
     */
    private static final UUID NOBODY = new UUID(0L, 0L);

    private static boolean active;
    private static int pigeonEntityId = -1;
    private static String label = "";
    private static UUID pigeonId = NOBODY;

    /** The camera type in use before spying, so we can hand it back exactly. */
    private static CameraType previousView = CameraType.FIRST_PERSON;

    // Only frames that actually change something are sent.
    private static float lastYaw = Float.NaN;
    /**
     * NaN equals nothing, so the first tick after begin() always sends.
     */
    private static float lastPitch = Float.NaN;
    private static boolean lastForward;

    /** Open the view. Called when the server reports that spying has started. */
    public static void begin(int entityId, String label) {
        Minecraft mc = Minecraft.getInstance();

        // Remember the current view so end() can restore it, then switch to first person.
        if (!active) previousView = mc.options.getCameraType();
        // The previous view is saved only on the first begin, so a repeat call cannot overwrite it
        // with FIRST_PERSON.
        mc.options.setCameraType(CameraType.FIRST_PERSON);

        active = true;
        pigeonEntityId = entityId;
        SpyClient.label = label;
        // Reset so the new pigeon gets a full steering packet on the next tick.
        lastYaw = lastPitch = Float.NaN;
        lastForward = false;
    }

    /** Hand the controls back. Safe to call when we never held them. */
    public static void end() {
        // The camera is restored only if spying, so extra calls leave the player's choice alone.
        if (active) Minecraft.getInstance().options.setCameraType(previousView);
        active = false;
        pigeonEntityId = -1;
        label = "";
        pigeonId = NOBODY;
    }

    public static boolean active() {
        return active;
    }

    public static String label() {
        return label;
    }

    public static void remember(UUID id) {
        // null is stored as NOBODY.
        pigeonId = id == null ? NOBODY : id;
    }

    public static UUID pigeonId() {
        return pigeonId;
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (!active || mc.player == null) return;

        float yaw = mc.player.getYRot();
        float pitch = mc.player.getXRot();
        boolean forward = mc.options.keyUp.isDown();

        // Nothing moved, nothing to say. Avoids spending a packet every tick on a
        // player who has let go of both the mouse and the forward key.
        if (!forward && forward == lastForward && yaw == lastYaw && pitch == lastPitch) return;

        // Sends every tick while forward is held, and once more on release: holding forward 3
        // ticks then letting go sends 4 packets. Floats are compared exactly, so any mouse
        // movement sends.
        lastYaw = yaw;
        lastPitch = pitch;
        lastForward = forward;

        // The id comes from remember(), not begin(), and is NOBODY until remember() is called.
        PacketDistributor.sendToServer(new Packets.Spy(Packets.Spy.CONTROL, pigeonId, yaw, pitch, forward));
    }

    private SpyClient() {}
}
