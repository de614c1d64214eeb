/*
 * Configures one element with a flat damage bonus and resist, a display color, restrain values
 * keyed by other element ids, a list of damage type ids and an optional school id. CODEC reads all
 * of these from optional keys. The three-argument constructor builds an element from numbers
 * alone, and restrainAgainst looks up the value listed toward another element.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record ElementDefinition(float damageBonus,
                                float damageResist,
                                int color,
                                Map<ResourceLocation, Float> restrain,
                                List<ResourceLocation> damageTypes,
                                Optional<ResourceLocation> school) {
    /**
     * color defaults to 0xFFFFFF and is read as a plain int. restrain maps other element ids to
     * float values.
     */
    public static final Codec<ElementDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.FLOAT.optionalFieldOf("damage_bonus", 0.0F).forGetter(ElementDefinition::damageBonus),
                            Codec.FLOAT.optionalFieldOf("damage_resist", 0.0F).forGetter(ElementDefinition::damageResist),
                            Codec.INT.optionalFieldOf("color", 0xFFFFFF).forGetter(ElementDefinition::color),
                            Codec.unboundedMap(ResourceLocation.CODEC, Codec.FLOAT)
                                    .optionalFieldOf("restrain", Map.of()).forGetter(ElementDefinition::restrain),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("damage_types", List.of()).forGetter(ElementDefinition::damageTypes),
                            ResourceLocation.CODEC.optionalFieldOf("school").forGetter(ElementDefinition::school)
                    )
                    .apply(instance, ElementDefinition::new));

    /**
     * Nulls become empty collections or an empty Optional, and restrain and damageTypes are stored
     * as unmodifiable copies.
     */
    public ElementDefinition {
        restrain = restrain == null ? Map.of() : Map.copyOf(restrain);
        damageTypes = List.copyOf(damageTypes == null ? List.of() : damageTypes);
        school = school == null ? Optional.empty() : school;
    }

    /**
     * Leaves restrain and damageTypes empty and school absent, so restrainAgainst returns 1.0 for
     * every id.
     */
    public ElementDefinition(float damageBonus, float damageResist, int color) {
        this(damageBonus, damageResist, color, Map.of(), List.of(), Optional.empty());
    }

    /**
     * Returns the value listed for other, or 1.0 when other has no entry. For restrain {fire:
     * 1.5}, asking for fire gives 1.5 and any other id gives 1.0.
     */
    public float restrainAgainst(ResourceLocation other) {
        return restrain.getOrDefault(other, 1.0F);
    }
}
