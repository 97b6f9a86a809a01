// Stand-in for Minecraft's Font: measures and draws GUI text with one fixed AWT font.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class Font {
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private static final FontMetrics METRICS = prepare(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()).getFontMetrics();


    public int width(String text) {
        // Widths come from a monospaced AWT font at size 8, so they can differ from the game's
        // glyph widths for the same text.
        return METRICS.stringWidth(text);
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }

    /** Draws text with its top at y (baseline y + 7); returns the end x. */
    int draw(Graphics2D g, String text, int x, int y, int argb) {
        prepare(g).setColor(new Color(argb, true));
        g.drawString(text, x, y + 7);
        return x + width(text);
    }

    private static Graphics2D prepare(Graphics2D g) {
        g.setFont(AWT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        return g;
    }
}
