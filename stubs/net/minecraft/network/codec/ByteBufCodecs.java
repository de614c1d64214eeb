// Stand-in for Minecraft's ByteBufCodecs: basic stream codecs (var-ints, numbers, UTF-8 strings, optionals, lists, maps).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    private static void writeVarInt(ByteBuf buf, int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) buf.writeByte((value & 0x7F) | 0x80);
        buf.writeByte(value);
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** maxLength counts characters (UTF-16 units), as the game does; on the wire a string takes at most 3 bytes per character. */
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            // A string that is too long throws IllegalArgumentException here, where the game
            // throws Netty's EncoderException.
            if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int bytes = readVarInt(buf);
            // Bad lengths throw IllegalStateException here, where the game throws Netty's
            // DecoderException.
            if (bytes < 0 || bytes > maxLength * 3 || bytes > buf.readableBytes())
                throw new IllegalStateException("Bad string length in buffer: " + bytes + " bytes (max " + maxLength * 3 + ", readable " + buf.readableBytes() + ")");
            String s = buf.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
            if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
            return s;
        });
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, list) -> {
            writeVarInt(buf, list.size());
            list.forEach(v -> codec.encode(buf, v));
        }, buf -> {
            int size = readVarInt(buf);
            List<V> list = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) list.add(codec.decode(buf));
            return list;
        });
    }

    /** Decodes into a fresh map from factory (given the entry count). */
    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return StreamCodec.of((buf, map) -> {
            writeVarInt(buf, map.size());
            map.forEach((k, v) -> {
                keys.encode(buf, k);
                values.encode(buf, v);
            });
        }, buf -> {
            int size = readVarInt(buf);
            M map = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) map.put(keys.decode(buf), values.decode(buf));
            return map;
        });
    }
}
