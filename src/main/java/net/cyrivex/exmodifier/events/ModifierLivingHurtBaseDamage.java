package net.cyrivex.exmodifier.events;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted before the mod's damage rules; listeners may rewrite the base damage. */
public class ModifierLivingHurtBaseDamage extends Event {
    private final LivingEntity entity;
    private float damage;

    public ModifierLivingHurtBaseDamage(LivingEntity entity, float damage) {
        this.entity = entity;
        this.damage = damage;
    }

    public LivingEntity getEntity() { return entity; }
    public float getDamage() { return damage; }
    /**
     * The value set here is the base the mod's damage rules start from; no clamp is applied, so
     * negatives pass.
     */
    public void setDamage(float damage) { this.damage = damage; }
}
