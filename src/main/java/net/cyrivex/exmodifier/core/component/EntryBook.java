/*
 * Describes a book item that carries one modifier entry, with its level and an optional
 * probability. It is saved under the keys "entry", "level" and "probability" and synced in that
 * order. The compact constructor clamps the level to at least 1 and turns a null probability into
 * an empty Optional.
 */
package net.cyrivex.exmodifier.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record EntryBook(ResourceLocation entryId, int level, Optional<Double> probability) {
    public static final Codec<EntryBook> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("entry").forGetter(EntryBook::entryId),
            Codec.INT.optionalFieldOf("level", 1).forGetter(EntryBook::level),
            Codec.DOUBLE.optionalFieldOf("probability").forGetter(EntryBook::probability)
    ).apply(instance, EntryBook::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, EntryBook> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, EntryBook::entryId,
            ByteBufCodecs.VAR_INT, EntryBook::level,
            ByteBufCodecs.DOUBLE.apply(ByteBufCodecs::optional), EntryBook::probability,
            EntryBook::new
    );

    /**
     * Builds a book that carries no probability.
     */
    public EntryBook(ResourceLocation entryId, int level) {
        this(entryId, level, Optional.empty());
    }

    public EntryBook {
        // A level of 0 becomes 1. The probability is not range-checked, so any double, including a
        // negative one or one above 1, is kept as given.
        level = Math.max(1, level);
        probability = probability == null ? Optional.empty() : probability;
    }
}
