// Stand-in for Minecraft's ServerPlayer: a logged-in player; menus, camera, teleports and the messages it is shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** Every message shown to this player, chat and action bar alike, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    @Nullable
    private Entity camera;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        // Each message is also printed to standard output under the player's name; the game sends
        // it to that player's client instead.
        System.out.println("[" + getGameProfile().getName() + (actionBar ? " action bar] " : " chat] ") + message.getString());
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    /** Opens the server menu, then the client's menu and screen from the extra data written here. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraData.accept(buf);
        MenuScreens.create(this, menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        MenuScreens.closed(this);
    }

    public Entity getCamera() {
        return camera == null ? this : camera;
    }

    /** Views the world from another entity, or from the player again when given null or itself. */
    public void setCamera(@Nullable Entity entity) {
        Entity next = entity == null ? this : entity;
        // The player stays where it is; the game also teleports the player to the camera entity's
        // position.
        if (next != getCamera()) {
            this.camera = next;
            connection.send(new ClientboundSetCameraPacket(next));
        }
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yaw, float pitch) {
        if (level != level()) {
            level().removeEntity(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        // The relative set is ignored, so the coordinates are always absolute; the game adds them
        // to the current position on each axis the set names.
        moveTo(x, y, z, yaw, pitch);
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            if (!containerMenu.stillValid(this)) {
                closeContainer();
            } else {
                containerMenu.broadcastChanges();
            }
        }
    }
}
