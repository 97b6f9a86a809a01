// Stand-in for Minecraft's ClientboundSetCameraPacket: tells the client which entity to view the world from.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public record ClientboundSetCameraPacket(int cameraId) {
    public ClientboundSetCameraPacket(Entity camera) {
        this(camera.getId());
    }
}
