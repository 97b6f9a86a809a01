// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, shift-click moves and the copy shown on the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    /** The client's menu for this one, kept showing what this one holds. */
    @Nullable
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
    }

    public void setRemote(@Nullable AbstractContainerMenu remote) {
        this.remote = remote;
    }

    /** Brings the client's copy of every slot up to date with this menu. */
    public void broadcastChanges() {
        if (remote == null) {
            return;
        }
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            ItemStack here = slots.get(i).getItem();
            Slot there = remote.slots.get(i);
            if (!ItemStack.matches(here, there.getItem())) {
                there.container.setItem(there.getSlotIndex(), here.copy());
            }
        }
    }

    /** A click on a slot; a shift-click moves the stack until nothing more moves. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE && slotId >= 0 && slotId < slots.size()) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItemSameComponents(slots.get(slotId).getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        }
    }

    /**
     * Moves as much of the stack as fits into the active slots from start (inclusive) to end
     * (exclusive), or backwards: first onto matching stacks, then into the first empty slot that
     * takes it. True if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        List<Slot> range = new ArrayList<>(slots.subList(start, end));
        if (reverse) {
            java.util.Collections.reverse(range);
        }
        for (Slot slot : range) {
            ItemStack there = slot.getItem();
            if (stack.isEmpty() || !stack.isStackable() || !slot.isActive()
                    || there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) {
                continue;
            }
            int room = slot.getMaxStackSize(there) - there.getCount();
            if (room > 0) {
                int amount = Math.min(room, stack.getCount());
                there.grow(amount);
                stack.shrink(amount);
                slot.setChanged();
                moved = true;
            }
        }
        for (Slot slot : range) {
            if (stack.isEmpty()) {
                break;
            }
            if (slot.isActive() && !slot.hasItem() && slot.mayPlace(stack)) {
                slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
