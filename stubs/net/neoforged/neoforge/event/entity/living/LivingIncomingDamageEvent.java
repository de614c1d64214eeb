// Stand-in for NeoForge's LivingIncomingDamageEvent: posted by LivingEntity.hurt before health falls; listeners change or cancel the amount.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final float originalAmount;
    private float amount;

    public LivingIncomingDamageEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.originalAmount = amount;
        this.amount = amount;
    }

    public DamageSource getSource() { return source; }

    public float getAmount() { return amount; }

    /** A change is logged with the listener that made it, so the console shows why a hit grew or shrank. */
    public void setAmount(float amount) {
        // NeoForge's setter only stores the amount; this stub also prints every change.
        if (amount != this.amount) System.out.printf("[damage] %s: %.2f -> %.2f by %s%n", getEntity().getName().getString(), this.amount, amount,
                StackWalker.getInstance().walk(s -> s.skip(1).findFirst().map(f -> f.getClassName().substring(f.getClassName().lastIndexOf('.') + 1) + "." + f.getMethodName()).orElse("?")));
        this.amount = amount;
    }

    public float getOriginalAmount() { return originalAmount; }
}
