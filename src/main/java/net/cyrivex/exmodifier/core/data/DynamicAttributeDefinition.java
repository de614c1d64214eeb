/*
 * Holds a numeric range and a starting value for a dynamic attribute. Absent keys decode as min 0,
 * max 1.0E8 and default 0.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * 动态属性定义
 * - min/max：范围限制
 * - default：默认值
 */
public record DynamicAttributeDefinition(double min, double max, double defaultValue) {
    /**
     * The data key "default" maps to defaultValue. Values are stored exactly as decoded, and no
     * compact constructor adjusts them.
     */
    public static final Codec<DynamicAttributeDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.DOUBLE.optionalFieldOf("min", 0.0D).forGetter(DynamicAttributeDefinition::min),
                            Codec.DOUBLE.optionalFieldOf("max", 1.0E8D).forGetter(DynamicAttributeDefinition::max),
                            Codec.DOUBLE.optionalFieldOf("default", 0.0D).forGetter(DynamicAttributeDefinition::defaultValue)
                    )
                    .apply(instance, DynamicAttributeDefinition::new));
}
