// Stand-in for net.minecraft.core.component.DataComponentMap: read view of a stack's components (insertion ordered).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    private final Map<DataComponentType<?>, Object> map;

    public DataComponentMap(Map<DataComponentType<?>, Object> map) { this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map)); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }

    public boolean has(DataComponentType<?> type) { return map.containsKey(type); }

    public Set<DataComponentType<?>> keySet() { return map.keySet(); }

    public Map<DataComponentType<?>, Object> asMap() { return map; }

    public int size() { return map.size(); }

    public boolean isEmpty() { return map.isEmpty(); }

    public String toString() { return map.toString(); }
}
