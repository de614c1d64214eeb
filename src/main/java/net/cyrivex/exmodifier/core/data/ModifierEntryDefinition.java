/*
 * Configures one modifier entry. It holds the item type and slot ids it lists, a weight, a level
 * cap, random and cant_select flags, the attribute specs, special effect ids and suit ids it
 * carries, and an optional description key. CODEC fills a default for each missing key. The
 * compact constructor copies every list and clamps the numbers, so each instance holds non-null,
 * unmodifiable collections.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record ModifierEntryDefinition(List<ResourceLocation> itemTypes,
                                      List<ResourceLocation> slots,
                                      float weight,
                                      int maxLevel,
                                      boolean random,
                                      boolean cantSelect,
                                      List<AttributeSpec> attributes,
                                      List<ResourceLocation> specialEffects,
                                      List<ResourceLocation> suits,
                                      Optional<String> descriptionKey) {
    /**
     * Defaults are weight 1, max_level 1, random true, cant_select false, every list empty and no
     * description key.
     */
    public static final Codec<ModifierEntryDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ResourceLocation.CODEC.listOf().optionalFieldOf("item_types", List.of()).forGetter(ModifierEntryDefinition::itemTypes),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("slots", List.of()).forGetter(ModifierEntryDefinition::slots),
                            Codec.FLOAT.optionalFieldOf("weight", 1.0F).forGetter(ModifierEntryDefinition::weight),
                            Codec.INT.optionalFieldOf("max_level", 1).forGetter(ModifierEntryDefinition::maxLevel),
                            Codec.BOOL.optionalFieldOf("random", true).forGetter(ModifierEntryDefinition::random),
                            Codec.BOOL.optionalFieldOf("cant_select", false).forGetter(ModifierEntryDefinition::cantSelect),
                            AttributeSpec.CODEC.listOf().optionalFieldOf("attributes", List.of()).forGetter(ModifierEntryDefinition::attributes),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("special_effects", List.of()).forGetter(ModifierEntryDefinition::specialEffects),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("suits", List.of()).forGetter(ModifierEntryDefinition::suits),
                            Codec.STRING.optionalFieldOf("description_key").forGetter(ModifierEntryDefinition::descriptionKey)
                    )
                    .apply(instance, ModifierEntryDefinition::new));

    /**
     * maxLevel is raised to at least 1 and weight to at least 0, so max_level 0 becomes 1 and
     * weight -2 becomes 0. Each list becomes an unmodifiable copy, and List.copyOf throws if any
     * element is null.
     */
    public ModifierEntryDefinition {
        itemTypes = List.copyOf(itemTypes == null ? List.of() : itemTypes);
        slots = List.copyOf(slots == null ? List.of() : slots);
        attributes = List.copyOf(attributes == null ? List.of() : attributes);
        specialEffects = List.copyOf(specialEffects == null ? List.of() : specialEffects);
        suits = List.copyOf(suits == null ? List.of() : suits);
        maxLevel = Math.max(1, maxLevel);
        weight = Math.max(0.0F, weight);
        descriptionKey = descriptionKey == null ? Optional.empty() : descriptionKey;
    }
}
