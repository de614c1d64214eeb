/*
 * Maps a list of item ids to default element values, stored as integers keyed by element id.
 * Missing items or elements keys decode to empty.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record DefaultItemElementDefinition(List<ResourceLocation> items, Map<ResourceLocation, Integer> elements) {
    public static final Codec<DefaultItemElementDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ResourceLocation.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(DefaultItemElementDefinition::items),
                            Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).optionalFieldOf("elements", Map.of()).forGetter(DefaultItemElementDefinition::elements)
                    )
                    .apply(instance, DefaultItemElementDefinition::new));

    /**
     * Nulls become empty collections, and both collections become unmodifiable copies. Map.copyOf
     * drops the decoded key order, and List.copyOf throws on a null element.
     */
    public DefaultItemElementDefinition {
        items = List.copyOf(items == null ? List.of() : items);
        elements = elements == null ? Map.of() : Map.copyOf(elements);
    }
}
