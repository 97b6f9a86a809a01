// Stand-in for Minecraft's GuiGraphics: paints fills, text, dynamic textures and tooltips into an ARGB image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnText = new ArrayList<>();
    @Nullable private Rectangle scissor;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public BufferedImage image() {
        return image;
    }

    public List<String> drawnText() {
        return drawnText;
    }

    public void save(Path png) {
        try {
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A second call replaces the area and disableScissor clears it, unlike the game, which keeps a
     * stack and restores the outer area on disable.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        scissor = null;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        int dx = dx(), dy = dy();
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++)
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) paint(x + dx, y + dy, argb);
    }

    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        // When getTexture gives null or no uploaded image, nothing is drawn; the game shows its
        // missing texture for an unknown id.
        DynamicTexture dynamic = Minecraft.getInstance().getTextureManager().getTexture(texture);
        NativeImage src = dynamic == null ? null : dynamic.uploaded();
        if (src == null) return;
        int dx = dx(), dy = dy();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int sx = (int) Math.floor((u + i) * src.getWidth() / textureWidth);
                int sy = (int) Math.floor((v + j) * src.getHeight() / textureHeight);
                if (sx < 0 || sy < 0 || sx >= src.getWidth() || sy >= src.getHeight()) continue;
                int abgr = src.getPixelRGBA(sx, sy);
                paint(x + i + dx, y + j + dy, abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF);
            }
        }
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        // Records every drawn string for tests to read, which the game's GuiGraphics does not do.
        drawnText.add(text);
        if ((colour & 0xFC000000) == 0) colour |= 0xFF000000;
        Graphics2D g = image.createGraphics();
        if (scissor != null) g.setClip(scissor);
        g.translate(dx(), dy());
        if (shadow) font.draw(g, text, x + 1, y + 1, (colour & 0xFCFCFC) >> 2 | colour & 0xFF000000);
        int end = font.draw(g, text, x, y, colour);
        g.dispose();
        return end;
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getString(), x, y, colour, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int colour) {
        return drawString(font, text, x, y, colour, true);
    }

    public int drawString(Font font, Component text, int x, int y, int colour) {
        return drawString(font, text.getString(), x, y, colour, true);
    }

    public void drawCenteredString(Font font, String text, int centreX, int y, int colour) {
        drawString(font, text, centreX - font.width(text) / 2, y, colour, true);
    }

    public void drawCenteredString(Font font, Component text, int centreX, int y, int colour) {
        drawCenteredString(font, text.getString(), centreX, y, colour);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderComponentTooltip(font, List.of(text), x, y);
    }

    /** Draws the lines in a dark box beside the mouse, kept on screen. */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() * 10 - 2;
        int left = x + 12, top = y - 12;
        if (left + w + 4 > guiWidth()) left = Math.max(4, x - 16 - w);
        top = Math.max(4, Math.min(top, guiHeight() - h - 4));
        fill(left - 4, top - 4, left + w + 4, top + h + 4, 0xF0100010);
        fill(left - 3, top - 3, left + w + 3, top + h + 3, 0xFF5000A0);
        fill(left - 2, top - 2, left + w + 2, top + h + 2, 0xF0100010);
        for (Component line : lines) {
            int colour = line instanceof MutableComponent m && m.colour() != null ? m.colour().getColor() : 0xFFFFFFFF;
            drawString(font, line, left, top, colour, true);
            top += 10;
        }
    }

    /**
     * Only the pose's translation moves drawing here; scale and rotation are ignored, whereas the
     * game applies the whole matrix to fills, blits and text.
     */
    private int dx() {
        return Math.round(pose.last().pose().m30());
    }

    private int dy() {
        return Math.round(pose.last().pose().m31());
    }

    private void paint(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) return;
        if (scissor != null && !scissor.contains(x, y)) return;
        image.setRGB(x, y, blend(argb, image.getRGB(x, y)));
    }

    private static int blend(int src, int dst) {
        int sa = src >>> 24, da = dst >>> 24;
        if (sa == 255 || da == 0) return src;
        if (sa == 0) return dst;
        int oa = sa + da * (255 - sa) / 255;
        int out = oa << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int s = src >> shift & 0xFF, d = dst >> shift & 0xFF;
            out |= (s * sa * 255 + d * da * (255 - sa)) / (oa * 255) << shift;
        }
        return out;
    }
}
