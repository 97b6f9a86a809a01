/*
 * Draws the parcel cuboid on top of a pigeon that is carrying something. The layer bakes the
 * "parcel" part once in its constructor. Each frame it applies the parent model's body transform
 * before rendering that part, so the parcel follows the body as the model animates.
 */
package net.valreren.carrierpigeons.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.valreren.carrierpigeons.CarrierPigeons;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;

/**
 * Hangs the carried parcel off the pigeon's body.
 *
 * It uses the body part's own transform, so the parcel follows the body as the
 * model animates.
 */
public class PigeonParcelLayer extends RenderLayer<PigeonEntity, PigeonModel> {

    private static final ResourceLocation TEXTURE =
            CarrierPigeons.id("textures/entity/parcel.png");

    private final ModelPart parcel;

    public PigeonParcelLayer(RenderLayerParent<PigeonEntity, PigeonModel> parent,
                             EntityRendererProvider.Context ctx) {
        super(parent);
        // The name passed to getChild must match the child name used in ClientSetup.parcelLayer.
        parcel = ctx.bakeLayer(ModModelLayers.PIGEON_PARCEL).getChild("parcel");
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                       PigeonEntity pigeon, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing is drawn unless the pigeon is carrying something and is visible.
        if (!pigeon.isCarrying() || pigeon.isInvisible()) return;

        // The body transform is pushed and then popped, so it does not carry over to other layers
        // or to the rest of the entity.
        poseStack.pushPose();
        getParentModel().root().getChild("body").translateAndRotate(poseStack);

        // The cutout render type with no culling keeps transparent texels clear and draws faces
        // from both sides.
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // NO_OVERLAY leaves out the red hurt tint that the overlay texture would otherwise apply.
        parcel.render(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);

        poseStack.popPose();
    }
}
