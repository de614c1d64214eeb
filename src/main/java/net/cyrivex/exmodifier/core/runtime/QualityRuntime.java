/*
 * Assigns a quality tier to item stacks. pick collects the qualities with positive weight whose
 * item filters match the stack and draws one with WeightedRandom, using a seed taken from the
 * stack. rollIfAbsent uses that draw, falling back to "common", and hands the result to apply.
 * apply writes the quality and then grants each of the quality's bound entries at level 1 through
 * ModifierService.addEntry.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.data.QualityDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.util.WeightedRandom;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * 品质随机化运行时：
 * <ul>
 *   <li>{@link #rollIfAbsent(ItemStack)}：已带品质时跳过，未带时按权重挑一档写入；</li>
 *   <li>{@link #apply(ItemStack, ResourceLocation)}：把指定品质"就地"赋予 stack。</li>
 * </ul>
 */
public final class QualityRuntime {

    private QualityRuntime() {}

    /** 已带品质跳过；未带按权重挑一档写入，挑不出时使用 common。 */
    public static void rollIfAbsent(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        if (ExModifierApi.qualityOn(stack).isPresent()) {
            return;
        }

        int max = stack.getItem().getDefaultInstance().getCount() >= 0 ? stack.getCount() : 1;
        ResourceLocation id = pick(stack, max).orElse(Exmodifier.id("common"));
        apply(stack, id);
    }

    /** 就地赋予指定品质 id，并按品质绑定条目套上对应条目。 */
    public static void apply(ItemStack stack, ResourceLocation qualityId) {
        if (stack == null || stack.isEmpty() || qualityId == null) {
            return;
        }
        // The quality id is written even when the catalog does not define it; in that case no
        // entries are added.
        ExModifierApi.setQuality(stack, qualityId);
        ExModifierCatalog.current().quality(qualityId).ifPresent(quality -> {
            for (ResourceLocation boundEntry : quality.boundEntries()) {
                // addEntry may reject an entry (for example on an item type mismatch) without any
                // notice. A bound entry already on the stack is raised by one level, up to its
                // maxLevel, so applying a quality twice stacks those levels.
                ModifierService.addEntry(stack, boundEntry, 1, Optional.empty());
            }
        });
    }

    /** 不修改 stack，仅按权重随机取一个品质 id。 */
    public static Optional<ResourceLocation> pick(ItemStack stack, int maxStar) {
        ExModifierCatalog catalog = ExModifierCatalog.current();
        Map<ResourceLocation, Float> weighted = new HashMap<>();
        catalog.qualities().forEach((id, quality) -> {
            // Qualities with zero or negative weight can never be picked.
            if (quality.weight() <= 0.0f) {
                return;
            }
            if (!matches(stack, quality)) {
                return;
            }
            weighted.put(id, quality.weight());
        });
        // 种子由物品 id 哈希与组件哈希组成，同一物品得到稳定结果
        RandomSource random = RandomSource.create(BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode() * 31L + ItemStack.hashItemAndComponents(stack));
        return WeightedRandom.pick(random, weighted);
    }

    /**
     * Both filters must pass: the itemTypes check, which accepts anything when itemTypes is empty,
     * and the onlyItems/onlyTags check.
     */
    public static boolean matches(ItemStack stack, QualityDefinition definition) {
        if (!ItemTypeMatcher.matchesAnyType(stack, definition.itemTypes()) && !definition.itemTypes().isEmpty()) {
            // 如果配置了 itemTypes 但 ItemStack 类型不在范围内 → 不参与挑选
            return false;
        }
        return ItemTypeMatcher.matches(stack, definition.onlyItems(), definition.onlyTags());
    }
}
