// Stand-in for Minecraft's LayeredDraw: only its Layer type, one piece of the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public final class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }

    private LayeredDraw() {}
}
