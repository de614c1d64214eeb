/*
 * Configures item leveling: level bounds, XP per level, attribute specs, optional XP expressions,
 * an up_event string (default "KILL"), a weight, and filters on item types, ids and tags. CODEC
 * decodes every key with a default, and the compact constructor clamps the numbers and replaces
 * nulls. xpNeeded and xpGain each compute XP from an expression evaluated by LevelExpression when
 * one is non-blank, and otherwise from fixed fallbacks.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record ItemLevelDefinition(int maxLevel,
                                  int defaultLevel,
                                  int xpPerLevel,
                                  List<AttributeSpec> attributes,
                                  Optional<String> expression,
                                  Optional<String> xpAddExpression,
                                  String upEvent,
                                  float weight,
                                  List<ResourceLocation> itemTypes,
                                  List<ResourceLocation> onlyItems,
                                  List<String> onlyTags) {
    /**
     * Defaults are max_level 100, default_level 1, xp_per_level 50, up_event "KILL" and weight 1.
     * only_tags stays as plain strings, while item_types and only_items are parsed as ids.
     */
    public static final Codec<ItemLevelDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.INT.optionalFieldOf("max_level", 100).forGetter(ItemLevelDefinition::maxLevel),
                            Codec.INT.optionalFieldOf("default_level", 1).forGetter(ItemLevelDefinition::defaultLevel),
                            Codec.INT.optionalFieldOf("xp_per_level", 50).forGetter(ItemLevelDefinition::xpPerLevel),
                            AttributeSpec.CODEC.listOf().optionalFieldOf("attributes", List.of()).forGetter(ItemLevelDefinition::attributes),
                            Codec.STRING.optionalFieldOf("expression").forGetter(ItemLevelDefinition::expression),
                            Codec.STRING.optionalFieldOf("xp_add_expression").forGetter(ItemLevelDefinition::xpAddExpression),
                            Codec.STRING.optionalFieldOf("up_event", "KILL").forGetter(ItemLevelDefinition::upEvent),
                            Codec.FLOAT.optionalFieldOf("weight", 1.0F).forGetter(ItemLevelDefinition::weight),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("item_types", List.of()).forGetter(ItemLevelDefinition::itemTypes),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("only_items", List.of()).forGetter(ItemLevelDefinition::onlyItems),
                            Codec.STRING.listOf().optionalFieldOf("only_tags", List.of()).forGetter(ItemLevelDefinition::onlyTags)
                    )
                    .apply(instance, ItemLevelDefinition::new));

    /**
     * maxLevel is clamped first so that defaultLevel can be held within [1, maxLevel]. For
     * example, max_level 0 with default_level 5 gives maxLevel 1 and defaultLevel 1. xpPerLevel
     * stays at least 1, weight stays at least 0, and a null or blank upEvent becomes "KILL".
     */
    public ItemLevelDefinition {
        maxLevel = Math.max(1, maxLevel);
        defaultLevel = Math.max(1, Math.min(defaultLevel, maxLevel));
        xpPerLevel = Math.max(1, xpPerLevel);
        attributes = List.copyOf(attributes == null ? List.of() : attributes);
        expression = expression == null ? Optional.empty() : expression;
        xpAddExpression = xpAddExpression == null ? Optional.empty() : xpAddExpression;
        upEvent = upEvent == null || upEvent.isBlank() ? "KILL" : upEvent;
        weight = Math.max(0.0F, weight);
        itemTypes = List.copyOf(itemTypes == null ? List.of() : itemTypes);
        onlyItems = List.copyOf(onlyItems == null ? List.of() : onlyItems);
        onlyTags = List.copyOf(onlyTags == null ? List.of() : onlyTags);
    }

    /**
     * A non-blank expression receives the level unclamped, and its result is rounded and raised to
     * at least 1. Without one, xp_per_level 50 at level 3 needs 150, and a level of 0 or below
     * counts as 1, giving 50.
     */
    public int xpNeeded(int level) {
        if (expression.isPresent() && !expression.get().isBlank()) {
            return Math.max(1, (int) Math.round(LevelExpression.evaluate(expression.get(), level)));
        }
        return xpPerLevel * Math.max(1, level);
    }

    /**
     * With a non-blank xp_add_expression, baseXp is ignored, and the rounded result may be 0 but
     * is never negative. Otherwise baseXp is raised to at least 1 and rounded: 2.6 gives 3, and
     * 0.2 or any negative value gives 1.
     */
    public int xpGain(int level, double baseXp) {
        if (xpAddExpression.isPresent() && !xpAddExpression.get().isBlank()) {
            return Math.max(0, (int) Math.round(LevelExpression.evaluate(xpAddExpression.get(), level)));
        }
        return Math.max(1, (int) Math.round(Math.max(1.0D, baseXp)));
    }
}
