package net.valreren.carrierpigeons.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * The frame drawn while looking through a pigeon's eyes: corner brackets, edge bars,
 * a blinking "live" marker with the bird's label, the camera position and the exit hint.
 */
public class SpyOverlay implements LayeredDraw.Layer {

    private static final int FRAME = 0xCC3AAE8C;
    private static final int INK = 0xFFD9F5EA;
    private static final int MUTED = 0x99A9C4BA;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        if (!SpyClient.active()) return;

        Minecraft mc = Minecraft.getInstance();
        int w = graphics.guiWidth();
        int h = graphics.guiHeight();

        // Corner brackets rather than a full frame, so as little of the view as
        // possible is covered.
        int inset = 14;
        int arm = 26;
        // Each call gives a corner point and the directions its arms run, inward from the screen
        // corner.
        bracket(graphics, inset, inset, arm, 1, 1);
        bracket(graphics, w - inset, inset, arm, -1, 1);
        bracket(graphics, inset, h - inset, arm, 1, -1);
        bracket(graphics, w - inset, h - inset, arm, -1, -1);

        // Faint bars along the top and bottom edges.
        graphics.fill(0, 0, w, 3, 0x60000000);
        graphics.fill(0, h - 3, w, h, 0x60000000);

        // Who we are looking through.
        boolean blink = (mc.level != null ? mc.level.getGameTime() : 0L) % 20L < 12L;
        // 20 ticks per cycle: lit for 12, dark for 8. With no level the time reads as 0, so it
        // stays lit.
        if (blink) {
            graphics.fill(inset + 6, inset + 10, inset + 12, inset + 16, 0xFFE0685A);
        }
        graphics.drawString(mc.font, Component.translatable("gui.carrierpigeons.spy.live"),
                inset + 16, inset + 8, INK, true);
        // The label sits 12 pixels below the live marker's text.
        graphics.drawString(mc.font, SpyClient.label(),
                inset + 16, inset + 20, MUTED, true);

        // Where.
        Entity camera = mc.getCameraEntity();
        // The camera entity need not be the player.
        if (camera != null) {
            // The int cast truncates toward zero, so x = -3.7 shows as -3.
            String here = (int) camera.getX() + ", " + (int) camera.getY() + ", " + (int) camera.getZ();
            graphics.drawString(mc.font, here, inset + 16, h - inset - 20, INK, true);
        }

        // The exit hint, in the corner rather than in the way.
        graphics.drawString(mc.font, Component.translatable("gui.carrierpigeons.spy.exit"),
                inset + 16, h - inset - 9, MUTED, true);
    }

    /** One corner bracket; {@code dx},{@code dy} say which way the arms run. */
    private void bracket(GuiGraphics g, int x, int y, int arm, int dx, int dy) {
        // Bar thickness. For the top-right corner (x = w-14, dx = -1, dy = 1) the horizontal bar
        // covers w-40..w-14 on rows 14..16 and the vertical one w-16..w-14 on rows 14..40; both
        // end at the corner point.
        final int t = 2;
        int xx = dx > 0 ? x : x - arm;
        int yy = dy > 0 ? y : y - t;
        g.fill(xx, yy, xx + arm, yy + t, FRAME);
        xx = dx > 0 ? x : x - t;
        yy = dy > 0 ? y : y - arm;
        g.fill(xx, yy, xx + t, yy + arm, FRAME);
    }
}
