/*
 * Checks how gear picks up the mod's data when it is obtained, crafted or worked at an anvil. This
 * covers default entries and elements, a rolled quality with its bound entries, element defaults
 * on entities, crafting merges, refining, embedding from books and washing. Each test starts a
 * world from the DATA pack, builds stacks with the helpers, then reads back entry levels,
 * elements, quality, refine stars, anvil cost, consumed material and XP levels. The helpers turn a
 * stack's applied modifiers into an entry-to-level map and build stacks with modifiers set
 * directly.
 */
package net.cyrivex.exmodifier.core.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.*;
import java.util.function.Consumer;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.component.*;
import net.cyrivex.exmodifier.events.ExItemDefaultEntry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GettingGearTest extends TestWorld {
    /**
     * Keen is the only entry without random false, and only swords may carry it. Fine is the only
     * quality for swords; common has weight 0, yet it is what the gold ingot and the pickaxe end
     * up with.
     */
    private static final Map<String, String> DATA = pack(
            "item_type/sword", "{'items': ['minecraft:iron_sword', 'minecraft:diamond_sword']}",
            "item_type/axe", "{'items': ['minecraft:iron_axe']}",
            "item_type/charm", "{'items': ['minecraft:gold_ingot']}",
            "!t/tags/item/shiny", "{'values': ['minecraft:trident']}",
            "slot/attack", "{}",
            "modifier_entry/keen", "{'item_types': ['t:sword'], 'slots': ['t:attack'], 'max_level': 5}",
            "modifier_entry/edge", "{'slots': ['t:attack'], 'random': false, 'max_level': 3}",
            "modifier_entry/lucky", "{'random': false, 'max_level': 3}",
            "modifier_entry/swap", "{'random': false}",
            "modifier_entry/bound", "{'random': false}",
            "default_item_entry/start", "{'items': ['minecraft:iron_sword', 'minecraft:gold_ingot', 'minecraft:stick'], 'entries': ['t:keen', 't:lucky'], 'level': 2}",
            "default_item_element/start", "{'items': ['minecraft:iron_sword', 'minecraft:gold_ingot', 'minecraft:stick'], 'elements': {'t:fire': 7}}",
            "default_entity_element/undead", "{'entities': ['minecraft:zombie'], 'elements': {'t:ice': 2.5}}",
            "quality/fine", "{'item_types': ['t:sword'], 'bound_entries': ['t:bound']}",
            "quality/axes", "{'item_types': ['t:axe'], 'weight': 100}",
            "quality/bows", "{'only_items': ['minecraft:bow'], 'weight': 100}",
            "quality/shiny", "{'only_tags': ['t:shiny'], 'weight': 100}",
            "!exmodifier/exmodifier/quality/common", "{'weight': 0, 'bound_entries': ['t:lucky']}",
            "!minecraft/exmodifier/refine_material/emerald", "{'consume_count': 2}",
            "!minecraft/exmodifier/washing_material/iron_ingot", "{'xp_cost': 3, 'add_entries': 1}",
            "!minecraft/exmodifier/washing_material/book", "{'keep_entries': 1, 'add_entries': 0}");

    /**
     * If the same entry appears twice, the later level overwrites the earlier one in the map.
     */
    private static Map<ResourceLocation, Integer> levels(ItemStack stack) {
        Map<ResourceLocation, Integer> levels = new HashMap<>();
        ExModifierApi.appliedModifiers(stack).values().forEach(m -> levels.put(m.entryId(), m.level()));
        return levels;
    }

    /**
     * A null slot becomes an empty Optional, meaning an entry with no slot.
     */
    private static AppliedModifier mod(String entry, int level, String slot, boolean locked) {
        return new AppliedModifier(t(entry), level, Optional.ofNullable(slot).map(TestWorld::t), locked);
    }

    private static ItemStack with(Item item, AppliedModifier... modifiers) {
        ItemStack stack = new ItemStack(item);
        ExModifierApi.setModifiers(stack, new AppliedModifiers(List.of(modifiers)));
        return stack;
    }

    // What Dev holds after the console gives him the item into an empty hand.
    private ItemStack give(String item) {
        // Emptying slot 0 and updating equipment before the give leaves the main hand, which the
        // return reads, free for the new stack.
        dev.getInventory().setItem(0, ItemStack.EMPTY);
        dev.detectEquipmentUpdates();
        run("give Dev " + item);
        return dev.getMainHandItem();
    }

    private AnvilMenu anvil(ItemStack left, ItemStack right) {
        // Slot 0 holds the gear and slot 1 the material or book; setting them makes the menu work
        // out output, cost and repairItemCountCost.
        AnvilMenu menu = new AnvilMenu(1, dev.getInventory());
        menu.getSlot(0).set(left);
        menu.getSlot(1).set(right);
        return menu;
    }

    @Test
    void obtainedGearGetsDefaultsAndAQualityAndEntitiesTheirElements(@TempDir Path dir) {
        startWithDev(dir, DATA);
        ItemStack sword = give("minecraft:iron_sword");
        // The defaults add fire 7 plus keen and lucky at level 2, and the fine quality adds its
        // bound entry at level 1.
        assertEquals(Map.of(t("fire"), 7), ExModifierApi.elementsOn(sword));
        assertEquals(Map.of(t("keen"), 2, t("lucky"), 2, t("bound"), 1), levels(sword));
        assertEquals(Optional.of(t("fine")), ExModifierApi.qualityOn(sword));
        // The zombie gets its ice 2.5 when summoned.
        assertEquals(Map.of(t("ice"), 2.5F), ExModifierApi.elementsOn(summon("zombie", "Z")));
    }

    @Test
    void defaultsGoOnGearOnlyForSurvivalAndTheQualityRollMatchesOrFallsBack(@TempDir Path dir) {
        startWithDev(dir, DATA);
        // A stick matches no catalog item type; a gold ingot matches one and, no quality matching it, gets common.
        assertTrue(give("minecraft:stick").getComponents().isEmpty());
        ItemStack charm = give("minecraft:gold_ingot");
        assertEquals(Optional.of(ResourceLocation.parse("exmodifier:common")), ExModifierApi.qualityOn(charm));
        // Keen is for swords only, so the charm gets lucky alone: default level 2 plus common's
        // bound lucky 1 comes to 3.
        assertEquals(Map.of(t("lucky"), 3), levels(charm));
        // The listener renames lucky to swap and sets every other default entry's id to null.
        Consumer<ExItemDefaultEntry> listener = e -> e.setEntryId(e.entryId().equals(t("lucky")) ? t("swap") : null);
        NeoForge.EVENT_BUS.addListener(ExItemDefaultEntry.class, listener);
        try {
            // Keen, set to null, is gone, and swap lands at 1. Bound still comes at 1, so the
            // quality's bound entries do not pass through this event.
            assertEquals(Map.of(t("swap"), 1, t("bound"), 1), levels(give("minecraft:iron_sword")));
        } finally {
            // Unregistering in finally keeps the listener away from later gives even when the
            // assert fails.
            NeoForge.EVENT_BUS.unregister(listener);
        }
        // In creative mode (instabuild) a given item gets nothing at all.
        dev.getAbilities().instabuild = true;
        assertTrue(give("minecraft:iron_sword").getComponents().isEmpty());
        Map<Item, String> expected = Map.of(Items.IRON_SWORD, "t:fine", Items.IRON_AXE, "t:axes", Items.BOW, "t:bows",
                Items.TRIDENT, "t:shiny", Items.DIAMOND_PICKAXE, "exmodifier:common");
        expected.forEach((item, quality) -> {
            ItemStack stack = new ItemStack(item);
            // Bare stacks are rolled directly: the sword matches by item type, the axe by item
            // type, the bow by only_items and the trident by tag, while the pickaxe falls back to
            // common.
            QualityRuntime.rollIfAbsent(stack);
            assertEquals(Optional.of(ResourceLocation.parse(quality)), ExModifierApi.qualityOn(stack), item.toString());
        });
    }

    @Test
    void craftingMergesTheIngredientsIntoTheResult(@TempDir Path dir) {
        startWithDev(dir, DATA);
        ItemStack a = with(Items.IRON_SWORD, mod("keen", 1, null, false));
        ExModifierApi.setElements(a, ItemElements.EMPTY.with(t("fire"), 3));
        ItemStack b = with(Items.IRON_SWORD, mod("lucky", 2, null, false));
        ExModifierApi.setElements(b, ItemElements.EMPTY.with(t("ice"), 4));
        SimpleContainer grid = new SimpleContainer(9);
        grid.setItem(0, a);
        grid.setItem(4, b);
        // Both ingredients' entries and elements land on the result, which also gets fine's bound
        // entry.
        ItemStack result = dev.craft(new ItemStack(Items.DIAMOND_SWORD), grid);
        assertEquals(Map.of(t("keen"), 1, t("lucky"), 2, t("bound"), 1), levels(result));
        assertEquals(Map.of(t("fire"), 3, t("ice"), 4), ExModifierApi.elementsOn(result));
        // Plain ingredients merge nothing: the result keeps what it had.
        grid.setItem(0, new ItemStack(Items.STICK));
        ItemStack crafted = with(Items.EMERALD, mod("swap", 1, null, false));
        assertEquals(Map.of(t("swap"), 1), levels(dev.craft(crafted, grid)));
        assertTrue(ExModifierApi.elementsOn(crafted).isEmpty());
    }

    @Test
    void theAnvilRefinesEmbedsAndPreviewsAWashAndTakingPays(@TempDir Path dir) {
        startWithDev(dir, DATA);
        dev.experienceLevel = 20;
        // Three emeralds are offered, 2 are consumed per consume_count, and the refine costs 2
        // levels.
        AnvilMenu refine = anvil(new ItemStack(Items.IRON_SWORD), new ItemStack(Items.EMERALD, 3));
        assertEquals(List.of(1, 2, 2), List.of(ExModifierApi.refineState(refine.getOutput()).count(), refine.getCost(), refine.repairItemCountCost));
        // Taking pays 2 of Dev's 20 levels, leaves 1 emerald and empties the gear slot.
        assertEquals(List.of(1, 18, 1, true), List.of(ExModifierApi.refineState(refine.onTake(dev)).count(), dev.experienceLevel, refine.getSlot(1).getItem().getCount(), refine.getSlot(0).getItem().isEmpty()));

        ItemStack gear = new ItemStack(Items.IRON_SWORD);
        ExModifierApi.setSlots(gear, UnlockedSlots.EMPTY.with(t("attack")));
        // copyBook makes a book carrying keen at 3; with attack unlocked, the entry goes into that
        // slot for 3 levels and one book.
        AnvilMenu embed = anvil(gear, ModifierService.copyBook(t("keen"), 3));
        assertEquals(Optional.of(mod("keen", 3, "attack", false)), ExModifierApi.appliedModifiers(embed.getOutput()).find(t("keen")));
        assertEquals(List.of(3, 1), List.of(embed.getCost(), embed.repairItemCountCost));
        embed.onTake(dev);
        // 18 − 3 = 15 levels.
        assertEquals(List.of(15, true), List.of(dev.experienceLevel, embed.getSlot(1).getItem().isEmpty()));

        // The preview drops the unlocked entry and draws one; it is the same each time and the gear stays as it was.
        ItemStack worn = with(Items.IRON_SWORD, mod("lucky", 1, null, false));
        // Only keen can be drawn: the other entries are not random, and keen is allowed on swords.
        AnvilMenu wash = anvil(worn, new ItemStack(Items.IRON_INGOT, 2));
        ItemStack preview = wash.getOutput();
        assertEquals(List.of(t("keen")), List.copyOf(levels(preview).keySet()));
        // Cost 3 is the iron ingot's xp_cost, and one ingot is used.
        assertEquals(List.of(3, 1), List.of(wash.getCost(), wash.repairItemCountCost));
        assertEquals(Map.of(t("lucky"), 1), levels(worn));
        wash.getSlot(0).set(worn.copy());
        // Setting a copy again recomputes the output, and both that output and what onTake returns
        // match the first preview.
        assertTrue(ItemStack.matches(preview, wash.getOutput()) && ItemStack.matches(preview, wash.onTake(dev)));
        // 15 − 3 = 12 levels.
        assertEquals(List.of(12, 1), List.of(dev.experienceLevel, wash.getSlot(1).getItem().getCount()));
    }

    @Test
    void theAnvilRefusesRefinesPastTheMaximumOrWithOtherStarsAndEmbedsWithoutAFreeSlot(@TempDir Path dir) {
        startWithDev(dir, DATA);
        ItemStack atMax = new ItemStack(Items.IRON_SWORD);
        atMax.set(ExModifierComponents.REFINE.get(), new RefineState(Config.maxRefine, Optional.empty()));
        // At Config.maxRefine stars no refine is offered.
        assertTrue(anvil(atMax, new ItemStack(Items.EMERALD, 2)).getOutput().isEmpty());
        Config.refineNeedSameStar = true;
        try {
            ItemStack oneStar = new ItemStack(Items.IRON_SWORD);
            oneStar.set(ExModifierComponents.REFINE.get(), new RefineState(1, Optional.empty()));
            // With refineNeedSameStar, a one-star sword refines only with another one-star sword,
            // and then goes to 2 stars.
            assertTrue(anvil(oneStar.copy(), new ItemStack(Items.IRON_SWORD)).getOutput().isEmpty());
            assertEquals(2, ExModifierApi.refineState(anvil(oneStar.copy(), oneStar.copy()).getOutput()).count());
        } finally {
            // Resetting in finally keeps the static flag from staying set if an assert fails.
            Config.refineNeedSameStar = false;
        }
        // The only slot is taken: the book's entry goes on without one.
        ItemStack gear = with(Items.IRON_SWORD, mod("keen", 1, "attack", false));
        ExModifierApi.setSlots(gear, UnlockedSlots.EMPTY.with(t("attack")));
        ItemStack out = anvil(gear, ModifierService.copyBook(t("edge"), 2)).getOutput();
        assertEquals(Optional.of(mod("edge", 2, null, false)), ExModifierApi.appliedModifiers(out).find(t("edge")));
    }

    @Test
    void aWashKeepsLockedEntriesAndKeepEntriesOfTheRest(@TempDir Path dir) {
        startWithDev(dir, DATA);
        ItemStack gear = with(Items.IRON_SWORD, mod("edge", 1, null, true), mod("lucky", 1, null, false), mod("swap", 1, null, false), mod("bound", 1, null, false));
        ItemStack material = new ItemStack(Items.BOOK, 2);
        // The book keeps 1 of the 3 unlocked entries and adds none, with seed 7 fixing which one;
        // consumeWash takes one book from the passed stack itself.
        var kept = levels(ModifierService.consumeWash(dev, gear, material, RandomSource.create(7)).orElseThrow()).keySet();
        assertEquals(List.of(2, true, 1), List.of(kept.size(), kept.contains(t("edge")), material.getCount()));
        // The pool can draw only keen: the locked keen comes out as it went in.
        ItemStack locked = with(Items.IRON_SWORD, mod("keen", 5, null, true));
        // Dev has exactly the 3 levels the iron ingot wash costs.
        dev.experienceLevel = 3;
        ItemStack washed = ModifierService.consumeWash(dev, locked, new ItemStack(Items.IRON_INGOT, 2), RandomSource.create(7)).orElseThrow();
        // No second keen joins the locked one, and its level stays 5.
        assertEquals(List.of(mod("keen", 5, null, true)), ExModifierApi.appliedModifiers(washed).values());
    }
}
