/*
 * Maps element ids to integer amounts on an item stack; the map is saved as a keyed map and synced
 * as a map. The record is immutable, and with returns an updated copy in which any amount of zero
 * or less removes the key. Decoding does not filter, so saved data can still hold amounts of zero
 * or less.
 */
package net.cyrivex.exmodifier.core.component;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record ItemElements(Map<ResourceLocation, Integer> amounts) {
    public static final ItemElements EMPTY = new ItemElements(Map.of());

    public static final Codec<ItemElements> CODEC = Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT)
            .xmap(ItemElements::new, ItemElements::amounts);

    /**
     * Amounts are written as VarInts, and negative values take five bytes.
     */
    public static final StreamCodec<ByteBuf, ItemElements> STREAM_CODEC = ByteBufCodecs.map(
                    HashMap::new,
                    ResourceLocation.STREAM_CODEC,
                    ByteBufCodecs.VAR_INT)
            .map(ItemElements::new, value -> new HashMap<>(value.amounts()));

    public ItemElements {
        // Map.copyOf rejects null keys and null values and makes the map immutable.
        amounts = amounts == null ? Map.of() : Map.copyOf(amounts);
    }

    public ItemElements with(ResourceLocation id, int amount) {
        var next = new HashMap<>(amounts);
        // with(fire, 0) or with(fire, -2) drops fire, while with(fire, 3) sets the amount to 3,
        // replacing any earlier value rather than adding to it.
        if (amount <= 0) {
            next.remove(id);
        } else {
            next.put(id, amount);
        }
        return new ItemElements(next);
    }
}
