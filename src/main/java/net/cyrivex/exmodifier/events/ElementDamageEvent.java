/*
 * Passes a hit's victim, damage source, amount and elements map to listeners as read-only values.
 * The event has no setters and cannot be cancelled.
 */
package net.cyrivex.exmodifier.events;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted when an attacker carrying elements hits, before the element multiplier applies. */
public class ElementDamageEvent extends Event {
    private final LivingEntity victim;
    private final DamageSource source;
    /**
     * The amount is fixed; listeners can read it but cannot change it through this event.
     */
    private final float amount;
    /**
     * The caller's map is stored and returned as given, not copied.
     */
    private final Map<ResourceLocation, Integer> elements;

    public ElementDamageEvent(LivingEntity victim, DamageSource source, float amount, Map<ResourceLocation, Integer> elements) {
        this.victim = victim;
        this.source = source;
        this.amount = amount;
        this.elements = elements;
    }

    public LivingEntity victim() { return victim; }
    public DamageSource source() { return source; }
    public float amount() { return amount; }
    public Map<ResourceLocation, Integer> elements() { return elements; }
}
