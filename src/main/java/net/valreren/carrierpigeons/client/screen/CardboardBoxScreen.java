/*
 * Draws the client side of a CardboardBoxMenu. It sizes the panel from the menu's constants,
 * paints the panel, then paints a slot frame under each slot position: the box row, three
 * inventory rows and the hotbar. The positions come from the same CardboardBoxMenu constants the
 * menu places its slots with, so the frames line up with the slots.
 */
package net.valreren.carrierpigeons.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.valreren.carrierpigeons.flight.PigeonCargo;
import net.valreren.carrierpigeons.menu.CardboardBoxMenu;

/**
 * The box's contents above the player's inventory.
 */
public class CardboardBoxScreen extends AbstractContainerScreen<CardboardBoxMenu> {

    /**
     * The inventory label at 40 sits just above the player grid at 51.
     */
    public CardboardBoxScreen(CardboardBoxMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These are set after super so the screen centres the panel on this size when it is laid
        // out.
        this.imageWidth = CardboardBoxMenu.WIDTH;
        this.imageHeight = CardboardBoxMenu.HEIGHT;
        this.inventoryLabelY = 40;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn after everything else so it lies on top of the slots.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        GuiPainter.panel(graphics, leftPos, topPos, imageWidth, imageHeight);
        // Slots are drawn one pixel up and left of the item position, as in PigeonScreen.
        for (int i = 0; i < PigeonCargo.MAX_SLOTS; i++) {
            // For i = 2 the frame lands at leftPos + 44 - 1 + 36 = leftPos + 79.
            GuiPainter.slot(graphics, leftPos + CardboardBoxMenu.BOX_X - 1 + i * 18, topPos + CardboardBoxMenu.BOX_Y - 1);
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Row 1, column 0 lands at topPos + 51 - 1 + 18 = topPos + 68.
                GuiPainter.slot(graphics, leftPos + CardboardBoxMenu.INVENTORY_X - 1 + col * 18,
                        topPos + CardboardBoxMenu.INVENTORY_Y - 1 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The grid ends at 51 + 3 * 18 = 105, so the hotbar at 109 sits 4 pixels below it.
            GuiPainter.slot(graphics, leftPos + CardboardBoxMenu.INVENTORY_X - 1 + col * 18, topPos + CardboardBoxMenu.HOTBAR_Y - 1);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the box is open.
        return false;
    }
}
