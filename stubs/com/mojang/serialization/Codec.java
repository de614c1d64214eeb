// Stand-in for DFU's Codec: decodes and encodes values through DynamicOps (JSON), with errors naming the field path.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return encode(value, ops, ops.empty()); }

    default MapCodec<A> fieldOf(String name) { return MapCodec.required(name, this); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optional(name, this); }

    /** Absent -> default; a present but invalid value is an error; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<T> items = stream.toList();
                    List<DataResult<A>> parts = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) parts.add(element.parse(ops, items.get(i)).atPath("[" + i + "]"));
                    // DFU keeps the elements that decoded as a partial result beside the errors;
                    // here one failing element leaves the whole list without a value.
                    return DataResult.merge(parts, () -> Pair.of(parts.stream().map(DataResult::getOrThrow).toList(), input));
                });
            }

            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<DataResult<T>> parts = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) parts.add(element.encodeStart(ops, input.get(i)).atPath("[" + i + "]"));
                return DataResult.merge(parts, () -> ops.createList(parts.stream().map(DataResult::getOrThrow)));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    /** A converter that throws (e.g. a record's compact constructor) gives an error result. */
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> base = this;
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                // DFU lets an exception thrown by the converter escape; here merge catches a
                // RuntimeException and returns it as an error.
                return base.decode(ops, input).flatMap(p -> DataResult.<DataResult<? extends S>>merge(List.of(), () -> to.apply(p.getFirst()))
                        .flatMap(r -> r.<Pair<S, T>>map(s -> Pair.of(s, p.getSecond()))));
            }

            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return DataResult.<DataResult<? extends A>>merge(List.of(), () -> from.apply(input)).flatMap(r -> r.flatMap(a -> base.encode(a, ops, prefix)));
            }
        };
    }

    /** A JSON object whose keys decode through keyCodec (as strings); written with keys sorted. */
    @SuppressWarnings("unchecked")
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    List<DataResult<?>> parts = new ArrayList<>(); // key, value, key, value...
                    map.forEach((k, v) -> {
                        parts.add(keyCodec.parse(ops, ops.createString(k)).atPath("key " + k));
                        parts.add(valueCodec.parse(ops, v).atPath(k));
                    });
                    return DataResult.merge(parts, () -> {
                        Map<K, V> out = new LinkedHashMap<>();
                        for (int i = 0; i < parts.size(); i += 2) out.put((K) parts.get(i).getOrThrow(), (V) parts.get(i + 1).getOrThrow());
                        return Pair.of(out, input);
                    });
                });
            }

            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                // DFU writes entries in the input map's order; this TreeMap sorts them by encoded
                // key.
                Map<String, T> out = new TreeMap<>();
                List<DataResult<?>> parts = new ArrayList<>();
                input.forEach((k, v) -> {
                    DataResult<String> key = keyCodec.encodeStart(ops, k).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, v).atPath(String.valueOf(k));
                    parts.addAll(List.of(key, value));
                    if (key.isSuccess() && value.isSuccess()) out.put(key.getOrThrow(), value.getOrThrow());
                });
                return DataResult.merge(parts, () -> ops.createMap(out));
            }
        };
    }

    private static <A> Codec<A> number(Function<Number, A> convert) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(n -> Pair.of(convert.apply(n), ops.empty())); }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createNumeric((Number) input)); }
        };
    }

    Codec<Integer> INT = number(Number::intValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input).map(b -> Pair.of(b, ops.empty())); }

        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createBoolean(input)); }
    };
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) { return ops.getStringValue(input).map(s -> Pair.of(s, ops.empty())); }

        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) { return DataResult.success(ops.createString(input)); }
    };
}
