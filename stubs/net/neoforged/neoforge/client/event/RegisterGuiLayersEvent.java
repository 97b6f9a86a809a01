// Stand-in for NeoForge's RegisterGuiLayersEvent: where a mod adds HUD layers among the vanilla ones.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final LinkedHashMap<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(LinkedHashMap<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        if (!layers.containsKey(other) || layers.containsKey(id)) {
            throw new IllegalArgumentException("Cannot register layer " + id + " above " + other);
        }
        List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> order = new ArrayList<>(layers.entrySet());
        layers.clear();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> entry : order) {
            layers.put(entry.getKey(), entry.getValue());
            if (entry.getKey().equals(other)) {
                layers.put(id, layer);
            }
        }
    }
}
