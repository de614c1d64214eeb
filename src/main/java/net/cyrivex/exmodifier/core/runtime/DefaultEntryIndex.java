/*
 * Maps item ids to a list of default modifier entries and a level, taken from the
 * DEFAULT_ITEM_ENTRIES registry, and adds those entries to stacks that have none. Each entry is
 * first offered to ExItemDefaultEntry listeners, then written with ModifierService.addEntry at the
 * mapped level.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.data.DefaultItemEntryDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierDatapack;
import net.cyrivex.exmodifier.events.ExItemDefaultEntry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 默认词条索引：管理"物品 → 默认词条列表"的映射。
 * <p>
 * 由 {@code DEFAULT_ITEM_ENTRIES} 数据包注册表绑定。
 */
public final class DefaultEntryIndex {

    /**
     * Both maps are rebuilt together by bind and each is replaced whole with an immutable copy.
     */
    private static volatile Map<ResourceLocation, List<ResourceLocation>> ITEMS = Map.of();
    private static volatile Map<ResourceLocation, Integer> LEVELS = Map.of();

    private DefaultEntryIndex() {}

    public static void bind(RegistryAccess access) {
        var items = new HashMap<ResourceLocation, List<ResourceLocation>>();
        var levels = new HashMap<ResourceLocation, Integer>();

        access.registry(ExModifierDatapack.DEFAULT_ITEM_ENTRIES).ifPresent(reg ->
                reg.holders().forEach(h -> {
                    DefaultItemEntryDefinition def = h.value();
                    for (ResourceLocation item : def.items()) {
                        items.put(item, def.entries());
                        // An item listed by several definitions takes both its entries and its
                        // level from the last definition visited.
                        levels.put(item, def.level());
                    }
                }));

        ITEMS = Map.copyOf(items);
        LEVELS = Map.copyOf(levels);
    }

    /**
     * 给物品注入默认词条（仅当物品尚无词条时）。
     * <p>
     * 每个默认词条会触发一次 {@link ExItemDefaultEntry} 事件，
     * 允许外部拦截或修改词条 id。
     */
    public static void applyItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;
        // Once a stack holds any applied modifier, later calls add nothing.
        if (!ExModifierApi.appliedModifiers(stack).isEmpty()) return; // 已有词条则跳过
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        List<ResourceLocation> entries = ITEMS.get(id);
        if (entries == null || entries.isEmpty()) return;
        // Falls back to level 1, though bind records a level for every item it maps.
        int level = LEVELS.getOrDefault(id, 1);
        for (ResourceLocation entry : entries) {
            ExItemDefaultEntry event = new ExItemDefaultEntry(stack, entry);
            NeoForge.EVENT_BUS.post(event);
            // A listener that sets the id to null skips that entry, and a replaced id is added in
            // place of the original.
            if (event.entryId() != null) {
                ModifierService.addEntry(stack, event.entryId(), level, Optional.empty());
            }
        }
    }
}
