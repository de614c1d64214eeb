/*
 * Checks suit levels, timed custom attribute effects and item levels through console commands and
 * ticks. For suits it counts pieces worn in armor and Curios slots, applies attributes and
 * effects, and runs an on-hurt trigger. For effects it covers levels, replacement, expiry and the
 * client mirror; for item levels, XP from the table's event up to the cap.
 */
package net.cyrivex.exmodifier.core.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.attachment.ExModifierAttachments;
import net.cyrivex.exmodifier.core.component.ItemLevelState;
import net.cyrivex.exmodifier.events.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SuitsEffectsLevelsTest extends TestWorld {
    /**
     * Knight levels: any piece gives +2 max health; two pieces add +4, regeneration and an emerald
     * on hurt; three pieces would add +100.
     */
    static final Map<String, String> DATA = pack(
            "modifier_entry/plate", "{'suits':['t:knight']}",
            "default_item_entry/armor", "{'items':['iron_helmet'],'entries':['t:plate']}",
            "suit/knight", "{'levels':[{'pieces':0,'attributes':[" + health(2) + "]},"
                    + "{'pieces':2,'attributes':[" + health(4) + "],'effects':[{'effect':'regeneration'}]},"
                    + "{'pieces':2,'trigger':'other:on_hurt','commands':['give @s minecraft:emerald']},"
                    + "{'pieces':3,'attributes':[" + health(100) + "]}]}",
            "attri_effect/rage", "{'attributes':[{'attribute':'generic.attack_damage','amount':1,'amount_per_level':2}]}",
            "item_level/kills", "{'max_level':3,'xp_per_level':10,'only_items':['diamond_sword']}",
            "item_level/guard", "{'up_event':'ON_HURT','only_items':['iron_leggings']}");

    static String health(int amount) {
        return "{'attribute':'generic.max_health','amount':" + amount + "}";
    }

    @Test
    void suitPiecesAddLevelsAndRunTriggers(@TempDir Path dir) {
        startWithDev(dir, DATA);
        List<ExAfterArmorChange> changes = listen(ExAfterArmorChange.class);
        List<ExSuitApplyOnChangeEvent> applied = listen(ExSuitApplyOnChangeEvent.class);
        run("item replace entity Dev armor.head with minecraft:iron_helmet");
        // A level asking for 0 pieces counts from 1.
        assertEquals(22, dev.getMaxHealth());
        // One armor change and one suit application event come from putting on the helmet.
        assertEquals(1, changes.size());
        assertEquals(1, applied.size());
        // A copy worn in a Curios slot is a second piece, seen when suits are re-applied every 20 ticks.
        System.setProperty("host.extraMods", "curios");
        run("item replace entity Dev curios.0 from entity Dev armor.head");
        server.tick(20);
        // 20 + 2 + 4 with two pieces; the three-piece +100 is not reached.
        assertEquals(26, dev.getMaxHealth());
        assertTrue(dev.hasEffect(MobEffects.REGENERATION));
        // The id matches the suit's id followed by the position of the 4-health level (1) and of
        // its attribute (0).
        ResourceLocation id = Exmodifier.id("suit/t/knight/1/0");
        AttributeInstance health = dev.getAttribute(Attributes.MAX_HEALTH);
        assertEquals(4, health.getModifier(id).amount());
        // The on_hurt level matches ON_HURT whatever its namespace; a cancelled suit does nothing.
        run("damage Dev 1");
        assertEquals(1, count(dev, Items.EMERALD));
        on(ExApplySuitEffectEvent.class, e -> e.setCanceled(e.suitId().getPath().equals("knight")));
        run("damage Dev 1");
        assertEquals(1, count(dev, Items.EMERALD));
        run("item replace entity Dev armor.head with minecraft:air");
        // The Curios copy is still one piece, so only the +2 level stays.
        assertEquals(22, dev.getMaxHealth());
        assertFalse(health.hasModifier(id));
    }

    @Test
    void customEffectsApplyReplaceAndExpire(@TempDir Path dir) {
        startWithDev(dir, DATA);
        ResourceLocation rage = t("rage");
        // Rage at level 1 for 3 ticks adds 1 + 2 × 1 = 3 to base 1, and the command reports 1.
        assertEquals(1, run("exmodifier effect add Dev t:rage 1 3"));
        assertEquals(1 + 3, dev.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertTrue(dev.clientMirror.getData(ExModifierAttachments.CUSTOM_EFFECTS).find(rage).isPresent());
        // add at a lower level with false returns false; the command on the next line does replace
        // rage at level 0, giving 1 + 2 × 0 = 1.
        assertFalse(CustomEffectsRuntime.add(dev, rage, 0, 5, false));
        run("exmodifier effect add Dev t:rage 0 3");
        assertEquals(1 + 1, dev.getAttributeValue(Attributes.ATTACK_DAMAGE));
        server.tick(2);
        // After 2 of the 3 ticks, 1 tick remains.
        assertEquals(1, dev.getData(ExModifierAttachments.CUSTOM_EFFECTS).find(rage).orElseThrow().duration());
        server.tick(1);
        // At zero the effect leaves both the server data and the client mirror, and the damage
        // bonus goes with it.
        assertEquals(1, dev.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertTrue(dev.getData(ExModifierAttachments.CUSTOM_EFFECTS).values().isEmpty());
        assertTrue(dev.clientMirror.getData(ExModifierAttachments.CUSTOM_EFFECTS).values().isEmpty());
    }

    @Test
    void itemLevelsGainXpFromTheirEventUpToTheCap(@TempDir Path dir) {
        startWithDev(dir, DATA);
        List<ExItemUpEvent> ups = listen(ExItemUpEvent.class);
        run("give Dev diamond_sword");
        ItemStack sword = dev.getMainHandItem();
        summon("zombie", "z");
        // With addLevelSystemCount 0 the sword gets no level table.
        Config.addLevelSystemCount = 0;
        run("damage z 5 player_attack by Dev");
        assertEquals(Optional.empty(), ExModifierApi.itemLevel(sword));
        Config.addLevelSystemCount = 1;
        // An attack gives the sword its table but no XP: the table levels on KILL.
        run("damage z 5 player_attack by Dev");
        ResourceLocation kills = t("kills");
        // The new table starts at level 1 with 0 XP.
        assertEquals(new ItemLevelState(kills, 1, 0), ExModifierApi.itemLevel(sword).orElseThrow());
        // 35 XP: 10 to level 2, 20 to level 3, 5 left over; one up event and message.
        run("exmodifier level xp Dev 35");
        assertEquals(new ItemLevelState(kills, 3, 5), ExModifierApi.itemLevel(sword).orElseThrow());
        assertEquals(1, ups.size());
        // The message arguments are the sword's name, old level 1 and new level 3.
        assertEquals(Component.translatable("tooltip.exmodifier.level.up", sword.getHoverName(), 1, 3).getString(),
                dev.messages.getLast().getString());
        assertTrue(server.overworld().sounds.getLast().contains("levelup"));
        // Killing the zombie adds 20 XP, from 5 to 25.
        run("damage z 50 player_attack by Dev");
        assertEquals(new ItemLevelState(kills, 3, 25), ExModifierApi.itemLevel(sword).orElseThrow());
        run("exmodifier level xp Dev 20");
        // At max level XP stops one short of the next requirement (30).
        assertEquals(new ItemLevelState(kills, 3, 29), ExModifierApi.itemLevel(sword).orElseThrow());
        run("item replace entity Dev armor.legs with minecraft:iron_leggings");
        run("damage Dev 3");
        // The leggings' guard table levels on ON_HURT; 3 damage gave 3 XP.
        assertEquals(3, ExModifierApi.itemLevel(dev.getItemBySlot(EquipmentSlot.LEGS)).orElseThrow().xp());
    }
}
