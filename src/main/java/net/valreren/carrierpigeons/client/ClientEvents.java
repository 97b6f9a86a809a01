package net.valreren.carrierpigeons.client;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.net.Packets;

/**
 * Client-side glue between the spy view and vanilla.
 *
 * <p>Sends steering while spying, ends the view on the sneak key, hides the hand and
 * most of the HUD while watching, and resets the spy and map state on logout.
 */
@EventBusSubscriber(modid = "carrierpigeons", value = Dist.CLIENT)
public final class ClientEvents {

    /** Interface that has no business floating over a bird's point of view. */
    private static final Set<ResourceLocation> HIDDEN_WHILE_WATCHING = Set.of(
            VanillaGuiLayers.HOTBAR,
            VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.AIR_LEVEL,
            VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.JUMP_METER,
            VanillaGuiLayers.SELECTED_ITEM_NAME,
            VanillaGuiLayers.CROSSHAIR);

    /**
     * Runs after each client tick, but only acts while spying.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The player and level are checked too, since client ticks also run with no world loaded.
        if (!SpyClient.active() || mc.player == null || mc.level == null) return;

        // The vanilla sneak key, looked up through the options so that a rebinding
        // applies here too.
        if (mc.options.keyShift.isDown()) {
            // Sent before end(), which clears pigeonId(); reversed, the packet would carry the
            // cleared id. The return skips steering on the same tick.
            PacketDistributor.sendToServer(new Packets.Spy(Packets.Spy.STOP, SpyClient.pigeonId(), 0, 0, false));
            SpyClient.end();
            return;
        }

        // Sends steering only when something changed; see SpyClient.tick.
        SpyClient.tick();
    }

    /** Hides the player's hand while watching. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // The first-person hand stays hidden for the whole time spying.
        if (SpyClient.active()) event.setCanceled(true);
    }

    /** Hides the HUD layers listed above while watching. */
    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        // Layers not in the set, such as chat, still draw. The spy frame is not in the set, so it
        // stays visible.
        if (SpyClient.active() && HIDDEN_WHILE_WATCHING.contains(event.getName())) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs on every logout; both calls leave nothing held even when no spy view or map was open.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        SpyClient.end();      // so we do not log back in looking through a pigeon's eyes
        MapClient.release();  // so a stale texture is not leaked between worlds
    }

    private ClientEvents() {}
}
