/*
 * One piece-count tier of a suit: a trigger ID plus lists of attribute specs, mob effect specs,
 * command strings and special-effect IDs. The codec requires only pieces and fills in defaults for
 * the rest. The compact constructor then normalizes the lists and clamps the count for every
 * construction path, whether decoded or built directly.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * 套装一个"件数等级"（{@link #pieces} 至少为 1），触发器为 {@link #trigger}，包含：
 * <ul>
 *   <li>{@link #attributes} — 属性数值；</li>
 *   <li>{@link #effects} — 药水效果；</li>
 *   <li>{@link #commands} — 命令；</li>
 *   <li>{@link #specialEffects} — 特殊效果的 ID。</li>
 * </ul>
 */
public record SuitLevel(
        int pieces,
        ResourceLocation trigger,
        List<AttributeSpec> attributes,
        List<MobEffectSpec> effects,
        List<String> commands,
        List<ResourceLocation> specialEffects) {

    /**
     * When trigger is absent it becomes exmodifier:tick, which is parsed once when this codec is
     * built. Each list field defaults to an empty list.
     */
    public static final Codec<SuitLevel> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("pieces").forGetter(SuitLevel::pieces),
            ResourceLocation.CODEC.optionalFieldOf("trigger", ResourceLocation.parse("exmodifier:tick")).forGetter(SuitLevel::trigger),
            AttributeSpec.CODEC.listOf().optionalFieldOf("attributes", List.of()).forGetter(SuitLevel::attributes),
            MobEffectSpec.CODEC.listOf().optionalFieldOf("effects", List.of()).forGetter(SuitLevel::effects),
            Codec.STRING.listOf().optionalFieldOf("commands", List.of()).forGetter(SuitLevel::commands),
            ResourceLocation.CODEC.listOf().optionalFieldOf("special_effects", List.of()).forGetter(SuitLevel::specialEffects)
    ).apply(instance, SuitLevel::new));

    /**
     * Each list arrives non-null when decoded but may be null when built in code. Both cases end
     * up as an unmodifiable copy, and a null list becomes empty.
     */
    public SuitLevel {
        attributes = List.copyOf(attributes == null ? List.of() : attributes);
        effects = List.copyOf(effects == null ? List.of() : effects);
        commands = List.copyOf(commands == null ? List.of() : commands);
        specialEffects = List.copyOf(specialEffects == null ? List.of() : specialEffects);
        // Clamps the piece count to at least 1: a decoded 0 or -3 is stored as 1, while 4 stays 4.
        // Re-encoding a clamped value therefore writes 1, not the original number.
        pieces = Math.max(1, pieces);
    }

    /** 只有件数+触发+属性的等级。 */
    public SuitLevel(int pieces, ResourceLocation trigger, List<AttributeSpec> attributes) {
        // Delegates with empty effects, commands and special effects. The compact constructor
        // still copies attributes and clamps pieces for this path.
        this(pieces, trigger, attributes, List.of(), List.of(), List.of());
    }
}
