/*
 * Reworks incoming damage, mining speed and respawn with the mod's attributes. For incoming
 * damage, listeners of ModifierLivingHurtBaseDamage may first rewrite the base amount. A dodge
 * check can then cancel the hit outright. Otherwise the amount is scaled in a fixed order: fall
 * protection, back attack, fireworks, defense, percentage reduction, then flat direct and magic
 * protection, with the attacker healed alongside. Mining speed is multiplied by DIG_SPEED, and on
 * respawn after death every mod attribute's base value is carried over to the new player.
 */
package net.cyrivex.exmodifier.core.runtime;

import net.cyrivex.exmodifier.events.ExDodgeEvent;
import net.cyrivex.exmodifier.events.ModifierLivingHurtBaseDamage;
import net.cyrivex.exmodifier.init.ExAttributes;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class AttributeCombat {

    private AttributeCombat() {}

    @SubscribeEvent
    public static void incoming(LivingIncomingDamageEvent event) {
        // Damage that bypasses invulnerability, or is the generic kill type, skips every step here
        // and keeps the amount it arrived with.
        if (bypassesImmunity(event)) return;

        LivingEntity victim = event.getEntity();
        // 派发基础伤害事件，允许监听者先改写基础伤害
        ModifierLivingHurtBaseDamage base = new ModifierLivingHurtBaseDamage(victim, event.getAmount());
        NeoForge.EVENT_BUS.post(base);
        // A non-finite rewritten value falls back to the original amount, or to 0 if that is also
        // non-finite.
        event.setAmount(finite(base.getDamage(), event.getOriginalAmount()));

        LivingEntity attacker = event.getSource().getEntity() instanceof LivingEntity le ? le : null;

        // 闪避判定
        if (attacker != null && !event.getSource().is(DamageTypes.MAGIC)
                && !event.getSource().is(DamageTypes.INDIRECT_MAGIC)
                && !event.getSource().is(DamageTypes.LAVA)) {
            // Magic, indirect magic and lava damage are never dodged. Dodge and hit rate are
            // multipliers around 1.0, and dodge is capped by MAX_DODGE (default 1.85). Example:
            // dodge 1.3 against hit 1.1 gives miss 0.2, roughly a 20% chance that the hit is
            // avoided.
            double dodge = capped(ExAttributes.value(victim, ExAttributes.DODGE, 1.0),
                    ExAttributes.value(victim, ExAttributes.MAX_DODGE, 1.85), 1.0);
            double hit = ExAttributes.value(attacker, ExAttributes.HIT_RATE, 1.0);
            double miss = dodge - hit;
            if (miss > 0 && victim.getRandom().nextDouble() <= miss) {
                ExDodgeEvent dodgeEvent = new ExDodgeEvent(victim, attacker, miss, ExDodgeEvent.Result.MISS);
                NeoForge.EVENT_BUS.post(dodgeEvent);
                // Listeners can change the result, and only a MISS result cancels the damage and
                // shows the cloud puff.
                if (dodgeEvent.result() == ExDodgeEvent.Result.MISS) {
                    puff(victim);
                    event.setCanceled(true);
                    return;
                }
            } else if (miss < 0) {
                // When hit rate exceeds dodge there is no roll, but listeners still receive a HIT
                // event and may force a MISS. Otherwise the victim gets Slowness for 60 ticks with
                // amplifier (int)(-miss * 2.5); for example, miss -0.5 gives amplifier 1.
                ExDodgeEvent dodgeEvent = new ExDodgeEvent(victim, attacker, miss, ExDodgeEvent.Result.HIT);
                NeoForge.EVENT_BUS.post(dodgeEvent);
                if (dodgeEvent.result() == ExDodgeEvent.Result.MISS) {
                    puff(victim);
                    event.setCanceled(true);
                    return;
                }
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60,
                        (int) (-miss * 2.5), false, false));
            }
        }

        float amount = event.getAmount();

        // 摔落保护
        if (event.getSource().is(DamageTypes.FALL)) {
            double fall = ExAttributes.value(victim, ExAttributes.FALL_PROTECT, 1.0);
            // FALL_PROTECT 1.3 leaves 0.7 of the fall damage, and 2.0 removes it entirely.
            amount *= (float) (2.0 - fall);
        }

        // 背刺
        if (attacker != null && lookingBehind(victim, event.getSource().getSourcePosition())) {
            // BEHIND_DAMAGE multiplies the amount whenever the source position is behind the
            // victim. The crit sound plays only for a bonus above 1.0, and only on the server.
            double back = ExAttributes.value(attacker, ExAttributes.BEHIND_DAMAGE, 1.0);
            amount *= (float) back;
            if (back > 1.0 && !attacker.level().isClientSide) {
                attacker.level().playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(),
                        SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        }

        // 烟花伤害
        if (attacker != null && event.getSource().is(DamageTypes.FIREWORKS)) {
            amount *= (float) ExAttributes.value(attacker, ExAttributes.FIREWORK_DAMAGE, 1.0);
        }

        // 防御属性：按 100 / (防御 + 99) 缩放伤害
        amount *= defenseFactor(ExAttributes.value(victim, ExAttributes.DEFENSE, 0.0));

        // 减伤（百分比）
        double injury = capped(ExAttributes.value(victim, ExAttributes.INJURY_FREE, 1.0),
                ExAttributes.value(victim, ExAttributes.MAX_INJURY_FREE, 1.85), 1.0);
        // INJURY_FREE works like fall protection after being capped by MAX_INJURY_FREE. For
        // example, 1.2 keeps 0.8 of the damage, and the default cap of 1.85 removes at most 85%.
        if (injury != 1.0) amount *= (float) (2.0 - injury);

        // 直接保伤
        double direct = ExAttributes.value(victim, ExAttributes.DIRECT_PROTECTION, 0.0);
        // Flat protections come after every multiplier and never push the amount below zero.
        amount = (float) Math.max(0.0, amount - direct);

        // 魔法保伤
        if (event.getSource().is(DamageTypes.MAGIC)) {
            double magic = ExAttributes.value(victim, ExAttributes.MAGIC_PROTECTION, 0.0);
            // Only the plain MAGIC type is reduced here, not indirect magic.
            amount = (float) Math.max(0.0, amount - magic);
        }

        // 攻击回血（按攻击者最大生命值比例）
        if (attacker != null) {
            double pct = ExAttributes.value(attacker, ExAttributes.PERCENT_HEAL, 1.0);
            if (pct != 1.0 && Double.isFinite(pct)
                    && attacker.getAttributes().hasAttribute(Attributes.MAX_HEALTH)) {
                // The heal is (pct - 1) times max health; PERCENT_HEAL 1.05 with 20 max health
                // heals 1.0. This happens on every hit that reaches this point, whatever the final
                // damage turns out to be.
                attacker.heal((float) (attacker.getAttributeValue(Attributes.MAX_HEALTH) * (pct - 1.0)));
            }
        }

        // The last step makes the amount finite again and floors it at zero.
        event.setAmount(Math.max(0.0f, finite(amount, event.getOriginalAmount())));
    }

    static boolean bypassesImmunity(LivingIncomingDamageEvent event) {
        return event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || event.getSource().is(DamageTypes.GENERIC_KILL);
    }

    /**
     * Returns the fallback for a non-finite value, the value itself when the cap is non-finite,
     * and otherwise the smaller of the two.
     */
    static double capped(double value, double max, double fallback) {
        if (!Double.isFinite(value)) return fallback;
        if (!Double.isFinite(max)) return value;
        return Math.min(value, max);
    }

    /**
     * Turns DEFENSE into the multiplier 100 / (defense + 99), rounded to two decimals. Defense 1
     * gives 1.0 and defense 101 gives 0.5. A defense of 0, -99 or a non-finite value gives 1.0,
     * and anything below -99 gives 0. Very large defense that would round to 0 keeps its unrounded
     * tiny factor instead.
     */
    static float defenseFactor(double defense) {
        if (defense == 0.0 || !Double.isFinite(defense)) return 1.0f;
        double denom = defense + 99.0;
        if (denom == 0.0 || !Double.isFinite(denom)) return 1.0f;
        double raw = 100.0 / denom;
        if (!Double.isFinite(raw) || raw <= 0.0) return raw < 0.0 ? 0.0f : 1.0f;
        double rounded = Math.round(raw * 100.0) / 100.0;
        // 取整为 0 时保留一个不超过 0.01 的最小因子
        if (rounded <= 0.0) rounded = Math.min(raw, 0.01);
        return (float) rounded;
    }

    private static float finite(float value, float fallback) {
        return Float.isFinite(value) ? value : (Float.isFinite(fallback) ? fallback : 0.0f);
    }

    @SubscribeEvent
    public static void breakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        // Multiplies whatever speed earlier handlers produced, so DIG_SPEED 1.5 breaks blocks 50%
        // faster.
        event.setNewSpeed((float) (event.getNewSpeed() * ExAttributes.value(player, ExAttributes.DIG_SPEED, 1.0)));
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Only respawn after death copies anything; other clones are ignored.
        if (!event.isWasDeath()) return;
        Player oldP = event.getOriginal();
        Player newP = event.getEntity();
        ExAttributes.ATTRIBUTES.getEntries().forEach(holder -> {
            // Only base values are carried over, not modifiers, and attributes missing on either
            // player are skipped.
            if (oldP.getAttributes().hasAttribute(holder) && newP.getAttributes().hasAttribute(holder)) {
                newP.getAttribute(holder).setBaseValue(oldP.getAttribute(holder).getBaseValue());
            }
        });
    }

    /**
     * The direction to the attacker is normalized, then flattened to the horizontal, and compared
     * with the victim's view vector. A dot product below -0.5 counts as behind. Because the
     * flattened vector is not renormalized, an attacker well above or below has to stand more
     * squarely behind to count.
     */
    private static boolean lookingBehind(LivingEntity target, Vec3 attackerLocation) {
        if (attackerLocation == null) return false;
        Vec3 looking = target.getViewVector(1.0f);
        Vec3 toAttacker = attackerLocation.subtract(target.position()).normalize();
        toAttacker = new Vec3(toAttacker.x, 0.0, toAttacker.z);
        return toAttacker.dot(looking) < -0.5;
    }

    private static void puff(LivingEntity entity) {
        // Particles are sent only from a server level, at the entity's mid-height.
        if (entity.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.CLOUD, entity.getX(), entity.getY() + entity.getBbHeight() * 0.5, entity.getZ(),
                    5, 0.2, 0.2, 0.2, 0.02);
        }
    }
}
