/*
 * Carries the victim, the attacker, the miss value and a result that listeners may replace; the
 * poster reads result after posting the event.
 */
package net.cyrivex.exmodifier.events;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted on a dodge roll; listeners may change the result, and only MISS cancels the damage. */
public class ExDodgeEvent extends Event {
    public enum Result { HIT, MISS }

    private final LivingEntity victim;
    private final LivingEntity attacker;
    /**
     * The miss value is fixed; any change to the outcome goes through setResult.
     */
    private final double miss;
    /**
     * Starts as the outcome passed in by the poster.
     */
    private Result result;

    public ExDodgeEvent(LivingEntity victim, LivingEntity attacker, double miss, Result result) {
        this.victim = victim;
        this.attacker = attacker;
        this.miss = miss;
        this.result = result;
    }

    public LivingEntity victim() { return victim; }
    public LivingEntity attacker() { return attacker; }
    public double miss() { return miss; }
    public Result result() { return result; }
    public void setResult(Result result) { this.result = result; }
}
