/*
 * Holds a placed box's stacks in a fixed-size container and the sender's name as a string. fill
 * replaces both from a cargo list, and saveAdditional and loadAdditional carry them through NBT as
 * a list of non-empty stacks tagged with their slot index. As a MenuProvider it hands that same
 * container to a CardboardBoxMenu, so changes made in the menu are changes to the box itself.
 */
package net.valreren.carrierpigeons.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.carrierpigeons.flight.PigeonCargo;
import net.valreren.carrierpigeons.menu.CardboardBoxMenu;
import net.valreren.carrierpigeons.registry.ModBlockEntities;

/**
 * The contents of a delivered box and the name of whoever sent it. A box has one slot per cargo
 * slot a pigeon can carry, so a full hold always fits.
 */
public class CardboardBoxBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * The size is fixed here; fill and loadAdditional both drop anything that falls beyond it.
     */
    private final SimpleContainer items = new SimpleContainer(PigeonCargo.MAX_SLOTS);
    private String sender = "";

    public CardboardBoxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CARDBOARD_BOX.get(), pos, state);
    }

    /** Seals the cargo in, one stack per slot in list order, and remembers who sent it. */
    public void fill(List<ItemStack> cargo, String sender) {
        // Clearing first means a shorter cargo list leaves no stacks behind from an earlier fill.
        items.clearContent();
        // Stops at the shorter of the two, so with a five-slot container a seven-stack list keeps
        // only its first five stacks.
        for (int i = 0; i < cargo.size() && i < items.getContainerSize(); i++) {
            // The copy keeps later changes to the caller's stacks from reaching the box.
            items.setItem(i, cargo.get(i).copy());
        }
        this.sender = sender;
        // Marks the block entity dirty so the new contents get saved.
        setChanged();
    }

    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    /**
     * Returns the live container rather than a copy, so the block's spill on removal empties what
     * the box really holds.
     */
    public Container items() {
        return items;
    }

    /** The sender's name, or "" for a box nobody sent. */
    public String sender() {
        return sender;
    }

    public boolean isEmptyBox() {
        return items.isEmpty();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Sender", sender);
        ListTag list = new ListTag();
        // Only occupied slots are written, each tagged with its index, so gaps survive: stacks in
        // slots 0 and 3 save as two entries, Slot 0 and Slot 3.
        for (int i = 0; i < items.getContainerSize(); i++) {
            if (!items.getItem(i).isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putByte("Slot", (byte) i);
                // save writes the stack into entry, which already holds the Slot byte, and returns
                // it.
                list.add(items.getItem(i).save(registries, entry));
            }
        }
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        sender = tag.getString("Sender");
        // Clearing first leaves slots that were saved empty empty, instead of keeping what they
        // held before the load.
        items.clearContent();
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // The mask reads the signed byte as 0..255, so a stored -56 comes back as 200 and is
            // then skipped by the bound check below.
            int slot = entry.getByte("Slot") & 255;
            if (slot < items.getContainerSize()) {
                // Entries that fail to parse give an empty Optional, and their slot stays empty.
                ItemStack.parse(registries, entry).ifPresent(stack -> items.setItem(slot, stack));
            }
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.carrierpigeons.cardboard_box");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new CardboardBoxMenu(containerId, playerInventory, items);
    }
}
