/*
 * Runs the live behavior of special effects and relays game events to SuitRuntime as named
 * triggers. has decides whether an entity holds an effect id, either through an equipped modifier
 * whose catalog entry lists it or through a suit level whose piece count the entity meets. The
 * event handlers check has before applying an effect, and they fire triggers such as ATTACK,
 * ON_HURT, KILL, DIE, TICK, SWIM and SHOOT. Most effects are rate-limited by TickCooldown, keyed
 * by entity and effect name. Concussion spans two handlers: a hit starts its cooldown, and the
 * tick handler heals while that cooldown is running.
 */
package net.cyrivex.exmodifier.content.special;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.api.AppliedModifierView;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.data.ModifierEntryDefinition;
import net.cyrivex.exmodifier.core.data.SuitDefinition;
import net.cyrivex.exmodifier.core.data.SuitLevel;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.core.runtime.SuitRuntime;
import net.cyrivex.exmodifier.events.ExDodgeEvent;
import net.cyrivex.exmodifier.events.LivingPlayerSwimEvent;
import net.cyrivex.exmodifier.events.LivingSwingEvent;
import net.cyrivex.exmodifier.util.TickCooldown;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Live effect behavior. Special effects are plain ids in
 * {@link ModifierEntryDefinition#specialEffects()} and {@link SuitLevel#specialEffects()}, checked
 * through {@link #has}. Every effect is a no-op unless its id is present on the entity.
 */
public final class SpecialEffects {
    /**
     * Holds only static members, so instances are never created.
     */
    private SpecialEffects() {
    }

    /** Known effect ids (built-in names; resolved by id presence). */
    public static List<ResourceLocation> knownIds() {
        // has does not consult this list; an effect applies whenever an entry or suit level
        // carries its id.
        return List.of(
                Exmodifier.id("bloodthirsty"),
                Exmodifier.id("soul_eater"),
                Exmodifier.id("corpse_poison"),
                Exmodifier.id("heavy_strike"),
                Exmodifier.id("thorns"),
                Exmodifier.id("concussion"),
                Exmodifier.id("bandit"),
                Exmodifier.id("reserve_arrow"));
    }

    /** True when the entity currently holds the effect id (via entry modifier or active suit). */
    public static boolean has(LivingEntity entity, String idPath) {
        // The path is turned into an id through Exmodifier.id, so this overload only matches ids
        // in that namespace.
        return has(entity, Exmodifier.id(idPath));
    }

    public static boolean has(LivingEntity entity, ResourceLocation id) {
        if (entity == null || id == null) {
            return false;
        }
        // Modifiers whose entry id does not resolve in the current catalog are skipped rather than
        // failing.
        for (AppliedModifierView view : ExModifierApi.modifiersOnEquipped(entity)) {
            Optional<ModifierEntryDefinition> entry = ExModifierCatalog.current().entry(view.entryId());
            if (entry.isPresent() && entry.get().specialEffects().contains(id)) {
                return true;
            }
        }
        // Each suit level is tested on its own, so levels need not be ordered. For example, with 3
        // pieces worn, a level that needs 2 pieces and lists thorns is enough to return true.
        Map<ResourceLocation, Integer> suitCounts = ExModifierApi.countSuitPieces(entity);
        for (Map.Entry<ResourceLocation, SuitDefinition> suit : ExModifierCatalog.current().suits().entrySet()) {
            // A suit the entity does not wear counts as 0 pieces, so a level that needs 0 pieces
            // matches every entity.
            int worn = suitCounts.getOrDefault(suit.getKey(), 0);
            for (SuitLevel level : suit.getValue().levels()) {
                if (worn >= level.pieces() && level.specialEffects().contains(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dispatch a batch of special-effect ids for a target at a given trigger.
     */
    public static void runIds(LivingEntity target, List<ResourceLocation> ids, String trigger) {
        if (target == null || ids == null) {
            return;
        }
        for (ResourceLocation id : ids) {
            if (id == null) {
                continue;
            }
            String path = id.getPath();
            if ("bloodthirsty".equals(path) && "ATTACK".equals(trigger)) {
                // heal hook is handled in the incoming-damage handler (attacker side)
            }
        }
    }

    // ── bundled live behavior ────────────────────────────────────────────────

    @SubscribeEvent
    public static void incoming(LivingIncomingDamageEvent event) {
        // The handler does nothing for damage that an earlier listener already canceled.
        if (event.isCanceled()) {
            return;
        }
        LivingEntity victim = event.getEntity();

        // Offensive effects (attacker = the LivingEntity dealing the damage).
        if (event.getSource().getEntity() instanceof LivingEntity attacker) {
            // Only player attackers heal, by 1.0 health, at most once per 40-tick cooldown (two
            // seconds, using the 20-ticks-per-second rate from the thorns note).
            if (has(attacker, "bloodthirsty") && attacker instanceof Player
                    && TickCooldown.tryUse(attacker, "bloodthirsty", 40)) {
                attacker.heal(1.0F);
                puff(attacker, ParticleTypes.HEART, 2);
            }

            if (has(attacker, "soul_eater")) {
                float sourceHpMax = attacker.getMaxHealth();
                float targetHpMax = victim.getMaxHealth();
                // The finishing blow applies when the victim's max health is at most 5% of the
                // attacker's. With an attacker max of 200 the threshold is 10, so a victim with
                // max and current health 8 takes at least 9 damage.
                if (targetHpMax <= sourceHpMax * 0.05F) {
                    event.setAmount(Math.max(event.getAmount(), victim.getHealth() + 1.0F)); // finish trash mobs
                }
            }

            // Poison lasts 100 ticks at amplifier 0 and is skipped when the victim's type string
            // contains "zombie", "skeleton" or "wither".
            if (has(attacker, "corpse_poison") && attacker instanceof Player
                    && !isUndeadName(victim)
                    && TickCooldown.tryUse(attacker, "corpse_poison", 20)) {
                victim.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            }

            if (has(attacker, "heavy_strike") && attacker instanceof Player
                    && TickCooldown.tryUse(attacker, "heavy_strike", 100)) {
                event.setAmount(event.getAmount() + 3.0F); // flat bonus damage
            }

            // ATTACK fires for every living attacker, player or not, after the effects above have
            // adjusted the amount.
            SuitRuntime.onTrigger(attacker, "ATTACK");
        }

        // Defensive effects (victim).
        if (has(victim, "thorns") && victim instanceof Player
                && TickCooldown.tryUse(victim, "thorns", 200)) {
            // 10s cooldown: deal 1 damage to every living entity within 3 blocks.
            AABB box = victim.getBoundingBox().inflate(3.0);
            // The attacker is hit as well if it stands within 3 blocks. Each hit uses a generic
            // source with no causing entity, so when it comes back through this handler it skips
            // the attacker branch.
            for (LivingEntity target : victim.level()
                    .getEntitiesOfClass(LivingEntity.class, box, e -> e != victim && e.isAlive())) {
                target.hurt(victim.damageSources().generic(), 1.0F);
            }
            puff(victim, ParticleTypes.ELECTRIC_SPARK, 12);
        }

        if (has(victim, "concussion") && victim instanceof Player) {
            TickCooldown.tryUse(victim, "concussion", 400);
            // Starts the 20s window during which the tick handler regenerates health.
        }

        // ON_HURT fires for every victim, even when no attacking entity exists.
        SuitRuntime.onTrigger(victim, "ON_HURT");
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        // KILL fires only when a living entity caused the death, while DIE fires for the dead
        // entity in every case.
        if (event.getSource().getEntity() instanceof LivingEntity killer) {
            if (has(killer, "bandit") && event.getEntity() instanceof Villager
                    && killer.level() instanceof ServerLevel serverLevel) {
                // One emerald spawns at the villager's position, and only on the server level.
                serverLevel.addFreshEntity(new ItemEntity(
                        serverLevel,
                        event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(),
                        new ItemStack(Items.EMERALD)));
            }
            SuitRuntime.onTrigger(killer, "KILL");
        }
        SuitRuntime.onTrigger(event.getEntity(), "DIE");
    }

    @SubscribeEvent
    public static void swing(LivingSwingEvent event) {
        SuitRuntime.onTrigger(event.getEntity(), "SWING");
    }

    @SubscribeEvent
    public static void crit(CriticalHitEvent event) {
        SuitRuntime.onTrigger(event.getEntity(), "CRIT");
    }

    @SubscribeEvent
    public static void dig(BlockEvent.BreakEvent event) {
        SuitRuntime.onTrigger(event.getPlayer(), "DIG");
    }

    @SubscribeEvent
    public static void dodge(ExDodgeEvent event) {
        // Only a MISS result counts as a dodge, and every other result fires no trigger.
        if (event.result() == ExDodgeEvent.Result.MISS) {
            SuitRuntime.onTrigger(event.victim(), "DODGE");
        }
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // All player tick triggers run on the server side only.
        if (player.level().isClientSide()) {
            return;
        }
        SuitRuntime.onTrigger(player, "TICK");
        // Either condition counts, so standing in water fires SWIM and posts LivingPlayerSwimEvent
        // on every such tick.
        if (player.isSwimming() || player.isInWater()) {
            SuitRuntime.onTrigger(player, "SWIM");
            NeoForge.EVENT_BUS.post(new LivingPlayerSwimEvent(player));
        }
        if (player.isInLava()) {
            SuitRuntime.onTrigger(player, "IN_LAVA");
        }
        // Concussion: 1 HP per second while its cooldown is running.
        if (has(player, "concussion") && player.tickCount % 20 == 0
                && !TickCooldown.ready(player, "concussion")) {
            // Healing runs on every twentieth tick while the cooldown is active. A 400-tick window
            // therefore gives about 20 heals of 1.0 health.
            player.heal(1.0F);
        }
    }

    @SubscribeEvent
    public static void shoot(ArrowLooseEvent event) {
        Player player = event.getEntity();
        // SHOOT fires for every loosed arrow, before any reserve_arrow check.
        SuitRuntime.onTrigger(player, "SHOOT");
        if (!has(player, "reserve_arrow")) {
            return;
        }
        ItemStack bow = event.getBow();
        // Infinity bows, creative players and draws too short to shoot do not consume arrows, so
        // refunding one would create arrows from nothing.
        if (hasInfinity(player, bow) || player.getAbilities().instabuild
                || BowItem.getPowerForTime(event.getCharge()) < 0.1F) {
            return;
        }
        // The 5-tick cooldown caps refunds at one per five ticks even for rapid shots.
        if (!TickCooldown.tryUse(player, "reserve_arrow", 5)) {
            return;
        }
        player.addItem(new ItemStack(Items.ARROW));
        // Each refund costs the bow 2 durability in whichever equipment slot holds it.
        bow.hurtAndBreak(2, player, player.getEquipmentSlotForItem(bow));
    }

    private static boolean hasInfinity(Player player, ItemStack bow) {
        // Infinity is looked up in the level's enchantment registry, and a missing registry entry
        // counts as no Infinity.
        return player.level().registryAccess()
                .lookup(Registries.ENCHANTMENT)
                .flatMap(lookup -> lookup.get(Enchantments.INFINITY))
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, bow) > 0)
                .orElse(false);
    }

    private static boolean isUndeadName(LivingEntity entity) {
        String id = entity.getType().toString();
        // The check matches substrings of the entity type's string form, so any type whose string
        // contains one of these words counts.
        return id.contains("zombie") || id.contains("skeleton") || id.contains("wither");
    }

    private static void puff(LivingEntity entity, ParticleOptions particle, int count) {
        // Particles are sent only from a server level and appear at the entity's mid-height, with
        // a 0.3 spread and 0.1 speed.
        if (entity.level() instanceof ServerLevel level) {
            level.sendParticles(particle, entity.getX(), entity.getY() + entity.getBbHeight() * 0.5, entity.getZ(),
                    count, 0.3, 0.3, 0.3, 0.1);
        }
    }
}
