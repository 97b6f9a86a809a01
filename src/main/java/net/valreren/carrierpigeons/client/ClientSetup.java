/*
 * Holds the client registration callbacks, and each public method handles one NeoForge
 * registration event. Together they pair the mod's menu types with their screens, tie each model
 * layer name to the builder for its mesh, tie the pigeon entity type to its renderer, and add the
 * spy frame to the HUD. The renderer can only bake the layers that registerLayers has supplied.
 */
package net.valreren.carrierpigeons.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.valreren.carrierpigeons.CarrierPigeons;
import net.valreren.carrierpigeons.client.screen.CardboardBoxScreen;
import net.valreren.carrierpigeons.client.screen.PigeonScreen;
import net.valreren.carrierpigeons.registry.ModEntities;
import net.valreren.carrierpigeons.registry.ModMenus;

/**
 * Client-side registration: screens, the model definitions the renderer bakes,
 * the entity renderer itself, and the spy overlay.
 */
public final class ClientSetup {

    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.PIGEON.get(), PigeonScreen::new);
        event.register(ModMenus.CARDBOARD_BOX.get(), CardboardBoxScreen::new);
    }

    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Both layers use the same model id and differ only by layer name, so each needs its own
        // definition here.
        event.registerLayerDefinition(ModModelLayers.PIGEON, PigeonModel::createBodyLayer);
        event.registerLayerDefinition(ModModelLayers.PIGEON_PARCEL, ClientSetup::parcelLayer);
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference works as a provider because PigeonRenderer takes only the
        // renderer context.
        event.registerEntityRenderer(ModEntities.PIGEON.get(), PigeonRenderer::new);
    }

    /** A single cuboid for the parcel a pigeon carries. */
    private static LayerDefinition parcelLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The child must be named "parcel", because PigeonParcelLayer looks it up by that name.
        // The box starts at (-2, -7.5, -1.5) and is 4 wide, 3 tall and 4 deep, so it spans x
        // -2..2, y -7.5..-4.5 and z -1.5..2.5.
        mesh.getRoot().addOrReplaceChild("parcel", CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-2.0F, -7.5F, -1.5F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0)),
                PartPose.ZERO);
        // The parcel texture is sampled as a 32×16 sheet, starting from UV (0, 0).
        return LayerDefinition.create(mesh, 32, 16);
    }

    public static void registerOverlays(RegisterGuiLayersEvent event) {
        // Drawn above the crosshair layer.
        event.registerAbove(VanillaGuiLayers.CROSSHAIR,
                CarrierPigeons.id("spy_frame"), new SpyOverlay());
    }

    private ClientSetup() {}
}
