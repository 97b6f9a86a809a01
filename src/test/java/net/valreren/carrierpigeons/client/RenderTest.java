/*
 * Renders a pigeon through its registered entity renderer into a capturing buffer source, then
 * checks which render types were asked for and how tall the drawn geometry is. draw() resets the
 * capture before each render, so each assertion reads one render only.
 */
package net.valreren.carrierpigeons.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.carrierpigeons.CarrierPigeons;
import net.valreren.carrierpigeons.HostTest;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.pigeon.Pigeons;

import org.junit.jupiter.api.Test;

class RenderTest extends HostTest {
    private final List<RenderType> types = new ArrayList<>();
    private float low, high;

    /** Draws the pigeon through its registered renderer, keeping the render types and the height drawn. */
    private void draw(PigeonEntity pigeon) {
        types.clear();
        low = Float.MAX_VALUE;
        high = -Float.MAX_VALUE;
        // The buffer source records every requested render type and hands back a consumer that
        // only tracks the lowest and highest vertex y.
        mc.getEntityRenderDispatcher().getRenderer(pigeon).render(pigeon, 0, 0, new PoseStack(), type -> {
            types.add(type);
            return (x, y, z) -> {
                low = Math.min(low, y);
                high = Math.max(high, y);
                return null;
            };
        }, 0xF000F0);
    }

    @Test
    void aPigeonIsDrawnInItsBreedsTextureWithAParcelOnlyWhileCarryingAndSmallerAsABaby() {
        PigeonEntity pigeon = pigeon(Pigeons.SNOW, 2, 2);
        RenderType body = RenderType.entityCutoutNoCull(Pigeons.SNOW.texture());
        draw(pigeon);
        assertEquals(List.of(body), types);
        // The adult height is the reference for the baby check that follows.
        float adult = high - low;
        // An age of -24000 makes the pigeon a baby; its drawn height must be 0.75 of the adult's.
        pigeon.setAge(-24000);
        draw(pigeon);
        assertEquals(0.75f * adult, high - low, 1e-5);

        pigeon.setAge(0);
        pigeon.cargo().setItem(0, new ItemStack(Items.BREAD));
        // the carrying flag is refreshed every 10 ticks
        tick(10);
        draw(pigeon);
        // While carrying, a second pass with the parcel texture follows the body pass; once the
        // cargo is emptied, it is gone again.
        assertEquals(List.of(body, RenderType.entityCutoutNoCull(CarrierPigeons.id("textures/entity/parcel.png"))), types);
        pigeon.cargo().setItem(0, ItemStack.EMPTY);
        tick(10);
        draw(pigeon);
        assertEquals(List.of(body), types);
    }
}
