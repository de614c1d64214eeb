/*
 * Holds a two-slot container private to this menu, plus the player's 27 inventory slots and 9
 * hotbar slots. Subclasses share the container through GEAR, their own constant for the second
 * slot and the protected field. Shift-click moves stacks between the table slots and the player's
 * slots, and closing the menu hands the table's items back to the player.
 */
package net.cyrivex.exmodifier.content.menu;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A table's menu: a gear slot, a second table slot and the player's inventory. */
public abstract class TableMenu extends AbstractContainerMenu {
    public static final int GEAR = 0;
    /**
     * This container lives only as long as the menu; the block entity does not store it.
     */
    protected final SimpleContainer container = new SimpleContainer(2);

    protected TableMenu(MenuType<?> type, int id, Inventory inventory) {
        super(type, id);
        // Menu slot order is 0 for the gear, 1 for the second table slot, 2 to 28 for the main
        // inventory and 29 to 37 for the hotbar. quickMoveStack relies on the first two slots
        // being the table's.
        addSlot(new Slot(container, GEAR, 44, 35));
        addSlot(new Slot(container, 1, 80, 35));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main rows, spaced 18 pixels apart; for
                // example, row 1, column 2 is index 20, drawn at (44, 102).
                addSlot(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    // Shift-click moves a stack between the two table slots and the player's inventory.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        // A stack from a table slot (index below 2) goes to the player's slots, which are filled
        // from the end; any other stack goes into the two table slots. An empty slot, or a move
        // that placed nothing, returns EMPTY; otherwise the copy taken before the move is
        // returned.
        if (stack.isEmpty() || !(index < 2 ? moveItemStackTo(stack, 2, slots.size(), true) : moveItemStackTo(stack, 0, 2, false))) {
            return ItemStack.EMPTY;
        }
        slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        // There is no distance or block check, so the menu stays valid wherever the player is.
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Because the container ends with the menu, closing it returns the container's items to
        // the player and drops whatever does not fit.
        clearContainer(player, container);
    }
}
