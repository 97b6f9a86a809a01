// Stand-in for Minecraft's ModelPart: a posed tree of boxes that emits its cube corners when rendered.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    /**
     * Emits only the eight corners of each box and ignores light and overlay, where Minecraft's
     * ModelPart emits textured, lit faces and skips parts whose visible flag is off, a flag this
     * stub lacks.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        translateAndRotate(poseStack);
        Matrix4f matrix = poseStack.last().pose();
        for (Cube cube : cubes) {
            for (int i = 0; i < 8; i++) {
                Vector4f v = new Vector4f((i & 1) == 0 ? cube.minX : cube.maxX, (i & 2) == 0 ? cube.minY : cube.maxY,
                        (i & 4) == 0 ? cube.minZ : cube.maxZ, 16.0F).div(16.0F).mul(matrix);
                buffer.addVertex(v.x, v.y, v.z);
            }
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** One box, in model units (1/16 block) relative to its part's pivot. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {}
}
