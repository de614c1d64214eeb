/*
 * Records one modifier applied to an item: the entry id, its level, an optional slot id and a
 * locked flag. A Codec handles saving and a StreamCodec handles sync. The compact constructor
 * normalises the level and the slot, and withLevel returns a copy that still goes through those
 * rules.
 */
package net.cyrivex.exmodifier.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record AppliedModifier(ResourceLocation entryId, int level, Optional<ResourceLocation> slotId, boolean locked) {
    /**
     * The keys are "entry", "level", "slot" and "locked". Only "entry" is required; level defaults
     * to 1, locked to false, and a missing slot stays empty.
     */
    public static final Codec<AppliedModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("entry").forGetter(AppliedModifier::entryId),
            Codec.INT.optionalFieldOf("level", 1).forGetter(AppliedModifier::level),
            ResourceLocation.CODEC.optionalFieldOf("slot").forGetter(AppliedModifier::slotId),
            Codec.BOOL.optionalFieldOf("locked", false).forGetter(AppliedModifier::locked)
    ).apply(instance, AppliedModifier::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, AppliedModifier> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, AppliedModifier::entryId,
            ByteBufCodecs.VAR_INT, AppliedModifier::level,
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs::optional), AppliedModifier::slotId,
            ByteBufCodecs.BOOL, AppliedModifier::locked,
            AppliedModifier::new
    );

    public AppliedModifier {
        // Levels below 1 become 1, so withLevel(-3) gives a modifier at level 1.
        level = Math.max(1, level);
        // A null slot becomes empty, so callers can use Optional methods without a null check.
        slotId = slotId == null ? Optional.empty() : slotId;
    }

    public AppliedModifier withLevel(int next) {
        return new AppliedModifier(entryId, next, slotId, locked);
    }
}
