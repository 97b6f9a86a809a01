// Stand-in for Minecraft's client: the player, level, screen, options and textures of the one client, ticked and drawn by the host.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public Player player;
    @Nullable
    public Level level;
    @Nullable
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The HUD layers in drawing order: vanilla ones, then whatever mods registered among them. */
    public final LinkedHashMap<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    @Nullable
    private Entity cameraEntity;
    private boolean blurred;

    private Minecraft() {
        // Plain marks for the vanilla HUD, so a frame shows which layers were drawn.
        Map<ResourceLocation, int[]> marks = Map.of(
                VanillaGuiLayers.HOTBAR, new int[] {-91, -22, 91, 0, 0xFF5A5A5A},
                VanillaGuiLayers.EXPERIENCE_BAR, new int[] {-91, -28, 91, -24, 0xFF7FD04A},
                VanillaGuiLayers.PLAYER_HEALTH, new int[] {-91, -38, -10, -30, 0xFFD03030},
                VanillaGuiLayers.FOOD_LEVEL, new int[] {10, -38, 91, -30, 0xFF9A6B3A},
                VanillaGuiLayers.ARMOR_LEVEL, new int[] {-91, -48, -10, -40, 0xFFB0B0B0});
        for (ResourceLocation id : VanillaGuiLayers.ALL) {
            int[] m = marks.get(id);
            guiLayers.put(id, (g, delta) -> {
                if (m != null) {
                    g.fill(g.guiWidth() / 2 + m[0], g.guiHeight() + m[1], g.guiWidth() / 2 + m[2], g.guiHeight() + m[3], m[4]);
                } else if (id.equals(VanillaGuiLayers.CROSSHAIR)) {
                    g.fill(g.guiWidth() / 2 - 4, g.guiHeight() / 2, g.guiWidth() / 2 + 5, g.guiHeight() / 2 + 1, 0xFFFFFFFF);
                    g.fill(g.guiWidth() / 2, g.guiHeight() / 2 - 4, g.guiWidth() / 2 + 1, g.guiHeight() / 2 + 5, 0xFFFFFFFF);
                }
            });
        }
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        // Gives a new listener over the player's server on each call, and null unless the player
        // is a ServerPlayer; the game's client returns its one live connection instead.
        return player instanceof ServerPlayer serverPlayer ? new ClientPacketListener(serverPlayer.server) : null;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public void execute(Runnable task) {
        // Runs the task at once on the calling thread; the game's client queues a task given from
        // another thread for its main thread.
        task.run();
    }

    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) {
            old.removed();
        }
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    @Nullable
    public Entity getCameraEntity() {
        // Falls back to the player while no camera entity is set; the game's client returns the
        // field as it is.
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(@Nullable Entity entity) {
        this.cameraEntity = entity;
    }

    /** The host's login of the client's player. */
    public void joinWorld(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
        this.cameraEntity = player;
    }

    /** The host's logout of the client's player. */
    public void leaveWorld() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
        cameraEntity = null;
    }

    /** One client tick: the open screen, then ClientTickEvent.Post. */
    public void tick() {
        if (player != null) {
            level = player.level();
        }
        if (screen != null) {
            screen.tick();
        }
        // Posts only ClientTickEvent.Post; the game also posts ClientTickEvent.Pre before its
        // tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the world view (a plain sky), the hand, the HUD layers, then the open screen. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        blurred = false;
        if (player != null && level != null) {
            graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF78A7FF);
            if (!NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled()) {
                graphics.fill(GUI_WIDTH - 120, GUI_HEIGHT - 60, GUI_WIDTH - 70, GUI_HEIGHT, 0xFFC8906A);
            }
            guiLayers.forEach((id, layer) -> {
                if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(id)).isCanceled()) {
                    layer.render(graphics, DeltaTracker.ONE);
                }
            });
        }
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 1f);
        }
        return graphics;
    }

    /** A screen's background blurs the world behind it; as in the game, a second blur in one frame throws. */
    public void blurBehindScreen() {
        if (blurred) {
            throw new IllegalStateException("Can only blur once per frame");
        }
        blurred = true;
    }
}
