// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: a menu's slots, buttons and closing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public boolean clickMenuButton(Player player, int id) { return false; }

    /** Host entry, a left click on a slot: picks its stack up onto the cursor, or puts the carried stack down, merges or swaps it (only where the slot takes it). */
    public void clicked(int slotId, Player player) {
        Slot slot = slots.get(slotId);
        ItemStack in = slot.getItem();
        if (carried.isEmpty()) {
            if (in.isEmpty() || !slot.mayPickup(player)) return;
            carried = slot.remove(in.getCount());
            slot.onTake(player, carried);
        } else if (!slot.mayPlace(carried)) {
            return;
        } else if (in.isEmpty() || ItemStack.isSameItemSameComponents(in, carried)) {
            carried = slot.safeInsert(carried);
        } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
            slot.set(carried);
            carried = in;
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Closing: the carried stack goes back to the player. */
    public void removed(Player player) {
        // Always puts the stack back; the game drops it when the player is dead or gone.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Gives every stack of the container back to the player. */
    protected void clearContainer(Player player, Container container) {
        // The same here: never dropped for a dead or gone player, unlike the game.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack);
        }
    }

    /** Moves the stack into slots [start, end): merges first, then empty slots. True if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.getItem();
                if ((pass == 0) == in.isEmpty()) continue;
                int before = stack.getCount();
                slot.safeInsert(stack);
                moved |= stack.getCount() != before;
            }
        }
        return moved;
    }
}
