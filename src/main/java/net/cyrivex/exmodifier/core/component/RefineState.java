/*
 * Tracks how many times an item has been refined and the last material used. It starts from EMPTY,
 * with a count of 0 and no material, and each call to incremented returns a new state with the
 * count one higher and the given material.
 */
package net.cyrivex.exmodifier.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record RefineState(int count, Optional<ResourceLocation> lastMaterial) {
    public static final RefineState EMPTY = new RefineState(0, Optional.empty());

    public static final Codec<RefineState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("count", 0).forGetter(RefineState::count),
            ResourceLocation.CODEC.optionalFieldOf("last_material").forGetter(RefineState::lastMaterial)
    ).apply(instance, RefineState::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, RefineState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RefineState::count,
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs::optional), RefineState::lastMaterial,
            RefineState::new
    );

    public RefineState {
        // A negative count becomes 0.
        count = Math.max(0, count);
        lastMaterial = lastMaterial == null ? Optional.empty() : lastMaterial;
    }

    public RefineState incremented(ResourceLocation material) {
        // A null material gives an empty Optional instead of failing, and EMPTY.incremented(m)
        // gives count 1 with m. At Integer.MAX_VALUE the increment wraps to a negative number,
        // which the constructor then clamps to 0.
        return new RefineState(count + 1, Optional.ofNullable(material));
    }
}
