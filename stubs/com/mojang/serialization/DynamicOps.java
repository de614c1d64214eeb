// Stand-in for DFU's DynamicOps: the few operations on a data format (JSON here) that the codecs use.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** An object/map from string keys, in the map's order. */
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of an object/map in document order; entries holding empty() are left out. */
    DataResult<Map<String, T>> getMap(T input);
}
