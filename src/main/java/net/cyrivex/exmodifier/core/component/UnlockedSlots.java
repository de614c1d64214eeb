/*
 * Keeps the slot ids unlocked on an item as a list in insertion order, saved and synced as a plain
 * list. with adds a slot only when it is absent, so slots added through it are never duplicated.
 */
package net.cyrivex.exmodifier.core.component;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record UnlockedSlots(List<ResourceLocation> slots) {
    public static final UnlockedSlots EMPTY = new UnlockedSlots(List.of());

    public static final Codec<UnlockedSlots> CODEC = ResourceLocation.CODEC.listOf()
            .xmap(UnlockedSlots::new, UnlockedSlots::slots);

    public static final StreamCodec<ByteBuf, UnlockedSlots> STREAM_CODEC = ResourceLocation.STREAM_CODEC
            .apply(ByteBufCodecs.list())
            .map(UnlockedSlots::new, UnlockedSlots::slots);

    public UnlockedSlots {
        // The copy makes the list immutable; decoding does not remove duplicates, so any already
        // in saved data stay.
        slots = List.copyOf(slots == null ? List.of() : slots);
    }

    public UnlockedSlots with(ResourceLocation slot) {
        // An existing slot returns this same instance, so a caller can detect that nothing changed
        // by checking identity.
        if (slots.contains(slot)) {
            return this;
        }
        var next = new ArrayList<>(slots);
        // New slots go on the end, so the list records the order in which slots were unlocked.
        next.add(slot);
        return new UnlockedSlots(next);
    }

    public boolean contains(ResourceLocation slot) {
        return slots.contains(slot);
    }
}
