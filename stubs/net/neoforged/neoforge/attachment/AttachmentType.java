// Stand-in for NeoForge's AttachmentType: a kind of data attached to entities, with its default, save codec and client sync codec.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    /**
     * Stored but never read here; NeoForge uses this codec to save the value with its holder.
     */
    private final Codec<T> serializer;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.syncCodec = builder.syncCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }

    /** A fresh default value (what an entity reads when nothing is stored). */
    public T defaultValue() { return defaultValue.get(); }

    /** Codec used to send the value to the client; null if not synced. */
    public StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec() { return syncCodec; }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> serializer;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        public Builder<T> serialize(Codec<T> codec) {
            this.serializer = codec;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.syncCodec = streamCodec;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
