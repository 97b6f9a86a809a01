// Stand-in for Minecraft's MenuScreens: opens the screen registered for a menu type on the client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    public static boolean has(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    /** The client's side of a menu the server opened: its menu from the extra data, then its screen. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> void create(ServerPlayer player, AbstractContainerMenu serverMenu,
                                                                Component title, RegistryFriendlyByteBuf extraData) {
        Minecraft mc = Minecraft.getInstance();
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(serverMenu.getType());
        // With no screen registered this just returns, where Minecraft's MenuScreens logs a
        // warning.
        if (mc.player != player || constructor == null) {
            return;
        }
        // The client menu is built straight from the server's own menu in the same process and
        // linked to it with setRemote, where Minecraft's MenuScreens.create builds the screen on
        // the client from a menu id sent in a packet.
        M clientMenu = (M) serverMenu.getType().create(serverMenu.containerId, player.getInventory(), extraData);
        serverMenu.setRemote(clientMenu);
        serverMenu.broadcastChanges();
        mc.setScreen(constructor.create(clientMenu, player.getInventory(), title));
    }

    /** The server closed the player's menu: its screen closes too. */
    public static void closed(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == player && mc.screen instanceof AbstractContainerScreen<?>) {
            mc.setScreen(null);
        }
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    private MenuScreens() {
    }
}
