package net.cyrivex.exmodifier.events;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted when a stack's refine maximum is computed; listeners may override it. */
public class ExRefineMaxCountEvent extends Event {
    private final ItemStack stack;
    private int maxCount;

    public ExRefineMaxCountEvent(ItemStack stack, int maxCount) {
        this.stack = stack;
        this.maxCount = maxCount;
    }

    public ItemStack stack() { return stack; }
    public int maxCount() { return maxCount; }
    /**
     * No bound is applied here; zero or a negative value is stored as set.
     */
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
}
