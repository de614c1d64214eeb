/*
 * Maps a list of entity ids to default element values, stored as floats keyed by element id. Both
 * keys are optional in data and decode to empty when absent.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record DefaultEntityElementDefinition(List<ResourceLocation> entities, Map<ResourceLocation, Float> elements) {
    public static final Codec<DefaultEntityElementDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ResourceLocation.CODEC.listOf().optionalFieldOf("entities", List.of()).forGetter(DefaultEntityElementDefinition::entities),
                            Codec.unboundedMap(ResourceLocation.CODEC, Codec.FLOAT).optionalFieldOf("elements", Map.of()).forGetter(DefaultEntityElementDefinition::elements)
                    )
                    .apply(instance, DefaultEntityElementDefinition::new));

    /**
     * Nulls become empty collections, and both collections become unmodifiable copies. Map.copyOf
     * does not keep the decoded key order, so code must not rely on the iteration order of
     * elements.
     */
    public DefaultEntityElementDefinition {
        entities = List.copyOf(entities == null ? List.of() : entities);
        elements = elements == null ? Map.of() : Map.copyOf(elements);
    }
}
