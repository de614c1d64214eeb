/*
 * A suit as a list of member entry IDs plus a list of piece-count levels, read from datapack data
 * where both lists may be omitted and then default to empty.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record SuitDefinition(List<ResourceLocation> entries, List<SuitLevel> levels) {
    public static final Codec<SuitDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.listOf().optionalFieldOf("entries", List.of()).forGetter(SuitDefinition::entries),
            SuitLevel.CODEC.listOf().optionalFieldOf("levels", List.of()).forGetter(SuitDefinition::levels)
    ).apply(instance, SuitDefinition::new));

    /**
     * Turns a null list into an empty one and stores unmodifiable copies, so later changes to the
     * caller's list do not reach the record. List.copyOf throws NullPointerException if either
     * list holds a null element.
     */
    public SuitDefinition {
        entries = List.copyOf(entries == null ? List.of() : entries);
        levels = List.copyOf(levels == null ? List.of() : levels);
    }
}
