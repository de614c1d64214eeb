/*
 * Describes a mob effect by id, with a duration, an amplifier and ambient and visible flags. Only
 * effect is required.
 */
package net.cyrivex.exmodifier.core.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public record MobEffectSpec(ResourceLocation effect,
                            int duration,
                            int amplifier,
                            boolean ambient,
                            boolean visible) {
    /**
     * Defaults are duration 40, amplifier 0, ambient false and visible false.
     */
    public static final Codec<MobEffectSpec> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ResourceLocation.CODEC.fieldOf("effect").forGetter(MobEffectSpec::effect),
                            Codec.INT.optionalFieldOf("duration", 40).forGetter(MobEffectSpec::duration),
                            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(MobEffectSpec::amplifier),
                            Codec.BOOL.optionalFieldOf("ambient", false).forGetter(MobEffectSpec::ambient),
                            Codec.BOOL.optionalFieldOf("visible", false).forGetter(MobEffectSpec::visible)
                    )
                    .apply(instance, MobEffectSpec::new));

    /**
     * Clamps values after decoding and after direct construction alike. Duration -5 becomes 1 and
     * amplifier -2 becomes 0, so duration is always at least 1 and amplifier is never negative.
     */
    public MobEffectSpec {
        duration = Math.max(1, duration);
        amplifier = Math.max(0, amplifier);
    }
}
