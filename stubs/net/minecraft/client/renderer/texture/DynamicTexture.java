// Stand-in for Minecraft's DynamicTexture: an editable NativeImage plus the copy last uploaded for drawing.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import org.jetbrains.annotations.Nullable;

public class DynamicTexture {
    @Nullable private NativeImage pixels;
    @Nullable private NativeImage uploaded;

    public DynamicTexture(int width, int height, boolean useCalloc) {
        pixels = new NativeImage(width, height, useCalloc);
    }

    @Nullable
    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        if (pixels == null) return;
        NativeImage copy = new NativeImage(pixels.getWidth(), pixels.getHeight(), false);
        for (int y = 0; y < copy.getHeight(); y++)
            for (int x = 0; x < copy.getWidth(); x++) copy.setPixelRGBA(x, y, pixels.getPixelRGBA(x, y));
        uploaded = copy;
    }

    /** What drawing sees: the last uploaded pixels, or null before the first upload or after close. */
    @Nullable
    public NativeImage uploaded() {
        return uploaded;
    }

    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        uploaded = null;
    }
}
