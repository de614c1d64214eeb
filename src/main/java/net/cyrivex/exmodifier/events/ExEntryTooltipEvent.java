package net.cyrivex.exmodifier.events;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted after the mod's tooltip lines are added; listeners may add their own lines. */
public class ExEntryTooltipEvent extends Event {
    private final ItemStack stack;
    private final List<Component> lines;

    public ExEntryTooltipEvent(ItemStack stack, List<Component> lines) {
        this.stack = stack;
        // The list is kept as given, not copied, so lines a listener adds land in the caller's
        // list.
        this.lines = lines;
    }

    public ItemStack stack() { return stack; }
    public List<Component> lines() { return lines; }
}
