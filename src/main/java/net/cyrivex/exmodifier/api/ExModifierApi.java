/*
 * Static entry point over the mod's item data components and entity attachments. Readers return
 * empty defaults for a null or empty stack, a null entity, or a component type whose holder throws
 * on get(), which componentOrNull turns into null. Writers call the holders directly and skip only
 * null or empty targets. The equipped-item helpers gather vanilla slots plus Curios, then pass
 * each stack through the per-stack readers. Attribute and suit lookups resolve entry ids through
 * the current catalog.
 */
package net.cyrivex.exmodifier.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.compat.curios.CuriosEquipment;
import net.cyrivex.exmodifier.core.attachment.EntityElements;
import net.cyrivex.exmodifier.core.attachment.ExModifierAttachments;
import net.cyrivex.exmodifier.core.component.AppliedModifier;
import net.cyrivex.exmodifier.core.component.AppliedModifiers;
import net.cyrivex.exmodifier.core.component.EntryBook;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.component.ItemElements;
import net.cyrivex.exmodifier.core.component.ItemLevelState;
import net.cyrivex.exmodifier.core.component.ItemQualityRef;
import net.cyrivex.exmodifier.core.component.RefineState;
import net.cyrivex.exmodifier.core.component.UnlockedSlots;
import net.cyrivex.exmodifier.core.data.AttributeSpec;
import net.cyrivex.exmodifier.core.data.ModifierEntryDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * ExModifier 读取/写入已挂载条目的稳定入口。
 *
 * <p>物品数据由 {@link ItemStack} data component 保存；实体元素由 {@link LivingEntity}
 * attachment 保存。组件类型可能在某些共享环境中尚未注册，因此读取方法对缺失类型都有容错。</p>
 */
public final class ExModifierApi {

    private ExModifierApi() {
    }

    /** 返回物品上已挂载的原始条目数据。 */
    public static AppliedModifiers appliedModifiers(ItemStack stack) {
        // Two fallbacks follow: a stack with no modifier data, and a component type that cannot be
        // fetched; both yield the shared EMPTY value.
        if (stack == null || stack.isEmpty()) return AppliedModifiers.EMPTY;
        DataComponentType<AppliedModifiers> type = componentOrNull(ExModifierComponents.MODIFIERS);
        if (type == null) return AppliedModifiers.EMPTY;
        return stack.getOrDefault(type, AppliedModifiers.EMPTY);
    }

    /** 返回已挂载条目的只读视图列表。 */
    public static List<AppliedModifierView> modifiersOn(AppliedModifiers applied) {
        if (applied == null || applied.isEmpty()) return List.of();
        // Each view's constructor raises level to at least 1 and replaces a null slot with empty;
        // List.copyOf makes the returned list unmodifiable.
        List<AppliedModifierView> out = new ArrayList<>(applied.values().size());
        for (AppliedModifier modifier : applied.values()) {
            out.add(new AppliedModifierView(
                modifier.entryId(),
                modifier.level(),
                modifier.slotId(),
                modifier.locked()
            ));
        }
        return List.copyOf(out);
    }

    public static List<AppliedModifierView> modifiersOn(ItemStack stack) {
        return modifiersOn(appliedModifiers(stack));
    }

    /** 汇总实体当前装备栏和 Curios 中所有物品的挂载条目。 */
    public static List<AppliedModifierView> modifiersOnEquipped(LivingEntity entity) {
        if (entity == null) return List.of();
        List<AppliedModifierView> out = new ArrayList<>();
        // Order follows equipped(): vanilla slots in EquipmentSlot declaration order, then Curios;
        // the same entry on several items appears once per item.
        for (ItemStack stack : equipped(entity)) {
            out.addAll(modifiersOn(stack));
        }
        return List.copyOf(out);
    }

    /** 根据已挂载条目解析属性贡献列表。 */
    public static List<AttributeContribution> attributesOn(AppliedModifiers applied) {
        if (applied == null || applied.isEmpty()) return List.of();
        // The catalog is fetched once per call; an entry id missing from it is skipped, so stale
        // ids on an item add nothing instead of failing.
        ExModifierCatalog catalog = ExModifierCatalog.current();
        List<AttributeContribution> out = new ArrayList<>();
        for (AppliedModifier modifier : applied.values()) {
            Optional<ModifierEntryDefinition> def = catalog.entry(modifier.entryId());
            if (def.isEmpty()) continue;
            for (AttributeSpec spec : def.get().attributes()) {
                // One contribution per AttributeSpec of the definition; the amount comes from
                // amountAt with modifier.level(), which does not go through the view's raise-to-1
                // step.
                out.add(new AttributeContribution(
                    spec.attribute(),
                    spec.amountAt(modifier.level()),
                    spec.operation(),
                    modifier.entryId()
                ));
            }
        }
        return List.copyOf(out);
    }

    public static List<AttributeContribution> attributesOn(ItemStack stack) {
        return attributesOn(appliedModifiers(stack));
    }

    public static List<AttributeContribution> attributesOnEquipped(LivingEntity entity) {
        if (entity == null) return List.of();
        // Contributions from all equipped stacks are concatenated without merging, so two items
        // adding the same attribute yield two separate entries.
        List<AttributeContribution> out = new ArrayList<>();
        for (ItemStack stack : equipped(entity)) {
            out.addAll(attributesOn(stack));
        }
        return List.copyOf(out);
    }

    /** 返回物品元素容器中的元素数量。 */
    public static Map<ResourceLocation, Integer> elementsOn(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Map.of();
        DataComponentType<ItemElements> type = componentOrNull(ExModifierComponents.ELEMENTS);
        if (type == null) return Map.of();
        // A stack without the component falls back to the amounts of ItemElements.EMPTY.
        return stack.getOrDefault(type, ItemElements.EMPTY).amounts();
    }

