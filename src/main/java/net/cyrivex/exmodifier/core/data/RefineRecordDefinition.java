/*
 * Pairs a quality id with a maximum record count, both read from optional keys.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * 精炼记录定义。
 * quality：品质ID，默认 exmodifier:common
 * max_count：最大记录数，默认 0
 */
public record RefineRecordDefinition(ResourceLocation quality, int maxCount) {
    /**
     * The default quality id is parsed once, when the class initialises. max_count is stored as
     * decoded, with no clamp.
     */
    public static final Codec<RefineRecordDefinition> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ResourceLocation.CODEC.optionalFieldOf("quality", ResourceLocation.parse("exmodifier:common")).forGetter(RefineRecordDefinition::quality),
                            Codec.INT.optionalFieldOf("max_count", 0).forGetter(RefineRecordDefinition::maxCount)
                    )
                    .apply(instance, RefineRecordDefinition::new));
}
