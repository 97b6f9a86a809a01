package net.valreren.carrierpigeons.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.valreren.carrierpigeons.flight.PigeonCargo;
import net.valreren.carrierpigeons.module.ModuleKind;
import net.valreren.carrierpigeons.module.PigeonModule;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.registry.ModItems;
import net.valreren.carrierpigeons.registry.ModMenus;

import org.jetbrains.annotations.Nullable;

/**
 * The pigeon's menu: a row of five cargo slots, three module sockets below it,
 * then the player's inventory and hotbar. Cargo slots beyond the pigeon's
 * current slot count and sockets without a modulator are shown but inactive.
 */
public class PigeonMenu extends AbstractContainerMenu {

    // Panel size.
    public static final int WIDTH = 176;
    public static final int HEIGHT = 214;
    /**
     * Five 18-pixel slots span 90 pixels, and (176 - 90) / 2 + 1 = 44 centres the cargo row on the
     * panel.
     */
    public static final int CARGO_X = 44;
    public static final int CARGO_Y = 52;
    /**
     * Three sockets span 54 pixels, and (176 - 54) / 2 + 1 = 62 centres them the same way.
     */
    public static final int SOCKET_X = 62;
    public static final int SOCKET_Y = 78;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 132;
    public static final int HOTBAR_Y = 190;

    /** The pigeon this menu is bound to; null if it couldn't be resolved. */
    private final @Nullable PigeonEntity pigeon;
    private final Container cargo;
    private final Container sockets;

