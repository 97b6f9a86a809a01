// Stand-in for Minecraft's MobRenderer: places, poses and draws a mob's model, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.joml.Quaternionf;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new ConcurrentHashMap<>();
    private final M model;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    /**
     * The shadow radius is ignored in this stub.
     */
    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {}

    /** Turns to the body yaw, flips model space (y down, feet 1.5 blocks below) into world space, draws. */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        // Uses the current body yaw without blending it with the previous tick's, unlike
        // Minecraft, which interpolates it by partialTick.
        poseStack.mulPose(new Quaternionf().rotationY((180.0F - entity.yBodyRot) * Mth.DEG_TO_RAD));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0.0, -1.501, 0.0);
        float ageInTicks = entity.tickCount + partialTick;
        float netHeadYaw = ((entity.getYHeadRot() - entity.yBodyRot) % 360.0F + 540.0F) % 360.0F - 180.0F;
        float headPitch = entity.getXRot();
        // Limb swing is always zero here, so walking never moves the legs, whereas Minecraft takes
        // it from the entity's walk animation.
        model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);
        ResourceLocation texture = getTextureLocation(entity);
        // Loads the image from the classpath and throws if it is missing or unreadable, where
        // Minecraft would draw its missing-texture pattern instead.
        texture(texture);
        if (!entity.isInvisible()) {
            model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(texture)),
                    packedLight, OverlayTexture.NO_OVERLAY);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, buffers, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
        poseStack.popPose();
    }

    private static BufferedImage texture(ResourceLocation id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            try (InputStream in = MobRenderer.class.getResourceAsStream("/assets/" + key.getNamespace() + "/" + key.getPath())) {
                BufferedImage image = in == null ? null : ImageIO.read(in);
                if (image == null) throw new IllegalStateException("Missing texture " + key);
                return image;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
