// Stand-in for Minecraft's Inventory: the player's 36 main slots (0-8 the hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int OFFHAND_SLOT = 40;

    public final Player player;
    public int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    /** Tops up matching stacks in the main slots, then fills empty ones; false if some is left over. */
    public boolean add(ItemStack stack) {
        // Minecraft tops up the selected and offhand stacks first; this only scans slots 0-35 in
        // order.
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack there = getItem(i);
            if (ItemStack.isSameItemSameComponents(there, stack)) {
                int move = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
                there.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                setItem(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            }
        }
        return stack.isEmpty();
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }

    public ListTag save(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) {
                CompoundTag entry = new CompoundTag();
                // Armour and offhand slots keep their raw index, whereas Minecraft saves them as
                // 100-103 and 150.
                entry.putByte("Slot", (byte) i);
                list.add(getItem(i).save(registries, entry));
            }
        }
        return list;
    }

    public void load(ListTag list, HolderLookup.Provider registries) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < getContainerSize()) {
                ItemStack.parse(registries, entry).ifPresent(stack -> setItem(slot, stack));
            }
        }
    }

}
