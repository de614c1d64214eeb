package net.cyrivex.exmodifier.events;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted for each default entry given to a stack; listeners may change it, or drop it with null. */
public class ExItemDefaultEntry extends Event {
    private final ItemStack stack;
    private ResourceLocation entryId;

    public ExItemDefaultEntry(ItemStack stack, ResourceLocation entryId) {
        this.stack = stack;
        this.entryId = entryId;
    }

    public ItemStack stack() { return stack; }
    public ResourceLocation entryId() { return entryId; }
    /**
     * Listeners share this one field, so the last value set, null included, is what remains after
     * posting.
     */
    public void setEntryId(ResourceLocation entryId) { this.entryId = entryId; }
}
