package net.valreren.carrierpigeons.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.valreren.carrierpigeons.CarrierPigeons;

public final class ModModelLayers {
    /**
     * Both layers share the model id "pigeon" and differ only by layer name; each pair must be
     * unique.
     */
    public static final ModelLayerLocation PIGEON =
            new ModelLayerLocation(CarrierPigeons.id("pigeon"), "main");

    /**
     * The parcel a pigeon carries, registered so it can be baked like any other
     * piece of geometry.
     */
    public static final ModelLayerLocation PIGEON_PARCEL =
            new ModelLayerLocation(CarrierPigeons.id("pigeon"), "parcel");

    private ModModelLayers() {}
}
