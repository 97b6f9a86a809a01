// Stand-in for Minecraft's SpawnPlacementTypes: where a natural spawn may stand.
package net.minecraft.world.entity;

public enum SpawnPlacementTypes {
    ON_GROUND
}
