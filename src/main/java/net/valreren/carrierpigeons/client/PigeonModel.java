package net.valreren.carrierpigeons.client;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;

/**
 * A small pigeon: body, head with beak, two wings, tail and two legs.
 *
 * <p>Model units are sixteenths of a block with y pointing down; the feet stand on y = 24 and
 * the bird faces -z. Every part hangs directly off the root except the beak, which rides on
 * the head so it turns with it.
 */
public class PigeonModel extends HierarchicalModel<PigeonEntity> {

    /**
     * Wing spread, in radians, at the top of a full flight beat.
     */
    private static final float MAX_SPREAD = 1.3F;

    /**
     * Flap advance per tick in mission flight (see PigeonEntity.tick); at this rate the wings
     * beat at full spread.
     */
    private static final float FLIGHT_FLAP_RATE = 1.6F;

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart leftWing;
    private final ModelPart rightWing;

    public PigeonModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.leftWing = root.getChild("left_wing");
        this.rightWing = root.getChild("right_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();

        // The body's pivot sits 8 units under its belly, 4 below the ground, so the parcel mesh
        // (y -7.5..-4.5 in this space, see ClientSetup.parcelLayer) hangs half a unit under the
        // belly, just behind the feet. The box covers y 16..20 and z -4..4.
        parts.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-2.5F, -12.0F, -4.0F, 5.0F, 4.0F, 8.0F),
                PartPose.offset(0.0F, 28.0F, 0.0F));

        // The head pivots at the neck, a unit into the front top of the body. Its top is 11 units
        // above the ground, inside the 0.7 block (11.2 unit) hit box.
        PartDefinition head = parts.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(28, 0)
                .addBox(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 17.0F, -3.5F));
        // The beak pokes 2 units out of the middle of the head's front face.
        head.addOrReplaceChild("beak", CubeListBuilder.create()
                .texOffs(46, 0)
                .addBox(-0.5F, 0.0F, -2.0F, 1.0F, 1.0F, 2.0F),
                PartPose.offset(0.0F, -2.0F, -2.0F));

        // Wings hang from their top edge along the body's sides, so a z rotation lifts them
        // outward. Left is +x in model space.
        parts.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 14)
                .addBox(0.0F, 0.0F, 0.0F, 1.0F, 3.0F, 7.0F),
                PartPose.offset(2.5F, 16.5F, -3.0F));
        parts.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(18, 14)
                .addBox(-1.0F, 0.0F, 0.0F, 1.0F, 3.0F, 7.0F),
                PartPose.offset(-2.5F, 16.5F, -3.0F));

        // The tail leaves the back of the body and droops slightly: a negative x rotation turns
        // its far end down.
        parts.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(36, 14)
                .addBox(-2.0F, 0.0F, 0.0F, 4.0F, 1.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 17.0F, 4.0F, -0.2F, 0.0F, 0.0F));

        // Legs run from the belly (y 20) to the ground (y 24), set forward at z -2 so they stay
        // clear of the parcel, which starts at z -1.5.
        parts.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(36, 22)
                .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(1.5F, 20.0F, -2.0F));
        parts.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(42, 22)
                .addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(-1.5F, 20.0F, -2.0F));

        // The largest box, the body (5x4x8), unwraps to 26 by 12 texels; everything fits in 64 by 32.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(PigeonEntity pigeon, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // The head follows the look direction; both angles arrive in degrees.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;

        // ageInTicks is tickCount plus the partial tick, so this recovers the partial tick
        // (0..1) and the wing phase moves smoothly between ticks.
        float partial = Math.max(0.0F, Math.min(1.0F, ageInTicks - pigeon.tickCount));
        float phase = pigeon.oFlap + (pigeon.flap - pigeon.oFlap) * partial;

        // How fast the phase moves says how hard the bird is flapping: 1 in flight, about 0.2
        // for a bird settled on the ground. Squaring it keeps a resting bird's wings almost
        // still (0.04 of full spread) while a falling one still beats them visibly.
        float effort = Math.max(0.0F, Math.min(1.0F, (pigeon.flap - pigeon.oFlap) / FLIGHT_FLAP_RATE));
        // The spread swings between 0 (folded) and the full beat, never inward through the body.
        float spread = (Mth.sin(phase) + 1.0F) * 0.5F * effort * effort * MAX_SPREAD;
        // A negative z rotation lifts the +x (left) wing outward; the right wing mirrors it.
        leftWing.zRot = -spread;
        rightWing.zRot = spread;
    }
}
