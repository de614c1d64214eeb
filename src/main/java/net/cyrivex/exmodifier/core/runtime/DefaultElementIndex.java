/*
 * Holds default element tables for items and entities, built from two datapack registries, and
 * uses them to give a stack or a living entity its starting elements. bind rebuilds both tables
 * and swaps in a new index. applyItem and applyEntity look up the item or entity type id and write
 * the mapped elements only when the target has no elements yet. applyQuality hands off to
 * QualityRuntime.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.HashMap;
import java.util.Map;

import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.attachment.EntityElements;
import net.cyrivex.exmodifier.core.component.ItemElements;
import net.cyrivex.exmodifier.core.data.DefaultEntityElementDefinition;
import net.cyrivex.exmodifier.core.data.DefaultItemElementDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierDatapack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** 默认元素映射：物品/实体 id → 默认元素。物品或实体尚无元素时，按此表赋予初值。 */
public final class DefaultElementIndex {

    /**
     * bind replaces the whole index, so each apply call reads both tables from one consistent
     * snapshot. The index starts empty, so calls made before bind change nothing.
     */
    private static volatile DefaultElementIndex active = new DefaultElementIndex(Map.of(), Map.of());

    private final Map<ResourceLocation, Map<ResourceLocation, Integer>> items;
    private final Map<ResourceLocation, Map<ResourceLocation, Float>> entities;

    public DefaultElementIndex(Map<ResourceLocation, Map<ResourceLocation, Integer>> items,
                               Map<ResourceLocation, Map<ResourceLocation, Float>> entities) {
        // Map.copyOf makes the outer maps immutable and throws on null keys or values. The inner
        // element maps are held as given.
        this.items = Map.copyOf(items);
        this.entities = Map.copyOf(entities);
    }

    public static void bind(RegistryAccess access) {
        var items = new HashMap<ResourceLocation, Map<ResourceLocation, Integer>>();
        var entities = new HashMap<ResourceLocation, Map<ResourceLocation, Float>>();

        access.registry(ExModifierDatapack.DEFAULT_ITEM_ELEMENTS).ifPresent(reg ->
                reg.holders().forEach(h -> {
                    DefaultItemElementDefinition def = h.value();
                    // When several definitions list the same item, the one visited last wins
                    // outright; element maps are not merged.
                    for (ResourceLocation item : def.items()) items.put(item, def.elements());
                }));
        access.registry(ExModifierDatapack.DEFAULT_ENTITY_ELEMENTS).ifPresent(reg ->
                reg.holders().forEach(h -> {
                    DefaultEntityElementDefinition def = h.value();
                    for (ResourceLocation entity : def.entities()) entities.put(entity, def.elements());
                }));

        active = new DefaultElementIndex(items, entities);
    }

    /** 给物品赋默认元素（仅当尚无元素时）。 */
    public static void applyItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;
        // Any existing element blocks the defaults, so repeated calls do not stack or overwrite.
        if (!ExModifierApi.elementsOn(stack).isEmpty()) return; // 已有元素
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Map<ResourceLocation, Integer> defaults = active.items.get(id);
        if (defaults == null || defaults.isEmpty()) return;
        ItemElements elements = ItemElements.EMPTY;
        // The result is built from EMPTY by one with call per mapped element; for example, a table
        // of two elements gives two with calls before a single write.
        for (var e : defaults.entrySet()) elements = elements.with(e.getKey(), e.getValue());
        ExModifierApi.setElements(stack, elements);
    }

    /** 给实体赋默认元素（仅当尚无元素时）。 */
    public static void applyEntity(LivingEntity entity) {
        if (entity == null) return;
        // Same rule for entities: any element already present, however it was set, leaves the
        // entity unchanged.
        if (!ExModifierApi.elementsOn(entity).isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        Map<ResourceLocation, Float> defaults = active.entities.get(id);
        if (defaults == null || defaults.isEmpty()) return;
        EntityElements elements = EntityElements.EMPTY;
        // Entity values are floats, while item values are integers.
        for (var e : defaults.entrySet()) elements = elements.with(e.getKey(), e.getValue());
        ExModifierApi.setEntityElements(entity, elements);
    }

    /** 若物品尚无品质则随机赋予品质。 */
    public static void applyQuality(ItemStack stack) {
        QualityRuntime.rollIfAbsent(stack);
    }
}
