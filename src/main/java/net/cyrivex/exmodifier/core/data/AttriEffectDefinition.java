/*
 * Defines an attribute effect from keyed data: a list of attribute specs, an optional particle id,
 * an optional description key and a visibility flag. CODEC fills absent keys with an empty list,
 * empty optionals and visible = true, and the compact constructor does the same for direct
 * construction.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record AttriEffectDefinition(List<AttributeSpec> attributes,
                                    Optional<ResourceLocation> particle,
                                    Optional<String> descriptionKey,
                                    boolean visible) {
    /**
     * Keys use snake_case, so the data key is "description_key". Each entry in attributes goes
     * through AttributeSpec.CODEC, which requires its own attribute key.
     */
    public static final Codec<AttriEffectDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            AttributeSpec.CODEC.listOf().optionalFieldOf("attributes", List.of()).forGetter(AttriEffectDefinition::attributes),
                            ResourceLocation.CODEC.optionalFieldOf("particle").forGetter(AttriEffectDefinition::particle),
                            Codec.STRING.optionalFieldOf("description_key").forGetter(AttriEffectDefinition::descriptionKey),
                            Codec.BOOL.optionalFieldOf("visible", true).forGetter(AttriEffectDefinition::visible)
                    )
                    .apply(instance, AttriEffectDefinition::new));

    /**
     * Null arguments become empty values, and attributes becomes an unmodifiable copy, so later
     * changes to the caller's list do not reach this record. List.copyOf also throws if any
     * element is null.
     */
    public AttriEffectDefinition {
        attributes = List.copyOf(attributes == null ? List.of() : attributes);
        particle = particle == null ? Optional.empty() : particle;
        descriptionKey = descriptionKey == null ? Optional.empty() : descriptionKey;
    }
}
