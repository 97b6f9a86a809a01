// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets to the one client, and its entity actions.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Only the client's own player has a client to receive it. */
    public void send(ClientboundSetCameraPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == player) {
            Entity camera = player.level().getEntity(packet.cameraId());
            mc.setCameraEntity(camera != null ? camera : player);
        }
    }

    /** The client used an entity. */
    public InteractionResult handleInteract(Entity target, InteractionHand hand) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player)).isCanceled()) {
            return InteractionResult.PASS;
        }
        return player.interactOn(target, hand);
    }

    /** The client attacked an entity. */
    public void handleAttack(Entity target) {
        if (!NeoForge.EVENT_BUS.post(new AttackEntityEvent(player)).isCanceled()) {
            player.attack(target);
        }
    }
}
