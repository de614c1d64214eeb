package net.cyrivex.exmodifier.events;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted before a wash draws new entries; listeners may edit the weighted pool in place. */
public class ExOnTableRefreshEntriesEvent extends Event {
    private final ItemStack stack;
    private final List<ResourceLocation> pool;

    public ExOnTableRefreshEntriesEvent(ItemStack stack, List<ResourceLocation> pool) {
        this.stack = stack;
        // The pool is kept as given, not copied, so ids a listener adds or removes change the
        // caller's list.
        this.pool = pool;
    }

    public ItemStack stack() { return stack; }
    public List<ResourceLocation> pool() { return pool; }
}
