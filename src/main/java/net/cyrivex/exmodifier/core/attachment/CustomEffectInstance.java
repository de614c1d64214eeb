/*
 * Holds one timed effect on an entity: its id, remaining duration, amplifier and attribute specs,
 * with a codec for saving and a stream codec for network sync. The compact constructor clamps the
 * numbers, so neither decoding nor direct construction can give a negative duration or amplifier.
 * Each call to tick returns a new instance one step shorter, and expired reports true once the
 * duration reaches zero.
 */
package net.cyrivex.exmodifier.core.attachment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.cyrivex.exmodifier.core.data.AttributeSpec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record CustomEffectInstance(ResourceLocation id, int duration, int amplifier, List<AttributeSpec> attributes) {
    /**
     * Only "id" is required, and decoding fails without it; a missing duration or amplifier
     * decodes as 0, and missing attributes decode as an empty list.
     */
    public static final Codec<CustomEffectInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(CustomEffectInstance::id),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(CustomEffectInstance::duration),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(CustomEffectInstance::amplifier),
            AttributeSpec.CODEC.listOf().optionalFieldOf("attributes", List.of()).forGetter(CustomEffectInstance::attributes)
    ).apply(instance, CustomEffectInstance::new));

    /**
     * Fields go on the wire in the order id, duration, amplifier, attributes, and sender and
     * receiver must use the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CustomEffectInstance> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, CustomEffectInstance::id,
            ByteBufCodecs.VAR_INT, CustomEffectInstance::duration,
            ByteBufCodecs.VAR_INT, CustomEffectInstance::amplifier,
            AttributeSpec.STREAM_CODEC.apply(ByteBufCodecs.list()), CustomEffectInstance::attributes,
            CustomEffectInstance::new
    );

    public CustomEffectInstance {
        // A null list becomes empty, and the copy makes the stored list immutable so later edits
        // to the caller's list do not show through.
        attributes = List.copyOf(attributes == null ? List.of() : attributes);
        // A duration of -5, for example, becomes 0, and expired() then reports the effect as
        // expired.
        duration = Math.max(0, duration);
        amplifier = Math.max(0, amplifier);
    }

    public CustomEffectInstance tick() {
        // The clamp holds the duration at zero once it gets there: a duration of 1 ticks to 0, and
        // 0 stays 0.
        return new CustomEffectInstance(id, Math.max(0, duration - 1), amplifier, attributes);
    }

    public boolean expired() {
        return duration <= 0;
    }
}
