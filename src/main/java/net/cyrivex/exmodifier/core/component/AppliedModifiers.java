/*
 * Holds the ordered list of modifiers applied to an item stack, keyed by entry id and saved and
 * synced as a bare list. find, with and without look entries up by entry id. with and without
 * return new instances, so a caller has to set the result back on the stack's component for the
 * change to take effect.
 */
package net.cyrivex.exmodifier.core.component;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record AppliedModifiers(List<AppliedModifier> values) {
    public static final AppliedModifiers EMPTY = new AppliedModifiers(List.of());

    public static final Codec<AppliedModifiers> CODEC = AppliedModifier.CODEC.listOf()
            .xmap(AppliedModifiers::new, AppliedModifiers::values);

    public static final StreamCodec<RegistryFriendlyByteBuf, AppliedModifiers> STREAM_CODEC = AppliedModifier.STREAM_CODEC
            .apply(ByteBufCodecs.list())
            .map(AppliedModifiers::new, AppliedModifiers::values);

    public AppliedModifiers {
        // A null list becomes empty, and the copy makes the stored list immutable.
        values = List.copyOf(values == null ? List.of() : values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public Optional<AppliedModifier> find(ResourceLocation entryId) {
        // If the id appears more than once, the first match is returned.
        return values.stream().filter(value -> value.entryId().equals(entryId)).findFirst();
    }

    public AppliedModifiers with(AppliedModifier modifier) {
        // The result can be at most one entry longer than the current list.
        List<AppliedModifier> next = new ArrayList<>(values.size() + 1);
        boolean replaced = false;
        for (AppliedModifier value : values) {
            // Matches keep their position: with sharp at L3 turns [sharp L1, keen L2] into [sharp
            // L3, keen L2]. Duplicates of the id are each replaced.
            if (value.entryId().equals(modifier.entryId())) {
                next.add(modifier);
                replaced = true;
            } else {
                next.add(value);
            }
        }
        if (!replaced) {
            next.add(modifier);
        }
        return new AppliedModifiers(next);
    }

    public AppliedModifiers without(ResourceLocation entryId) {
        // Removes every entry with the id; an absent id gives an equal copy.
        return new AppliedModifiers(values.stream().filter(value -> !value.entryId().equals(entryId)).toList());
    }
}
