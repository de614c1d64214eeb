/*
 * Configures one quality tier with a refine cap, a weight, rarity and growth numbers, four
 * behavior flags, bound entry ids and item filters. CODEC decodes thirteen keys, all optional. The
 * compact constructor clamps max_refine and weight and copies every list, so none of the lists is
 * ever null.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * 品质定义。
 * max_refine：最大精炼上限（不小于0）
 * tooltip_key：物品悬浮显示文本的语言key
 * weight：品质抽取权重（不小于0）
 * rarity：稀有度数值
 * grow_value：成长值
 * auto_refresh：是否自动刷新词条
 * cant_remove_entry：是否禁止移除词条
 * show_in_head_tooltip：是否在物品首行显示品质
 * refine_need_same_star：精炼时是否需要相同星级
 * bound_entries：品质绑定的词条列表
 * only_items / only_tags：限定的物品ID / 物品标签
 * item_types：允许的物品种类
 */
public record QualityDefinition(
        int maxRefine,
        Optional<String> tooltipKey,
        float weight,
        int rarity,
        float growValue,
        boolean autoRefresh,
        boolean cantRemoveEntry,
        boolean showInHeadTooltip,
        boolean refineNeedSameStar,
        List<ResourceLocation> boundEntries,
        List<ResourceLocation> onlyItems,
        List<String> onlyTags,
        List<ResourceLocation> itemTypes) {

    /**
     * Defaults are max_refine 0, weight 1, rarity 0, grow_value 0, every flag false, every list
     * empty and no tooltip key. only_tags stays as plain strings, while bound_entries, only_items
     * and item_types are parsed as ids.
     */
    public static final Codec<QualityDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.INT.optionalFieldOf("max_refine", 0).forGetter(QualityDefinition::maxRefine),
                            Codec.STRING.optionalFieldOf("tooltip_key").forGetter(QualityDefinition::tooltipKey),
                            Codec.FLOAT.optionalFieldOf("weight", 1.0F).forGetter(QualityDefinition::weight),
                            Codec.INT.optionalFieldOf("rarity", 0).forGetter(QualityDefinition::rarity),
                            Codec.FLOAT.optionalFieldOf("grow_value", 0.0F).forGetter(QualityDefinition::growValue),
                            Codec.BOOL.optionalFieldOf("auto_refresh", false).forGetter(QualityDefinition::autoRefresh),
                            Codec.BOOL.optionalFieldOf("cant_remove_entry", false).forGetter(QualityDefinition::cantRemoveEntry),
                            Codec.BOOL.optionalFieldOf("show_in_head_tooltip", false).forGetter(QualityDefinition::showInHeadTooltip),
                            Codec.BOOL.optionalFieldOf("refine_need_same_star", false).forGetter(QualityDefinition::refineNeedSameStar),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("bound_entries", List.of()).forGetter(QualityDefinition::boundEntries),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("only_items", List.of()).forGetter(QualityDefinition::onlyItems),
                            Codec.STRING.listOf().optionalFieldOf("only_tags", List.of()).forGetter(QualityDefinition::onlyTags),
                            ResourceLocation.CODEC.listOf().optionalFieldOf("item_types", List.of()).forGetter(QualityDefinition::itemTypes)
                    )
                    .apply(instance, QualityDefinition::new));

    /**
     * weight -1 becomes 0 and max_refine -3 becomes 0. rarity and growValue are kept as given,
     * with no clamp. A null tooltipKey becomes empty, and the lists become unmodifiable copies.
     */
    public QualityDefinition {
        boundEntries = List.copyOf(boundEntries == null ? List.of() : boundEntries);
        onlyItems = List.copyOf(onlyItems == null ? List.of() : onlyItems);
        onlyTags = List.copyOf(onlyTags == null ? List.of() : onlyTags);
        itemTypes = List.copyOf(itemTypes == null ? List.of() : itemTypes);
        weight = Math.max(0.0F, weight);
        maxRefine = Math.max(0, maxRefine);
        tooltipKey = tooltipKey == null ? Optional.empty() : tooltipKey;
    }
}