    /** Client side constructor from the open packet. */
    public PigeonMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        // The buffer carries the pigeon's entity id. An id that doesn't resolve to a pigeon on the
        // client gives a null pigeon.
        this(id, playerInv, resolve(playerInv, buf.readVarInt()));
    }

    public PigeonMenu(int id, Inventory playerInv, @Nullable PigeonEntity pigeon) {
        super(ModMenus.PIGEON.get(), id);
        this.pigeon = pigeon;

        // Fallback containers keep the slots valid when the pigeon can't be resolved.
        this.cargo = pigeon != null ? pigeon.cargo() : new SimpleContainer(PigeonCargo.MAX_SLOTS);
        this.sockets = pigeon != null ? pigeon.sockets() : new SimpleContainer(PigeonCargo.SOCKETS);

        // Cargo: always five slots. The unfitted ones are inactive.
        for (int i = 0; i < PigeonCargo.MAX_SLOTS; i++) {
            // These are menu slots 0 to 4, and quickMoveStack relies on that order.
            addSlot(new CargoSlot(cargo, i, CARGO_X + i * 18, CARGO_Y));
        }

        // Module sockets: a row of their own, live only with a modulator.
        for (int i = 0; i < PigeonCargo.SOCKETS; i++) {
            // These are menu slots 5 to 7, right after the cargo.
            addSlot(new SocketSlot(sockets, i, SOCKET_X + i * 18, SOCKET_Y));
        }

        // -- player inventory + hotbar ----------
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 0 to 8 are the hotbar, so the main rows start at 9. For
                // example, row 2, col 8 is index 35.
                addSlot(new Slot(playerInv, col + row * 9 + 9,
                        INVENTORY_X + col * 18, INVENTORY_Y
                                + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, INVENTORY_X + col * 18,
                    HOTBAR_Y));
        }
    }

    private static @Nullable PigeonEntity resolve(Inventory playerInv, int entityId) {
        Entity e = playerInv.player.level().getEntity(entityId);
        return e instanceof PigeonEntity p ? p : null;
    }

    public @Nullable PigeonEntity pigeon() {
        return pigeon;
    }

    /** Usable cargo slot count: a cargo slot is live if its index is below this. */
    private int liveCargoSlots() {
        // Without a pigeon, only the first three cargo slots are live.
        return pigeon != null ? pigeon.cargoSlots() : PigeonCargo.BASE_SLOTS;
    }

    private int perSlotLimit() {
        // This is the fallback per-slot limit of 16 items while the pigeon is unresolved.
        return pigeon != null ? pigeon.carryLimit()
                : 16;
    }

    private boolean socketsOpen() {
        // The sockets stay closed without a resolved pigeon.
        return pigeon != null && pigeon.hasModulator();
    }

    /** Shift-click: modules from the inventory go into the sockets when they are open, anything else to cargo. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        // Menu slots 0 to 7 belong to the pigeon (five cargo, three sockets), and the player's
        // slots start here. This must change with the slot counts.
        int playerStart = 8;

        if (index < playerStart) {
            // From the pigeon's slots out to the player inventory.
            if (!this.moveItemStackTo(stack, playerStart, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // A module with the sockets closed falls through to cargo, where CargoSlot.mayPlace
            // refuses it.
            boolean module = ModItems.moduleOf(stack) != null
                    && socketsOpen();
            boolean moved;
            if (module) {
                // The sockets are menu slots 5 to 7, with the end exclusive.
                moved = this.moveItemStackTo(stack, PigeonCargo.MAX_SLOTS,
                        playerStart, false);
            } else {
                // Only the live cargo slots.
                moved = this.moveItemStackTo(stack, 0, liveCargoSlots(), false);
            }
            if (!moved) {
                // Returning EMPTY reports that nothing moved.
                return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // The copy is the stack as it was before the move.
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The modules are re-read on the server only when the menu closes. The client copy never
        // does this.
        if (pigeon != null && !player.level().isClientSide()) {
            pigeon.refreshModules();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only for the owner, within 8 blocks of a living pigeon. An
        // unresolved pigeon closes it at once.
        return pigeon != null && pigeon.isAlive() && pigeon.isOwnedBy(player) && pigeon.distanceTo(player) < 8.0F;
    }

    /**
     * A cargo slot, live only up to the pigeon's current slot count and
     * capped at the pigeon's per-slot carry limit.
     */
    private class CargoSlot extends Slot {
        CargoSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }

        /** Live iff its slot index is below the pigeon's usable-slot count. */
        public boolean isActive() {
            return getSlotIndex() < liveCargoSlots();
        }

        @Override public boolean mayPlace(ItemStack stack) {
            // No module into a cargo slot, those belong in the sockets.
            return isActive() && ModItems.moduleOf(stack) == null;
        }

        @Override public int getMaxStackSize() {
            return perSlotLimit();
        }

        @Override public int getMaxStackSize(ItemStack stack) {
            // For example, a limit of 16 with a 64-stack item gives 16, and a limit of 32 with a
            // 16-stack item also gives 16.
            return Math.min(stack.getMaxStackSize(), perSlotLimit());
        }
    }

    /** A module socket, live only while the pigeon has a modulator. */
    private class SocketSlot extends Slot {
        SocketSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }

        public boolean isActive() {
            return socketsOpen();
        }

        @Override public boolean mayPlace(ItemStack stack) {
            PigeonModule m =
                    ModItems.moduleOf(stack);
            if (!isActive() || m == null) {
                return false;
            }
            // At most one behaviour module across the sockets.
            if (m.kind() == ModuleKind.BEHAVIOUR) {
                for (int i = 0; i < sockets.getContainerSize(); i++) {
                    // Skipping this socket lets a behaviour replace the one already in it.
                    if (i == getSlotIndex()) {
                        continue;
                    }
                    PigeonModule other =
                            ModItems.moduleOf(sockets.getItem(i));
                    if (other != null && other.isBehaviour()) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override public int getMaxStackSize() {
            // Each socket holds exactly one module.
            return 1;
        }

        @Override public void setChanged() {
            super.setChanged();
            // A socket change updates the pigeon's modules right away.
            if (pigeon != null && !pigeon.level().isClientSide()) {
                pigeon.refreshModules();
            }
        }
    }
}
