/*
 * Names the entity, the suit and the trigger string for one suit firing. Listeners cancel it
 * through ICancellableEvent's setCanceled, and the poster reads canceled().
 */
package net.cyrivex.exmodifier.events;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before a suit's levels fire for a trigger; cancelling it skips that suit only. */
public class ExApplySuitEffectEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private final ResourceLocation suitId;
    /**
     * The trigger is a plain string that is stored and returned unchanged.
     */
    private final String trigger;

    public ExApplySuitEffectEvent(LivingEntity entity, ResourceLocation suitId, String trigger) {
        this.entity = entity;
        this.suitId = suitId;
        this.trigger = trigger;
    }

    public LivingEntity entity() { return entity; }
    public ResourceLocation suitId() { return suitId; }
    public String trigger() { return trigger; }

    /**
     * A short alias of isCanceled from ICancellableEvent.
     */
    public boolean canceled() {
        return isCanceled();
    }
}
