// Stand-in for net.minecraft.world.SimpleContainer: a plain in-memory container.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY)); }

    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    public ItemStack removeItem(int slot, int count) {
        ItemStack in = getItem(slot);
        if (in.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = in.split(count);
        if (in.isEmpty()) items.set(slot, ItemStack.EMPTY);
        setChanged();
        return out;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack in = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return in;
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Empty in this stub, so nothing is told of changes; vanilla SimpleContainer's setChanged
     * notifies its registered listeners.
     */
    public void setChanged() {}
    public String toString() { return items.toString(); }
}
