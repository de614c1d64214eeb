// Stand-in for net.minecraft.world.inventory.Slot: one container slot shown at (x, y) in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x, y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }
    public void setChanged() { container.setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public void onTake(Player player, ItemStack stack) { setChanged(); }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    /** Puts as much of the stack in as fits; returns what is left. */
    public ItemStack safeInsert(ItemStack stack) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack in = getItem();
        int room = getMaxStackSize(stack) - (in.isEmpty() ? 0 : in.getCount());
        if (room <= 0 || (!in.isEmpty() && !ItemStack.isSameItemSameComponents(in, stack))) return stack;
        int moved = Math.min(room, stack.getCount());
        if (in.isEmpty()) set(stack.split(moved)); else { stack.shrink(moved); in.grow(moved); setChanged(); }
        return stack;
    }
}
