/*
 * Wraps a single quality id on an item; it is saved as a bare resource location and synced as one,
 * with no default and no validation.
 */
package net.cyrivex.exmodifier.core.component;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record ItemQualityRef(ResourceLocation qualityId) {
    public static final Codec<ItemQualityRef> CODEC = ResourceLocation.CODEC
            .xmap(ItemQualityRef::new, ItemQualityRef::qualityId);

    public static final StreamCodec<ByteBuf, ItemQualityRef> STREAM_CODEC = ResourceLocation.STREAM_CODEC
            .map(ItemQualityRef::new, ItemQualityRef::qualityId);
}
