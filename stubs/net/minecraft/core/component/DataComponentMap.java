// Stand-in for net.minecraft.core.component.DataComponentMap: read view of a stack's components (insertion ordered).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the game's DataComponentMap, an interface with get and has, this stub only lists keys and
 * emptiness.
 */
public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> map;

    public DataComponentMap(Map<DataComponentType<?>, Object> map) { this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map)); }

    public Set<DataComponentType<?>> keySet() { return map.keySet(); }

    public boolean isEmpty() { return map.isEmpty(); }

    public String toString() { return map.toString(); }
}
