/*
 * Assigns a list of entry ids, all at one shared level, to a list of item ids. Both lists default
 * to empty and level defaults to 1.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record DefaultItemEntryDefinition(List<ResourceLocation> items,
                                         List<ResourceLocation> entries,
                                         int level) {
    public static final Codec<DefaultItemEntryDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ResourceLocation.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(DefaultItemEntryDefinition::items),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("entries", List.of()).forGetter(DefaultItemEntryDefinition::entries),
                            Codec.INT.optionalFieldOf("level", 1).forGetter(DefaultItemEntryDefinition::level)
                    )
                    .apply(instance, DefaultItemEntryDefinition::new));

    /**
     * level is clamped to at least 1, so 0 and -3 both become 1. Null lists become empty, and both
     * lists are stored as unmodifiable copies.
     */
    public DefaultItemEntryDefinition {
        items = List.copyOf(items == null ? List.of() : items);
        entries = List.copyOf(entries == null ? List.of() : entries);
        level = Math.max(1, level);
    }
}
