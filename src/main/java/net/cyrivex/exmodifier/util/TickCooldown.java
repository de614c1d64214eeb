package net.cyrivex.exmodifier.util;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

/** Per-entity cooldowns by key, counted in the entity's own ticks. */
public final class TickCooldown {
    // The tick count at which each key is ready again; weak keys let unloaded entities go.
    private static final Map<Entity, Map<String, Integer>> READY_AT = new WeakHashMap<>();

    private TickCooldown() {
    }

    /** True, and the cooldown restarts for ticks, when the key is ready; false while it runs. */
    public static synchronized boolean tryUse(Entity entity, String key, int ticks) {
        // ready is also synchronized on the class, so the check and the restart happen as one
        // step.
        if (!ready(entity, key)) {
            return false;
        }
        // Stores the absolute tick at which the key is ready again. Used at tick 100 with 20
        // ticks, it is ready again from tick 120.
        READY_AT.computeIfAbsent(entity, e -> new HashMap<>()).put(key, entity.tickCount + ticks);
        return true;
    }

    public static synchronized boolean ready(Entity entity, String key) {
        Map<String, Integer> keys = READY_AT.get(entity);
        Integer at = keys == null ? null : keys.get(key);
        // An unknown entity or key is ready. Only the entity's own tickCount is compared, so no
        // other entity's ticks move its cooldowns.
        return at == null || entity.tickCount >= at;
    }
}
