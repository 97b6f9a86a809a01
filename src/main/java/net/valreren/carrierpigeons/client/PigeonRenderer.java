/*
 * Renders the pigeon with the model baked from its main layer, adds the parcel layer, picks the
 * texture from the bird's breed and shrinks babies.
 */
package net.valreren.carrierpigeons.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;

public class PigeonRenderer extends MobRenderer<PigeonEntity, PigeonModel> {
    public PigeonRenderer(EntityRendererProvider.Context ctx) {
        // The last argument is the shadow radius, 0.28 blocks.
        super(ctx, new PigeonModel(ctx.bakeLayer(ModModelLayers.PIGEON)), 0.28f);
        addLayer(new PigeonParcelLayer(this, ctx));
    }

    @Override
    public ResourceLocation getTextureLocation(PigeonEntity pigeon) {
        return pigeon.breed().texture();
    }

    @Override
    protected void scale(PigeonEntity pigeon, PoseStack poseStack, float partialTick) {
        // Babies are drawn at three quarters of adult size on every axis.
        float size = pigeon.isBaby() ? 0.75f : 1.0f;
        poseStack.scale(size, size, size);
    }
}
