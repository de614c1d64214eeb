/*
 * Gives a refine material a bonus value and a consume count, decoded as bonus 0 and consume_count
 * 1 when the keys are absent.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * 精炼材料定义。
 * bonus：材料提供的加成值
 * consume_count：每次精炼消耗的材料数量
 */
public record RefineMaterialDefinition(double bonus, int consumeCount) {
    /**
     * Values are stored exactly as decoded, and no compact constructor clamps them.
     */
    public static final Codec<RefineMaterialDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.DOUBLE.optionalFieldOf("bonus", 0.0D).forGetter(RefineMaterialDefinition::bonus),
                            Codec.INT.optionalFieldOf("consume_count", 1).forGetter(RefineMaterialDefinition::consumeCount)
                    )
                    .apply(instance, RefineMaterialDefinition::new));
}
