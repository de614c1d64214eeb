/*
 * Holds an immutable list of effect instances on an entity, keyed by effect id and saved and
 * synced as a bare list. find, with and without all match on the id. with and without return new
 * instances rather than changing this one, so a caller has to store the result back into the
 * attachment.
 */
package net.cyrivex.exmodifier.core.attachment;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record CustomEffects(List<CustomEffectInstance> values) {
    public static final CustomEffects EMPTY = new CustomEffects(List.of());

    /**
     * The saved form is just the list of instances, with no wrapping object or key.
     */
    public static final Codec<CustomEffects> CODEC = CustomEffectInstance.CODEC.listOf()
            .xmap(CustomEffects::new, CustomEffects::values);

    public static final StreamCodec<RegistryFriendlyByteBuf, CustomEffects> STREAM_CODEC = CustomEffectInstance.STREAM_CODEC
            .apply(ByteBufCodecs.list())
            .map(CustomEffects::new, CustomEffects::values);

    public CustomEffects {
        // A null list becomes empty, and the copy freezes the list.
        values = List.copyOf(values == null ? List.of() : values);
    }

    public Optional<CustomEffectInstance> find(ResourceLocation id) {
        // When an id appears more than once, which decoding allows, the first match wins.
        return values.stream().filter(value -> value.id().equals(id)).findFirst();
    }

    public CustomEffects with(CustomEffectInstance instance) {
        List<CustomEffectInstance> next = new ArrayList<>();
        boolean replaced = false;
        // Matches are replaced in place, so order is kept: with b' turns [a, b] into [a, b'], and
        // with c turns it into [a, b, c]. Duplicates of the id are each replaced.
        for (CustomEffectInstance existing : values) {
            if (existing.id().equals(instance.id())) {
                next.add(instance);
                replaced = true;
            } else {
                next.add(existing);
            }
        }
        if (!replaced) {
            next.add(instance);
        }
        return new CustomEffects(next);
    }

    public CustomEffects without(ResourceLocation id) {
        // Drops every entry with the id; an unknown id gives an equal copy.
        return new CustomEffects(values.stream().filter(value -> !value.id().equals(id)).toList());
    }
}
