package net.cyrivex.exmodifier.events;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Posted once for each id of an item level table in the catalog after it is (re)bound. */
public class ExLevelRegistryEvent extends Event {
    private final ResourceLocation id;

    public ExLevelRegistryEvent(ResourceLocation id) {
        // The id is fixed when the event is made; listeners can only read it.
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }
}
