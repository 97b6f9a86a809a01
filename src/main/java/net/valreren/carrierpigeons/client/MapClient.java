package net.valreren.carrierpigeons.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.MapColor;
import net.valreren.carrierpigeons.net.MapMarker;
import net.valreren.carrierpigeons.net.Packets;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side holder for the map the server last sent us: a single dynamic
 * texture plus the centre, zoom, size and markers that came with it.
 */
public final class MapClient {

    /**
     * Name under which the texture manager registers the dynamic texture.
     */
    private static final String TEXTURE_NAME = "carrierpigeons_map";

    @Nullable private static DynamicTexture texture;
    @Nullable private static ResourceLocation textureId;

    private static int centreX, centreZ, zoom, size;
    private static List<MapMarker> markers = List.of();
    private static boolean ready;

    /**
     * Upload an incoming snapshot.
     *
     * Must run on the client thread, which is why the handler hands it straight to
     * {@code execute} rather than doing anything here: the texture manager belongs to
     * the render thread.
     */
    public static void accept(Packets.MapData data) {
        Minecraft.getInstance().execute(() -> upload(data));
    }

    private static void upload(Packets.MapData data) {
        int n = data.size();

        // Re-allocate only when the size changes; otherwise the existing texture is
        // overwritten in place.
        if (texture == null || texture.getPixels() == null
                || texture.getPixels().getWidth() != n) {
            // The old texture goes before the new one is registered, so at most one is held. Width
            // alone is compared since the texture is always square.
            release();
            texture = new DynamicTexture(n, n, false);
            textureId = Minecraft.getInstance().getTextureManager().register(TEXTURE_NAME, texture);
        }

        NativeImage pixels = texture.getPixels();
        if (pixels == null) return;

        byte[] in = data.pixels();
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int i = y * n + x;
                // A pixel array shorter than n*n pads with 0, which draws as unexplored.
                int b = i < in.length ? in[i] & 0xFF : 0;
                int argb;
                // The low two bits of a packed map colour are the shade and the rest the colour
                // id; id 0 means no colour, so values 0 to 3 all count as unexplored.
                if (b >> 2 == 0) {
                    // Unexplored: a faint pattern, not a flat grey, so "nothing here"
                    // and "nobody looked" never look like the same thing.
                    argb = unexplored(x, y);
                } else {
                    argb = MapColor.getColorFromPackedId(b);
                }
                pixels.setPixelRGBA(x, y, argb);
            }
        }
        // Pushes the edited pixels to the GPU; without this the old image stays on screen.
        texture.upload();

        // Metadata is set only after the pixels, so ready() turns true only once an image is
        // uploaded.
        centreX = data.centreX();
        centreZ = data.centreZ();
        zoom = data.zoom();
        size = n;
        markers = data.markers();
        ready = true;
    }

    private static int unexplored(int x, int y) {
        // Diagonal stripes in two dark greys, repeating every 8 pixels.
        boolean light = ((x + y) & 7) < 2;
        // Two of every eight diagonals are light: x+y = 9 gives 9&7 = 1, light; x+y = 10 gives 2,
        // dark.
        return light ? 0xFF1B1E24 : 0xFF15171C;
    }

    /** Drop the texture, e.g. on disconnect. */
    public static void release() {
        // Unregisters from the texture manager first, then closes the texture.
        if (textureId != null) {
            Minecraft.getInstance().getTextureManager().release(textureId);
        }
        if (texture != null) texture.close();
        texture = null;
        textureId = null;
        // ready() stays false until the next upload.
        ready = false;
    }

    public static boolean ready() {
        // Also requires a registered texture, so once this is true textureId() is not null.
        return ready && textureId != null;
    }

    @Nullable
    public static ResourceLocation textureId() {
        return textureId;
    }

    public static int centreX() {
        return centreX;
    }

    public static int centreZ() {
        return centreZ;
    }

    public static int zoom() {
        return zoom;
    }

    public static int size() {
        return size;
    }

    public static List<MapMarker> markers() {
        return markers;
    }

    private MapClient() {}
}
