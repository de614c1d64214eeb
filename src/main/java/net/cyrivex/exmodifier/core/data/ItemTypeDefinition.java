/*
 * Groups items into a type by raw item id strings and tag strings. Both lists are optional and
 * default to empty.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * 物品类型定义。
 * 通过物品ID或物品标签划分物品种类范围。
 * itemIds：物品ID
 * itemTags：物品标签
 */
public record ItemTypeDefinition(List<String> itemIds, List<String> itemTags) {
    /**
     * The data keys are "items" and "tags", not the component names. Entries stay strings, so they
     * are not checked as ids when decoded.
     */
    public static final Codec<ItemTypeDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.STRING.listOf().optionalFieldOf("items", List.of()).forGetter(ItemTypeDefinition::itemIds),
                            Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(ItemTypeDefinition::itemTags)
                    )
                    .apply(instance, ItemTypeDefinition::new));

    /**
     * Null lists become empty, and both lists are stored as unmodifiable copies, which throw on a
     * null element.
     */
    public ItemTypeDefinition {
        itemIds = List.copyOf(itemIds == null ? List.of() : itemIds);
        itemTags = List.copyOf(itemTags == null ? List.of() : itemTags);
    }
}
