package net.valreren.carrierpigeons.client.screen;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Flat-colour GUI primitives, drawn with fills only.
 */
public final class GuiPainter {

    private static final int BORDER = 0xFF000000;
    private static final int BODY = 0xFFC6C6C6;
    private static final int HIGHLIGHT = 0xFFFFFFFF;
    private static final int SHADOW = 0xFF555555;
    private static final int SLOT_TOP_LEFT = 0xFF373737;
    private static final int SLOT_BOTTOM_RIGHT = 0xFFFFFFFF;
    private static final int SLOT_INNER = 0xFF8B8B8B;
    private static final int SLOT_DEAD = 0xFF6A6A6A;
    private static final int TRACK = 0xFF3A3A3A;

    /** Classic raised panel. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // Fill order matters, because each later fill paints over the earlier ones. The shadow
        // strips, drawn last, take the bottom-left and top-right corners.
        g.fill(x, y, x + w, y + h, BORDER);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, BODY);
        g.fill(x + 1, y + 1, x + w - 1, y + 3, HIGHLIGHT);
        g.fill(x + 1, y + 1, x + 3, y + h - 1, HIGHLIGHT);
        g.fill(x + 1, y + h - 3, x + w - 1, y + h - 1, SHADOW);
        g.fill(x + w - 3, y + 1, x + w - 1, y + h - 1, SHADOW);
    }

    /** Darker panel, used on the board screens. */
    public static void darkPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF101216);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF1D2027);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFF3A414F);
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF090A0D);
    }

    /** Classic recessed 18x18 item slot. Origin is the top-left of the slot. */
    public static void slot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT_TOP_LEFT);
        // This covers all but the top and left 1 px, leaving them dark. The inner fill then leaves
        // a 1 px white bottom and right edge.
        g.fill(x + 1, y + 1, x + 18, y + 18, SLOT_BOTTOM_RIGHT);
        g.fill(x + 1, y + 1, x + 17, y + 17, SLOT_INNER);
    }

    /** An 18x18 slot marked as unusable with a dash across it. */
    public static void deadSlot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, SLOT_TOP_LEFT);
        g.fill(x + 1, y + 1, x + 17, y + 17, SLOT_DEAD);
        g.fill(x + 5, y + 8, x + 13, y + 10, 0xFF565656);
    }

    /** An 18x18 socket, filled with the given colour or shown empty. */
    public static void socket(GuiGraphics g, int x, int y, int accent, boolean filled) {
        g.fill(x, y, x + 18, y + 18, SLOT_TOP_LEFT);
        // The accent is ORed with opaque alpha, so callers may pass plain 0xRRGGBB.
        g.fill(x + 1, y + 1, x + 17, y + 17, filled ? 0xFF000000 | accent : SLOT_INNER);
        if (!filled) {
            g.fill(x + 4, y + 4, x + 14, y + 14, 0xFF787878);
            g.fill(x + 5, y + 5, x + 13, y + 13, SLOT_INNER);
        }
    }

    /** Horizontal progress bar with a thin top highlight. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int colour) {
        g.fill(x, y, x + w, y + h, TRACK);
        // The fraction is clamped to 0..1 and rounded. For example, w = 88 at 0.5 fills 44 px.
        int filled = Math.round(w * Math.max(0F, Math.min(1F, fraction)));
        // A zero-width fill is skipped, so an empty bar shows only the track.
        if (filled > 0) {
            g.fill(x, y, x + filled, y + h, 0xFF000000 | colour);
            // This is a 1 px translucent white line across the filled part only.
            g.fill(x, y, x + filled, y + 1, 0x50FFFFFF);
        }
    }

    /** Plain outline rectangle, no fill. */
    public static void outline(GuiGraphics g, int x, int y, int w, int h, int colour) {
        g.fill(x, y, x + w, y + 1, colour);
        g.fill(x, y + h - 1, x + w, y + h, colour);
        g.fill(x, y, x + 1, y + h, colour);
        g.fill(x + w - 1, y, x + w, y + h, colour);
    }

    /**
     * A filled diamond, built row by row with widening spans.
     */
    public static void diamond(GuiGraphics g, int cx, int cy, int radius, int colour) {
        for (int dy = -radius; dy <= radius; dy++) {
            int span = radius - Math.abs(dy);
            // The right edge is exclusive, hence +1. Radius 2 gives rows 1, 3, 5, 3, 1 px wide,
            // centred on cx.
            g.fill(cx - span, cy + dy, cx + span + 1, cy + dy + 1, colour);
        }
    }

    private GuiPainter() {
    }
}