    /** 返回实体元素容器中的元素数量。 */
    public static Map<ResourceLocation, Float> elementsOn(LivingEntity entity) {
        if (entity == null) return Map.of();
        // There is no componentOrNull-style fallback here; the attachment holder is passed
        // straight to getData.
        return entity.getData(ExModifierAttachments.ENTITY_ELEMENTS).amounts();
    }

    public static Optional<ResourceLocation> qualityOn(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        DataComponentType<ItemQualityRef> type = componentOrNull(ExModifierComponents.QUALITY);
        if (type == null) return Optional.empty();
        // get returns null when the stack has no quality component, which maps to an empty
        // Optional.
        ItemQualityRef ref = stack.get(type);
        return ref == null ? Optional.empty() : Optional.of(ref.qualityId());
    }

    public static UnlockedSlots unlockedSlots(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return UnlockedSlots.EMPTY;
        DataComponentType<UnlockedSlots> type = componentOrNull(ExModifierComponents.SLOTS);
        if (type == null) return UnlockedSlots.EMPTY;
        return stack.getOrDefault(type, UnlockedSlots.EMPTY);
    }

    public static RefineState refineState(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return RefineState.EMPTY;
        DataComponentType<RefineState> type = componentOrNull(ExModifierComponents.REFINE);
        if (type == null) return RefineState.EMPTY;
        return stack.getOrDefault(type, RefineState.EMPTY);
    }

    public static Optional<EntryBook> entryBook(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        DataComponentType<EntryBook> type = componentOrNull(ExModifierComponents.ENTRY_BOOK);
        if (type == null) return Optional.empty();
        // ofNullable because get yields null when the component is absent; itemLevel below works
        // the same way.
        return Optional.ofNullable(stack.get(type));
    }

    public static Optional<ItemLevelState> itemLevel(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        DataComponentType<ItemLevelState> type = componentOrNull(ExModifierComponents.ITEM_LEVEL);
        if (type == null) return Optional.empty();
        return Optional.ofNullable(stack.get(type));
    }

    /** 直接写入已挂载条目数据。调用方需要保证 data component 类型已经注册。 */
    public static void setModifiers(ItemStack stack, AppliedModifiers modifiers) {
        if (stack == null || stack.isEmpty()) return;
        // A null argument is stored as AppliedModifiers.EMPTY instead of null.
        stack.set(ExModifierComponents.modifiers(), modifiers == null ? AppliedModifiers.EMPTY : modifiers);
    }

    public static void setElements(ItemStack stack, ItemElements elements) {
        if (stack == null || stack.isEmpty()) return;
        // The holder is read with get() directly rather than through componentOrNull, so a failure
        // there is not caught; the setters below do the same.
        stack.set(ExModifierComponents.ELEMENTS.get(), elements == null ? ItemElements.EMPTY : elements);
    }

    public static void setQuality(ItemStack stack, ResourceLocation qualityId) {
        // A null quality id makes the call a no-op, so it cannot clear a quality already on the
        // stack.
        if (stack == null || stack.isEmpty() || qualityId == null) return;
        stack.set(ExModifierComponents.QUALITY.get(), new ItemQualityRef(qualityId));
    }

    public static void setSlots(ItemStack stack, UnlockedSlots slots) {
        if (stack == null || stack.isEmpty()) return;
        stack.set(ExModifierComponents.SLOTS.get(), slots == null ? UnlockedSlots.EMPTY : slots);
    }

    public static void setItemLevel(ItemStack stack, ItemLevelState state) {
        if (stack == null || stack.isEmpty()) return;
        // Unlike the other setters, a null state is passed to set unchanged instead of being
        // replaced by an empty value.
        stack.set(ExModifierComponents.ITEM_LEVEL.get(), state);
    }

    public static void setEntityElements(LivingEntity entity, EntityElements elements) {
        if (entity == null) return;
        // A null argument stores EntityElements.EMPTY.
        entity.setData(ExModifierAttachments.ENTITY_ELEMENTS, elements == null ? EntityElements.EMPTY : elements);
    }

    /** 枚举原版所有装备槽和 Curios 中的非空物品。 */
    public static List<ItemStack> equipped(LivingEntity entity) {
        if (entity == null) return List.of();
        List<ItemStack> out = new ArrayList<>();
        // Every EquipmentSlot value is probed and only non-empty stacks are kept; the Curios
        // stacks are appended afterwards without this filter being applied here.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!stack.isEmpty()) out.add(stack);
        }
        out.addAll(CuriosEquipment.equipped(entity));
        // Returns the ArrayList itself, which stays mutable, unlike the List.copyOf results of the
        // other list methods.
        return out;
    }

    /** 统计当前穿戴物品上的条目对每个套装 id 的计数。 */
    public static Map<ResourceLocation, Integer> countSuitPieces(LivingEntity entity) {
        // LinkedHashMap keeps suits in first-seen order. Counting is per entry, not per item: one
        // item carrying two entries that both list suit S adds 2 to S, and an entry missing from
        // the catalog adds nothing.
        LinkedHashMap<ResourceLocation, Integer> counts = new LinkedHashMap<>();
        for (AppliedModifierView view : modifiersOnEquipped(entity)) {
            ExModifierCatalog.current().entry(view.entryId()).ifPresent(def -> {
                for (ResourceLocation suit : def.suits()) {
                    counts.merge(suit, 1, Integer::sum);
                }
            });
        }
        return counts;
    }

    private static <T> DataComponentType<T> componentOrNull(
        DeferredHolder<DataComponentType<?>, DataComponentType<T>> holder
    ) {
        // Any RuntimeException from get() is reported to the readers as null, which they turn into
        // their empty default.
        try {
            return holder.get();
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
