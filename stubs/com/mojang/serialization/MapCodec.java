// Stand-in for DFU's MapCodec: reads/writes keys of a JSON object (the fields of a record codec).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Fields are read from a Map with String keys here, whereas DFU hands a MapLike keyed by
     * values of T.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds this codec's keys for value to out. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    /** The codec of a whole JSON object read through this map codec. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(a -> Pair.of(a, input));
            }

            // The prefix is ignored and a new object is built from the fields, whereas DFU merges
            // the encoded fields into the prefix.
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap); }
        };
    }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).flatMap(a -> DataResult.merge(List.of(), () -> to.apply(a)));
            }

            public <T> DataResult<Map<String, T>> encode(B value, DynamicOps<T> ops, Map<String, T> out) { return self.encode(from.apply(value), ops, out); }
        };
    }

    static <A> MapCodec<A> required(String name, Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value != null) return codec.parse(ops, value).atPath(name);
                String seen = String.valueOf(ops.createMap(input));
                return DataResult.error(() -> "No key " + name + " in MapLike[" + (seen.length() > 60 ? seen.substring(0, 57) + "..." : seen) + "]");
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                return codec.encodeStart(ops, value).atPath(name).map(t -> put(out, name, t));
            }
        };
    }

    static <A> MapCodec<Optional<A>> optional(String name, Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).atPath(name).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> out) {
                return value.isEmpty() ? DataResult.success(out) : codec.encodeStart(ops, value.get()).atPath(name).map(t -> put(out, name, t));
            }
        };
    }

    private static <T> Map<String, T> put(Map<String, T> out, String name, T value) {
        out.put(name, value);
        return out;
    }
}
