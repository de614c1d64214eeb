/*
 * Collects the non-empty item stacks an entity wears in Curios slots, reaching the Curios API only
 * through reflection. The equipped method resolves the entity's inventory handler, then tries a
 * flat stack handler under two method names before walking the per-slot-type map. Both routes end
 * in fromStackHandler, which reads slots by index, and any reflective failure gives an empty list.
 */
package net.cyrivex.exmodifier.compat.curios;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Optional Curios equipment lookup.
 *
 * <p>Reflection keeps Curios a soft dependency: without it {@link #equipped} returns an empty list and
 * the core never touches the API.
 */
public final class CuriosEquipment {

    private CuriosEquipment() {}

    public static boolean available() {
        return ModList.get().isLoaded("curios");
    }

    /** Currently equipped Curios for {@code entity}, or an empty list when unavailable. */
    public static List<ItemStack> equipped(LivingEntity entity) {
        // Returning here before Class.forName means no Curios class is loaded for a null entity or
        // a missing mod.
        if (entity == null || !available()) {
            return List.of();
        }
        try {
            Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Method getCuriosInventory = find(api, "getCuriosInventory", LivingEntity.class);
            if (getCuriosInventory == null) {
                return List.of();
            }
            // The handler may come back directly or wrapped in an Optional; an empty Optional
            // becomes null and yields no stacks.
            Object handler = unwrap(getCuriosInventory.invoke(null, entity));
            if (handler == null) {
                return List.of();
            }
            // A missing method makes invoke return null, so the lookup falls through to
            // getWornStacks and then to the slot map.
            Object items = invoke(handler, "getEquippedCurios");
            if (items == null) {
                items = invoke(handler, "getWornStacks");
            }
            if (items == null) {
                // Fallback: walk every slot type's stack handler.
                return fromSlotMap(handler);
            }
            return fromStackHandler(items);
        } catch (Throwable ignored) {
            // Unsupported Curios API shape: return no stacks rather than crash.
            return List.of();
        }
    }

    /**
     * Concatenates the stacks of each slot type's getStacks handler; a result that is not a Map
     * gives an empty list.
     */
    private static List<ItemStack> fromSlotMap(Object handler) throws Exception {
        Object curios = invoke(handler, "getCurios");
        if (curios instanceof Map<?, ?> map) {
            List<ItemStack> result = new ArrayList<>();
            for (Object slot : map.values()) {
                Object stacks = invoke(slot, "getStacks");
                result.addAll(fromStackHandler(stacks));
            }
            return result;
        }
        return List.of();
    }

    private static List<ItemStack> fromStackHandler(Object handler) throws Exception {
        if (handler == null) {
            return List.of();
        }
        Object size = invoke(handler, "getSlots");
        // A result that is not an Integer, including null from a missing getSlots, gives no
        // stacks.
        if (!(size instanceof Integer count)) {
            return List.of();
        }
        // Unlike invoke, this lookup is not caught here, so a handler without getStackInSlot(int)
        // throws up to the catch in equipped.
        Method getStackInSlot = handler.getClass().getMethod("getStackInSlot", int.class);
        List<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Object stack = getStackInSlot.invoke(handler, i);
            if (stack instanceof ItemStack itemStack && !itemStack.isEmpty()) {
                result.add(itemStack);
            }
        }
        return result;
    }

    private static Object unwrap(Object maybeOptional) {
        if (maybeOptional instanceof Optional<?> optional) {
            return optional.orElse(null);
        }
        return maybeOptional;
    }

    /**
     * Exceptions thrown inside the called method arrive as InvocationTargetException, a
     * ReflectiveOperationException, so they also give null.
     */
    private static Object invoke(Object target, String name) {
        if (target == null) return null;
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Returns null instead of throwing when no public method matches the name and parameter types.
     */
    private static Method find(Class<?> type, String name, Class<?>... args) {
        try {
            return type.getMethod(name, args);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }
}
