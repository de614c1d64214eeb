/*
 * One modifier slot read from datapack data: an optional item that unlocks it, an XP cost and how
 * many items are consumed, with the codec filling in defaults for omitted fields.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Slot = 一个词条槽位。可附带"解锁物品"或 XP 消耗。
 */
public record SlotDefinition(
        Optional<ResourceLocation> unlockItem,
        int xpCost,
        int consumeCount) {

    /**
     * A missing xp_cost decodes as 0 and a missing consume_count as 1. Neither value is
     * range-checked, so a negative number in the JSON is kept as written.
     */
    public static final Codec<SlotDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.optionalFieldOf("unlock_item").forGetter(SlotDefinition::unlockItem),
            Codec.INT.optionalFieldOf("xp_cost", 0).forGetter(SlotDefinition::xpCost),
            Codec.INT.optionalFieldOf("consume_count", 1).forGetter(SlotDefinition::consumeCount)
    ).apply(instance, SlotDefinition::new));
}
