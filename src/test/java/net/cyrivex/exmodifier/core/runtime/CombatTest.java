/*
 * Drives a test world through console commands, direct entity calls and event listeners to check
 * the mod's combat. It covers item and effect attributes reaching whoever holds or wears the item,
 * element multipliers on hits, dodge rolls, attribute-driven damage changes, and suit triggers
 * fired by swings, attacks, kills, digging, shooting, swimming and lava. Every test except the
 * defense-factor check first calls startWithDev with a temporary directory and a data pack. The
 * results are then read back from attributes, health, inventory counts, captured events, particles
 * and sounds. All tests but the last share the DATA pack; the last builds its own smaller pack.
 */
package net.cyrivex.exmodifier.core.runtime;

import static net.cyrivex.exmodifier.init.ExAttributes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.component.RefineState;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.events.ElementDamageEvent;
import net.cyrivex.exmodifier.events.ExDodgeEvent;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatTest extends TestWorld {
    static final ResourceLocation FIRE = t("fire"), ICE = t("ice");
    /**
     * Data files are keyed by path and their JSON uses single quotes. Fire restrains ice and
     * counts lava damage as fire, and every zombie gets ice 500. Keen carries the all-attribute
     * boost. The suit's three levels each need one piece and hand out a different item, so
     * inventory counts show which trigger ran.
     */
    static final Map<String, String> DATA = pack(
            "element/fire", "{'damage_bonus':0.5,'restrain':{'t:ice':2.0},'damage_types':['minecraft:lava']}",
            "element/ice", "{'damage_bonus':0.3,'damage_resist':1}",
            "element/stone", "{'damage_resist':100}",
            "default_entity_element/z", "{'entities':['minecraft:zombie'],'elements':{'t:ice':500}}",
            "modifier_entry/keen", "{'attributes':[{'attribute':'generic.attack_damage','amount':4},"
                    + "{'attribute':'exmodifier:all_attribute_boost','amount':0.5},{'attribute':'generic.attack_speed','amount':1}]}",
            "modifier_entry/tough", "{'attributes':[{'attribute':'generic.armor','amount':1},{'attribute':'generic.armor','amount':2}]}",
            "modifier_entry/fx", "{'special_effects':['exmodifier:heavy_strike','exmodifier:corpse_poison','exmodifier:bandit'],'suits':['t:trig']}",
            "suit/trig", "{'levels':[" + level("swing", "arrow") + "," + level("attack", "iron_ingot")
                    + "," + level("kill", "diamond") + "]}",
            "item_level/lv", "{'only_items':['iron_sword'],'attributes':[{'attribute':'exmodifier:defense','amount':2,'amount_per_level':1}]}");

    static String level(String trigger, String item) {
        return "{'pieces':1,'trigger':'exmodifier:" + trigger + "','commands':['give @" + (trigger.equals("kill") ? "p " : "s ") + item + "']}";
    }

    /**
     * The entity must have the attribute: getAttribute returns null for one it lacks, and the call
     * then throws.
     */
    static void base(LivingEntity e, Holder<Attribute> a, double v) {
        e.getAttribute(a).setBaseValue(v);
    }

    /** Health the victim loses, from full, to the console's "damage <victim> <rest>". */
    float hit(LivingEntity victim, String command) {
        // Healing to full first makes the result the damage of this one command alone, not of
        // earlier hits; a loss larger than max health cannot show, because health stops at 0.
        victim.setHealth(victim.getMaxHealth());
        run("damage " + victim.getName().getString() + " " + command);
        return victim.getMaxHealth() - victim.getHealth();
    }

    @Test
    void itemAttributesReachTheWearerAndLeaveWhenTakenOff(@TempDir Path dir) {
        startWithDev(dir, DATA);
        LivingEntity z = summon("zombie", "z");
        // Before any gear, every mod attribute on the zombie sits at its default.
        ATTRIBUTES.getEntries().forEach(h -> assertEquals(h.value().getDefaultValue(), z.getAttributeValue(h)));
        run("give Dev iron_sword");
        run("exmodifier entry add Dev t:keen 1");
        run("exmodifier level set Dev 3");
        ItemStack sword = dev.getMainHandItem();
        sword.set(ExModifierComponents.REFINE.get(), new RefineState(2, Optional.empty()));
        server.tick(1);
        // 1 + 5 (iron sword) + 4 × 1.5 (boost), then 2 refine stars × 0.05; attack speed is not boosted.
        assertEquals(12 * 1.1, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        // Base 4, −2.4 from the iron sword and +1 from keen make 2.6.
        assertEquals(4 - 2.4 + 1, dev.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
        // Defense 4 fits item level lv at level 3: its amount 2 plus amount_per_level 1 for each
        // of the two levels past the first.
        assertEquals(4, dev.getAttributeValue(DEFENSE), 1e-9);
        dev.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        dev.setItemSlot(EquipmentSlot.OFFHAND, sword);
        // In the off hand keen still gives 1 + 4 × 1.5 = 7, but the sword's own +5 and the ×1.1
        // refine bonus drop out.
        assertEquals(7, dev.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        dev.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        // With nothing held only the base 1 is left, and the item-level defense goes too.
        assertEquals(1, dev.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0, dev.getAttributeValue(DEFENSE));
        // Both contributions of an entry count, on each of two pieces that carry it.
        for (Item piece : List.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE)) {
            ItemStack stack = new ItemStack(piece);
            ModifierService.addEntry(stack, t("tough"), 1, Optional.empty());
            // getEquipmentSlotForItem puts each piece in its own armor slot, so the two never
            // replace each other.
            dev.setItemSlot(dev.getEquipmentSlotForItem(stack), stack);
        }
        // Helmet 2 and chestplate 6, plus tough's 1 + 2 on each piece.
        assertEquals(2 + 6 + 3 + 3, dev.getAttributeValue(Attributes.ARMOR), 1e-9);
        dev.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        // Taking off the helmet removes its own 2 and its tough 3.
        assertEquals(6 + 3, dev.getAttributeValue(Attributes.ARMOR), 1e-9);
    }

    @Test
    void elementsScaleAHitAndPostElementDamageEvent(@TempDir Path dir) {
        startWithDev(dir, DATA);
        // The lists fill as events post, and the asserts read getLast for the hit just made.
        List<ElementDamageEvent> posted = listen(ElementDamageEvent.class);
        List<LivingIncomingDamageEvent> hits = listen(LivingIncomingDamageEvent.class);
        run("give Dev diamond_sword");
        summon("zombie", "z");
        // With no elements on Dev the hit passes through at 2 and no element event is posted.
        run("damage z 2 player_attack by Dev");
        assertEquals(2F, hits.getLast().getAmount());
        assertTrue(posted.isEmpty());
        run("exmodifier element add Dev t:fire 10");
        run("damage z 2 player_attack by Dev");
        // fire 10 gives 1 + 5; fire restrains ice 2.0 → 1.25; ice 500 resists log1p(1) × 1 × 0.12.
        assertEquals(2 * 6 * 1.25 * (1 - Math.log1p(1) * 0.12), hits.getLast().getAmount(), 1e-4);
        // The event carries the attacker's elements and the unscaled amount 2, not the multiplied
        // one.
        assertEquals(Map.of(FIRE, 10), posted.getLast().elements());
        assertEquals(2F, posted.getLast().amount());
        // Lava is one of fire's damage_types, so a lava source adds 1 fire to Dev's 10, giving 11.
        assertEquals(Map.of(FIRE, 11), ElementCombat.attackElements(dev.damageSources().lava(), dev, ExModifierCatalog.current()));
        // Turning the element system off leaves hits unscaled again.
        Config.elementSystem = false;
        run("damage z 2 player_attack by Dev");
        assertEquals(2F, hits.getLast().getAmount());
    }

    @Test
    void elementMultiplierRules(@TempDir Path dir) {
        startWithDev(dir, DATA);
        ExModifierCatalog c = ExModifierCatalog.current();
        ResourceLocation stone = t("stone");
        // Fire 2 alone gives 1 + 0.5 × 2 = 2.
        assertEquals(2F, ElementCombat.multiplier(c, Map.of(FIRE, 2), Map.of()));
        // A fire level of 0 gives the same 1.5 that level 1 gives on the next line.
        assertEquals(1.5F, ElementCombat.multiplier(c, Map.of(FIRE, 0), Map.of()));
        double ice = Math.log1p(1) * 0.12;
        // Fire 1 against ice 500 gives 1.5, then ×1.25 for the restraint and ×(1 − log1p(1) ×
        // 0.12) for ice's resistance.
        assertEquals(1.5 * 1.25 * (1 - ice), ElementCombat.multiplier(c, Map.of(FIRE, 1), Map.of(ICE, 500)), 1e-4);
        // Ice restrains nothing; stone's resist, counted once per attack element, stops at 75%.
        assertEquals(1.8F * 0.25F, ElementCombat.multiplier(c, Map.of(FIRE, 1, ICE, 1), Map.of(stone, 500)), 1e-6);
        // With two more int arguments the result can come out flat at 1, or at fire's 1.5 with
        // stone's 75% resistance gone.
        assertEquals(1F, ElementCombat.multiplier(c, Map.of(FIRE, 1), Map.of(), -1, 6));
        assertEquals(1.5F, ElementCombat.multiplier(c, Map.of(FIRE, 1), Map.of(stone, 500), 1, -6));
    }

    @Test
    void dodgeAgainstHitRateWithAFixedRandom(@TempDir Path dir) {
        startWithDev(dir, DATA);
        List<ExDodgeEvent> dodges = listen(ExDodgeEvent.class);
        LivingEntity z = summon("zombie", "z");
        // Dodge 1.8 is 0.8 above the base of 1, which is the 0.8 miss chance used below.
        base(z, DODGE, 1.8);
        // Seed 0 draws 0.7309…: under the miss chance 0.8, over 0.5 once max dodge caps dodge at 1.5.
        z.getRandom().setSeed(0);
        // A miss takes no health, posts MISS and puts out a cloud particle.
        assertEquals(0F, hit(z, "2 mob_attack by Dev"));
        assertEquals(ExDodgeEvent.Result.MISS, dodges.getLast().result());
        assertTrue(server.overworld().particles.getLast().contains("cloud"));
        base(z, MAX_DODGE, 1.5);
        z.getRandom().setSeed(0);
        // Capped at 1.5, the chance is 0.5, below the 0.73 draw, so the hit lands.
        assertTrue(hit(z, "2 mob_attack by Dev") > 0);
        base(z, MAX_DODGE, 1.85);
        z.getRandom().setSeed(0);
        // With the cap raised to 1.85 the draw is under the 0.8 chance, yet magic damage still
        // lands.
        assertTrue(hit(z, "2 magic by Dev") > 0);
        base(z, DODGE, 1);
        base(dev, HIT_RATE, 2);
        // Dodge back at 1 leaves no miss chance. With hit rate 2 on Dev the hit posts HIT, and the
        // zombie ends with slowness at amplifier 2.
        assertTrue(hit(z, "2 mob_attack by Dev") > 0);
        assertEquals(ExDodgeEvent.Result.HIT, dodges.getLast().result());
        assertEquals(2, z.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
    }

    @Test
    void attributeCombatModifiesDamageDiggingAndSurvivesDeath(@TempDir Path dir) {
        startWithDev(dir, DATA);
        LivingEntity k = summon("skeleton", "k");
        base(dev, FALL_PROTECT, 1.5);
        // Fall protect 1.5 takes half of a 4-point fall.
        assertEquals(2F, hit(dev, "4 fall"));
        base(dev, INJURY_FREE, 1.2);
        // Injury free 1.2 takes 20% off a 5-point hit.
        assertEquals(4F, hit(dev, "5"), 1e-5);
        base(dev, INJURY_FREE, 1);
        base(dev, DIRECT_PROTECTION, 1);
        base(dev, MAGIC_PROTECTION, 1);
        // With direct and magic protection both at 1, a 4-point magic hit costs 2.
        assertEquals(2F, hit(dev, "4 magic"));
        base(dev, DIRECT_PROTECTION, 0);
        base(dev, DEFENSE, 101);
        // defenseFactor(101) is 0.5, so defense 101 halves 4; generic_kill on the next line is not
        // reduced.
        assertEquals(2F, hit(dev, "4"));
        assertEquals(4F, hit(dev, "4 generic_kill"));
        base(dev, DEFENSE, 0);
        // Dev looks toward +z: k behind him back-stabs with a crit sound, in front it does not.
        base(k, BEHIND_DAMAGE, 2);
        k.setPos(0, 64, -2);
        // Behind damage 2 doubles the 2-point back-stab.
        assertEquals(4F, hit(dev, "2 mob_attack by k"));
        assertTrue(server.overworld().sounds.getLast().contains("crit"));
        k.setPos(0, 64, 2);
        assertEquals(2F, hit(dev, "2 mob_attack by k"));
        base(k, FIREWORK_DAMAGE, 3);
        base(k, PERCENT_HEAL, 1.5);
        k.setHealth(5);
        // Firework damage 3 triples a 2-point fireworks hit to 6. Percent heal 1.5 lifts k from 5
        // to 15, a gain of 10, which is half a skeleton's max health of 20.
        assertEquals(6F, hit(dev, "2 fireworks by k"));
        assertEquals(15F, k.getHealth());
        base(dev, DIG_SPEED, 2);
        // Dig speed 2 with a bare hand makes stone's dig speed 2.
        assertEquals(2F, dev.getDigSpeed(Blocks.STONE.defaultBlockState(), BlockPos.ZERO));
        // The kill and respawn produce a new player object, and the dig speed base set before
        // death carries over to it.
        run("kill Dev");
        ServerPlayer respawned = server.getPlayerList().getPlayerByName("Dev");
        assertNotSame(dev, respawned);
        assertEquals(2, respawned.getAttribute(DIG_SPEED).getBaseValue());
    }

    @Test
    void defenseFactorAndCapRules() {
        // The four cases fit 100 / (defense + 99) held between 0 and 1. 101 gives 0.5 and 999,901
        // gives 1e-4; −99 divides by zero and is held at 1, and −100 gives −100 and is held at 0.
        assertEquals(0.5F, AttributeCombat.defenseFactor(101));
        assertEquals(1F, AttributeCombat.defenseFactor(-99));
        assertEquals(0F, AttributeCombat.defenseFactor(-100));
        assertEquals(1e-4F, AttributeCombat.defenseFactor(1_000_000 - 99));
        // capped clips at the max, leaves 2 as it is under an infinite max, and gives the third
        // argument for NaN.
        assertEquals(1.5, AttributeCombat.capped(2, 1.5, 1));
        assertEquals(2, AttributeCombat.capped(2, Double.POSITIVE_INFINITY, 1));
        assertEquals(1, AttributeCombat.capped(Double.NaN, 1.5, 1));
    }

    @Test
    void modEffectsMoveTheirAttributeByAmplifierWhileActive(@TempDir Path dir) {
        startWithDev(dir, DATA);
        // While active, dodge amplifier 7 raises dodge by 0.06 and vulnerability amplifier 10
        // lowers injury free by 0.2.
        dev.addEffect(new MobEffectInstance(ExModifierContent.DODGE, 20, 7));
        dev.addEffect(new MobEffectInstance(ExModifierContent.VULNERABILITY, 20, 10));
        assertEquals(1.06, dev.getAttributeValue(DODGE), 1e-9);
        assertEquals(0.8, dev.getAttributeValue(INJURY_FREE), 1e-9);
        // Both effects last 20 ticks, so after 20 both attributes are back at 1.
        server.tick(20);
        assertEquals(1, dev.getAttributeValue(DODGE));
        assertEquals(1, dev.getAttributeValue(INJURY_FREE));
    }

    @Test
    void specialEffectsAndSuitTriggersFollowSwingsAttacksAndKills(@TempDir Path dir) {
        startWithDev(dir, DATA);
        run("give Dev diamond_sword");
        run("exmodifier entry add Dev t:fx 1");
        LivingEntity v = summon("villager", "v");
        dev.attack(v);
        // 7 attack damage + 3 heavy strike; the swing and the attack each ran their suit command.
        assertEquals(10F, v.getHealth());
        assertTrue(v.hasEffect(MobEffects.POISON));
        assertEquals(1, count(dev, Items.ARROW));
        assertEquals(1, count(dev, Items.IRON_INGOT));
        // The second attack takes only 7, from 10 to 3, so the heavy strike's extra 3 does not
        // come again.
        dev.attack(v);
        assertEquals(3F, v.getHealth());
        dev.attack(v);
        // The third attack kills the villager.
        assertFalse(v.isAlive());
        // Three swings give three arrows, and the kill ran the diamond level once.
        assertEquals(3, count(dev, Items.ARROW));
        assertEquals(1, count(dev, Items.DIAMOND));
        // After the death, one emerald item entity lies within a block of the villager's box.
        assertEquals(1, server.overworld().getEntitiesOfClass(ItemEntity.class, v.getBoundingBox().inflate(1), e -> e.getItem().is(Items.EMERALD)).size());
    }

    @Test
    void digShootSwimAndLavaRunTheirTriggersAndReserveArrowRefunds(@TempDir Path dir) {
        startWithDev(dir, pack(
                "modifier_entry/shot", "{'special_effects':['exmodifier:reserve_arrow'],'suits':['t:hands']}",
                "suit/hands", "{'levels':[" + level("dig", "iron_ingot") + "," + level("shoot", "diamond")
                        + "," + level("swim", "emerald") + "," + level("in_lava", "stick") + "]}"));
        run("give Dev bow");
        run("exmodifier entry add Dev t:shot 1");
        run("give Dev arrow 2");
        // Releasing with 72000 − 20 ticks left is a 20-tick draw.
        ItemStack bow = dev.getMainHandItem();
        ((BowItem) Items.BOW).releaseUsing(bow, server.overworld(), dev, 72000 - 20);
        // One arrow shot, one refunded for 2 durability (+1 for the shot); the SHOOT level ran.
        assertEquals(List.of(2, 1, 3), List.of(count(dev, Items.ARROW), count(dev, Items.DIAMOND), bow.getDamageValue()));
        // Stone is placed and then broken by Dev, so the dig level gives one iron ingot.
        BlockPos pos = new BlockPos(0, 63, 0);
        server.overworld().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        assertTrue(server.overworld().breakBlock(pos, dev));
        assertEquals(1, count(dev, Items.IRON_INGOT));
        // The water and lava flags are set directly, each for one tick, so the swim and in_lava
        // levels each give their item once.
        dev.inWater = true;
        server.tick();
        dev.inWater = false;
        dev.inLava = true;
        server.tick();
        assertEquals(List.of(1, 1), List.of(count(dev, Items.EMERALD), count(dev, Items.STICK)));
    }
}
