/*
 * Maps element ids to float amounts on an entity; the map is saved as a keyed map and synced as a
 * map. The record is immutable, and with returns an updated copy in which an amount of exactly
 * zero removes the key instead of storing it.
 */
package net.cyrivex.exmodifier.core.attachment;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record EntityElements(Map<ResourceLocation, Float> amounts) {
    public static final EntityElements EMPTY = new EntityElements(Map.of());

    public static final Codec<EntityElements> CODEC = Codec.unboundedMap(ResourceLocation.CODEC, Codec.FLOAT)
            .xmap(EntityElements::new, EntityElements::amounts);

    /**
     * Decoding fills a HashMap that the constructor then copies, and encoding hands over a HashMap
     * copy of the immutable map.
     */
    public static final StreamCodec<ByteBuf, EntityElements> STREAM_CODEC = ByteBufCodecs.map(
                    HashMap::new,
                    ResourceLocation.STREAM_CODEC,
                    ByteBufCodecs.FLOAT)
            .map(EntityElements::new, value -> new HashMap<>(value.amounts()));

    public EntityElements {
        // Map.copyOf rejects null keys and null values.
        amounts = amounts == null ? Map.of() : Map.copyOf(amounts);
    }

    public EntityElements with(ResourceLocation id, float amount) {
        var next = new HashMap<>(amounts);
        // Only exactly 0.0F removes the key; with(fire, -1.5F) stores the negative amount.
        if (amount == 0.0F) {
            next.remove(id);
        } else {
            next.put(id, amount);
        }
        return new EntityElements(next);
    }
}
