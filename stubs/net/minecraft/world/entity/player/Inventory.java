// Stand-in for net.minecraft.world.entity.player.Inventory: 36 main slots (hotbar 0-8, selected = main hand), 4 armour, offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    private int slotWithRemainingSpace(ItemStack stack) {
        if (fits(getSelected(), stack)) return selected;
        if (fits(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (fits(items.get(i), stack)) return i;
        return -1;
    }

    private static boolean fits(ItemStack in, ItemStack stack) {
        return !in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.isStackable() && in.getCount() < in.getMaxStackSize();
    }

    /** Moves the stack in (merging first, then free slots); the given stack shrinks by what was taken. True when all fitted. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        while (!stack.isEmpty()) {
            int slot = slotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack in = getItem(slot);
                int moved = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(moved);
                stack.shrink(moved);
                continue;
            }
            slot = getFreeSlot();
            if (slot < 0) break;
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(slot, stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        player.detectEquipmentUpdates();
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    private List<ItemStack> listFor(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
    private int indexFor(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    public int getContainerSize() { return 41; }
    public ItemStack getItem(int slot) { return slot < 0 || slot > 40 ? ItemStack.EMPTY : listFor(slot).get(indexFor(slot)); }
    public ItemStack removeItem(int slot, int count) {
        ItemStack in = getItem(slot);
        if (in.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = in.split(count);
        if (in.isEmpty()) setItem(slot, ItemStack.EMPTY);
        else player.detectEquipmentUpdates();
        return out;
    }
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack in = getItem(slot);
        listFor(slot).set(indexFor(slot), ItemStack.EMPTY);
        return in;
    }
    /**
     * Any slot from 40 up writes the offhand here, while the game's inventory ignores slots past
     * its end.
     */
    public void setItem(int slot, ItemStack stack) {
        listFor(slot).set(indexFor(slot), stack);
        player.detectEquipmentUpdates();
    }
    /**
     * Does nothing here, while the game's inventory counts each change.
     */
    public void setChanged() {}
    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (ItemStack.isSameItemSameComponents(getItem(i), stack)) return true;
        return false;
    }
}
