package net.valreren.carrierpigeons.menu;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.valreren.carrierpigeons.flight.PigeonCargo;
import net.valreren.carrierpigeons.registry.ModMenus;

/**
 * A delivered box: its row of slots, then the player's inventory and hotbar.
 */
public class CardboardBoxMenu extends AbstractContainerMenu {

    // Panel size.
    public static final int WIDTH = 176;
    public static final int HEIGHT = 133;
    /**
     * Five 18-pixel slots span 90 pixels, and (176 - 90) / 2 + 1 = 44 centres the row on the panel.
     */
    public static final int BOX_X = 44;
    public static final int BOX_Y = 20;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 51;
    public static final int HOTBAR_Y = 109;

    private final Container box;

    /** Client side: the server fills the slots once the menu is open. */
    public CardboardBoxMenu(int id, Inventory playerInv) {
        this(id, playerInv, new SimpleContainer(PigeonCargo.MAX_SLOTS));
    }

    public CardboardBoxMenu(int id, Inventory playerInv, Container box) {
        super(ModMenus.CARDBOARD_BOX.get(), id);
        this.box = box;

        // Menu slots 0 to 4 are the box; quickMoveStack relies on that order.
        for (int i = 0; i < box.getContainerSize(); i++) {
            addSlot(new Slot(box, i, BOX_X + i * 18, BOX_Y));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInv, col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    /** Shift-click: box slots empty into the player's inventory, and the inventory into the box. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int playerStart = box.getContainerSize();
        boolean moved = index < playerStart
                ? moveItemStackTo(stack, playerStart, slots.size(), true)
                : moveItemStackTo(stack, 0, playerStart, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return box.stillValid(player);
    }
}
