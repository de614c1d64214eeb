package net.cyrivex.exmodifier.events;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted when a living entity swings at a target (from the attack hook). */
public class LivingSwingEvent extends Event {
    private final LivingEntity entity;

    public LivingSwingEvent(LivingEntity entity) {
        this.entity = entity;
    }

    /**
     * Only the swinging entity is carried; the target is not part of this event.
     */
    public LivingEntity getEntity() {
        return entity;
    }
}
