// Stand-in for Minecraft's TextureManager: dynamic textures registered under generated ids.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", "dynamic/" + name + "_" + n);
        textures.put(id, texture);
        return id;
    }

    public void release(ResourceLocation id) {
        textures.remove(id);
    }

    @Nullable
    public DynamicTexture getTexture(ResourceLocation id) {
        // An unknown id gives null here; the game's manager creates and loads a texture for it
        // instead.
        return textures.get(id);
    }
}
