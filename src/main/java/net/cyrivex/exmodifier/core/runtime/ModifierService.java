/*
 * Reads and edits the modifier data stored on item stacks: entries, unlocked slots, entry books,
 * washing (rerolling) and refining. Definitions come from ExModifierCatalog.current(), and stack
 * data is read and written through ExModifierApi. Each edit builds a new AppliedModifiers or
 * UnlockedSlots value and writes it back onto the stack. Washing builds its result on a copy and
 * charges XP and material only in consume mode. Refining runs canRefine, which ends with
 * maxRefine, and posts NeoForge events so listeners can change the wash pool, the allowed flag and
 * the refine cap.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.component.AppliedModifier;
import net.cyrivex.exmodifier.core.component.AppliedModifiers;
import net.cyrivex.exmodifier.core.component.EntryBook;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.component.UnlockedSlots;
import net.cyrivex.exmodifier.core.data.ModifierEntryDefinition;
import net.cyrivex.exmodifier.core.data.QualityDefinition;
import net.cyrivex.exmodifier.core.data.RefineMaterialDefinition;
import net.cyrivex.exmodifier.core.data.RefineRecordDefinition;
import net.cyrivex.exmodifier.core.data.SlotDefinition;
import net.cyrivex.exmodifier.core.data.WashingMaterialDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.events.ExCanRefineEvent;
import net.cyrivex.exmodifier.events.ExOnTableRefreshEntriesEvent;
import net.cyrivex.exmodifier.events.ExRefineMaxCountEvent;
import net.cyrivex.exmodifier.events.ExRefreshEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

public final class ModifierService {
    private ModifierService() {}

    /**
     * Returns false and leaves the stack alone if the entry is unknown, the stack is empty, the
     * item type does not match, or the requested slot fails any slot check.
     */
    public static boolean addEntry(ItemStack stack, ResourceLocation entryId, int level, Optional<ResourceLocation> slotId) {
        Optional<ModifierEntryDefinition> entry = ExModifierCatalog.current().entry(entryId);
        if (entry.isEmpty() || stack.isEmpty()) {
            return false;
        }
        if (!matchesEntryType(stack, entry.get())) {
            return false;
        }
        // The level is clamped into 1..maxLevel, so with maxLevel 5 a level of 0 becomes 1 and a
        // level of 9 becomes 5.
        int safeLevel = Math.min(Math.max(1, level), entry.get().maxLevel());
        if (slotId.isPresent()) {
            // A requested slot must be defined in the catalog, unlocked on this stack and listed
            // by the entry, and no applied modifier may already hold it.
            if (ExModifierCatalog.current().slot(slotId.get()).isEmpty()
                    || !ExModifierApi.unlockedSlots(stack).contains(slotId.get())
                    || !entry.get().slots().contains(slotId.get())
                    || ExModifierApi.appliedModifiers(stack).values().stream().anyMatch(applied -> applied.slotId().filter(slotId.get()::equals).isPresent())) {
                return false;
            }
        }
        AppliedModifiers modifiers = ExModifierApi.appliedModifiers(stack);
        Optional<AppliedModifier> existing = modifiers.find(entryId);
        // An entry already on the stack is stacked rather than duplicated: level 3 plus 4 with
        // maxLevel 5 gives 5. The existing slot is kept and the new slotId is ignored; one already
        // at maxLevel is left as it is and reports no change.
        if (existing.isPresent()) {
            int newLevel = Math.min(entry.get().maxLevel(), existing.get().level() + safeLevel);
            if (newLevel == existing.get().level()) {
                return false;
            }
            ExModifierApi.setModifiers(stack, modifiers.with(existing.get().withLevel(newLevel)));
        } else {
            // New entries start unlocked, so a later wash may remove them.
            ExModifierApi.setModifiers(stack, modifiers.with(new AppliedModifier(entryId, safeLevel, slotId, false)));
        }
        return true;
    }

    /**
     * Unlike addEntry, this overwrites the level instead of adding to it and runs no slot checks.
     * A missing entry is created without a slot, and the method returns true even when the level
     * was already the same.
     */
    public static boolean setEntry(ItemStack stack, ResourceLocation entryId, int level) {
        Optional<ModifierEntryDefinition> entry = ExModifierCatalog.current().entry(entryId);
        if (entry.isEmpty() || stack.isEmpty()) {
            return false;
        }
        if (!matchesEntryType(stack, entry.get())) {
            return false;
        }
        int safeLevel = Math.min(Math.max(1, level), entry.get().maxLevel());
        AppliedModifiers modifiers = ExModifierApi.appliedModifiers(stack);
        AppliedModifier current = modifiers.find(entryId).orElse(new AppliedModifier(entryId, safeLevel, Optional.empty(), false));
        ExModifierApi.setModifiers(stack, modifiers.with(current.withLevel(safeLevel)));
        return true;
    }

    /**
     * An entry that lists no item types accepts any non-empty stack.
     */
    public static boolean matchesEntryType(ItemStack stack, ModifierEntryDefinition entry) {
        if (stack == null || stack.isEmpty() || entry == null) {
            return false;
        }
        return entry.itemTypes().isEmpty() || ItemTypeMatcher.matchesAnyType(stack, entry.itemTypes());
    }

    /**
     * Returns false when the entry is not on the stack, so callers can tell that nothing changed.
     */
    public static boolean removeEntry(ItemStack stack, ResourceLocation entryId) {
        if (stack.isEmpty()) {
            return false;
        }
        AppliedModifiers current = ExModifierApi.appliedModifiers(stack);
        if (current.find(entryId).isEmpty()) {
            return false;
        }
        ExModifierApi.setModifiers(stack, current.without(entryId));
        return true;
    }

    /**
     * Only checks that the slot is defined in the catalog; it returns true whether or not the slot
     * was already unlocked.
     */
    public static boolean addSlot(ItemStack stack, ResourceLocation slotId) {
        if (stack.isEmpty()) {
            return false;
        }
        if (ExModifierCatalog.current().slot(slotId).isEmpty()) {
            return false;
        }
        ExModifierApi.setSlots(stack, ExModifierApi.unlockedSlots(stack).with(slotId));
        return true;
    }

    /**
     * Runs the full wash on a copy and posts its events, but charges no XP and consumes no
     * material.
     */
    public static Optional<ItemStack> previewWash(Player player, ItemStack stack, ItemStack washingMaterial, RandomSource random) {
        return wash(player, stack, washingMaterial, random, false);
    }

    /**
     * Same result as previewWash, but also takes the XP and the material from the player unless
     * they are in creative mode.
     */
    public static Optional<ItemStack> consumeWash(Player player, ItemStack stack, ItemStack washingMaterial, RandomSource random) {
        return wash(player, stack, washingMaterial, random, true);
    }

    /**
     * Returns empty when the material is not a catalog washing material, the stack holds fewer
     * items than consumeCount, or a non-creative player has too few levels.
     */
    private static Optional<ItemStack> wash(Player player, ItemStack stack, ItemStack washingMaterial, RandomSource random, boolean consume) {
        if (player == null || stack.isEmpty() || washingMaterial.isEmpty()) {
            return Optional.empty();
        }
        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(washingMaterial.getItem());
        Optional<WashingMaterialDefinition> optionalMaterial = ExModifierCatalog.current().washing(materialId);
        if (optionalMaterial.isEmpty()) {
            return Optional.empty();
        }
        WashingMaterialDefinition material = optionalMaterial.get();
        if (washingMaterial.getCount() < material.consumeCount()) {
            return Optional.empty();
        }
        if (player.experienceLevel < material.xpCost() && !player.getAbilities().instabuild) {
            return Optional.empty();
        }

        // Only the copy is written to in this method; the caller's stack is passed to the refresh
        // event but not changed here.
        ItemStack preview = stack.copy();
        AppliedModifiers modifiers = ExModifierApi.appliedModifiers(preview);
        List<AppliedModifier> keptModifiers = new ArrayList<>();
        List<AppliedModifier> unlockedModifiers = new ArrayList<>();
        // Locked modifiers always survive. Unlocked ones are candidates for random removal.
        for (AppliedModifier modifier : modifiers.values()) {
            if (modifier.locked()) {
                keptModifiers.add(modifier);
            } else {
                unlockedModifiers.add(modifier);
            }
        }
        // With refreshReplaceOld set, every unlocked modifier is dropped. Otherwise random picks
        // are removed until keepEntries remain: with 5 unlocked and keepEntries 2, three are
        // removed. A negative keepEntries removes them all.
        if (Config.refreshReplaceOld) {
            unlockedModifiers.clear();
        } else {
            int keepCount = Math.min(material.keepEntries(), unlockedModifiers.size());
            while (unlockedModifiers.size() > keepCount) {
                unlockedModifiers.remove(random.nextInt(unlockedModifiers.size()));
            }
        }
        keptModifiers.addAll(unlockedModifiers);

        // Repeats each id in proportion to its weight, so a uniform index below draws by weight.
        // Listeners get the list before any draw.
        List<ResourceLocation> pool = weightedPool(material.minWeight(), preview);
        NeoForge.EVENT_BUS.post(new ExOnTableRefreshEntriesEvent(preview, pool));
        // A negative addEntries draws nothing. Draws are made with replacement, and the loop ends
        // early once the pool is empty.
        int addCount = Math.max(0, material.addEntries());
        for (int i = 0; i < addCount && !pool.isEmpty(); i++) {
            ResourceLocation id = pool.get(random.nextInt(pool.size()));
            Optional<ModifierEntryDefinition> entry = ExModifierCatalog.current().entry(id);
            // A locked modifier whose id is drawn comes out of the wash as it went in.
            if (entry.isEmpty() || keptModifiers.stream().anyMatch(modifier -> modifier.locked() && modifier.entryId().equals(id))) {
                continue;
            }
            // The level is uniform over 1..maxLevel: with maxLevel 3, nextInt(3) gives 0 to 2, so
            // the level is 1 to 3.
            int level = 1 + random.nextInt(entry.get().maxLevel());
            // A drawn id that matches a surviving unlocked modifier replaces it with a new roll.
            // Drawing the same id twice therefore yields one entry, and fewer than addCount
            // entries can be added.
            keptModifiers.removeIf(modifier -> modifier.entryId().equals(id));
            // Rolled entries never get a slot.
            keptModifiers.add(new AppliedModifier(id, level, Optional.empty(), false));
        }

        ExModifierApi.setModifiers(preview, new AppliedModifiers(keptModifiers));
        // The event carries the original stack and the raw addEntries, and it is posted in preview
        // mode as well.
        NeoForge.EVENT_BUS.post(new ExRefreshEvent(player, stack, washingMaterial, material.addEntries(), 0));

        // The cost is charged only after the result is built; early returns cost nothing.
        if (consume && !player.getAbilities().instabuild) {
            player.giveExperienceLevels(-material.xpCost());
            washingMaterial.shrink(material.consumeCount());
        }
        return Optional.of(preview);
    }

    /**
     * Returns 0 when the item is not a washing material.
     */
    public static int washConsumeCount(ItemStack washingMaterial) {
        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(washingMaterial.getItem());
        return ExModifierCatalog.current().washing(materialId).map(WashingMaterialDefinition::consumeCount).orElse(0);
    }

    /**
     * Returns 0 when the item is not a washing material.
     */
    public static int washXpCost(ItemStack washingMaterial) {
        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(washingMaterial.getItem());
        return ExModifierCatalog.current().washing(materialId).map(WashingMaterialDefinition::xpCost).orElse(0);
    }

    /**
     * Tries the first free compatible slot, or no slot when there is none. The book loses one item
     * only if addEntry reports a change, so embedding an entry that is already at maxLevel keeps
     * the book.
     */
    public static boolean embedBook(ItemStack stack, ItemStack book) {
        Optional<EntryBook> entryBook = ExModifierApi.entryBook(book);
        if (entryBook.isEmpty() || stack.isEmpty()) {
            return false;
        }
        Optional<ResourceLocation> slot = firstCompatibleSlot(stack, entryBook.get().entryId());
        boolean changed = addEntry(stack, entryBook.get().entryId(), entryBook.get().level(), slot);
        if (changed) {
            book.shrink(1);
        }
        return changed;
    }

    /**
     * The first catalog slot met in iteration whose unlockItem matches decides the result. Too few
     * items or too few levels returns false without trying other slots that share the same item.
     */
    public static boolean unlockSlot(Player player, ItemStack stack, ItemStack unlockMaterial) {
        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(unlockMaterial.getItem());
        for (var entry : ExModifierCatalog.current().slots().entrySet()) {
            SlotDefinition slot = entry.getValue();
            if (slot.unlockItem().isEmpty() || !slot.unlockItem().get().equals(materialId)) {
                continue;
            }
            if (unlockMaterial.getCount() < slot.consumeCount()) {
                return false;
            }
            if (player.experienceLevel < slot.xpCost() && !player.getAbilities().instabuild) {
                return false;
            }
            addSlot(stack, entry.getKey());
            // Creative players unlock without spending levels or material.
            if (!player.getAbilities().instabuild) {
                player.giveExperienceLevels(-slot.xpCost());
                unlockMaterial.shrink(slot.consumeCount());
            }
            return true;
        }
        return false;
    }

    /**
     * Walks the entry's slots in listed order and returns the first one that is unlocked and held
     * by no applied modifier.
     */
    private static Optional<ResourceLocation> firstCompatibleSlot(ItemStack stack, ResourceLocation entryId) {
        Optional<ModifierEntryDefinition> entry = ExModifierCatalog.current().entry(entryId);
        if (entry.isEmpty() || entry.get().slots().isEmpty()) {
            return Optional.empty();
        }
        UnlockedSlots unlocked = ExModifierApi.unlockedSlots(stack);
        for (ResourceLocation slotId : entry.get().slots()) {
            if (unlocked.contains(slotId)
                    && ExModifierApi.appliedModifiers(stack).values().stream().noneMatch(modifier -> modifier.slotId().filter(slotId::equals).isPresent())) {
                return Optional.of(slotId);
            }
        }
        return Optional.empty();
    }

    /**
     * Skips entries marked cantSelect, non-random entries, entries below minWeight and entries
     * whose item types do not match. Each remaining id is added round(weight) times, with at least
     * one copy: a weight of 2.6 gives 3 copies and 0.2 gives 1.
     */
    private static List<ResourceLocation> weightedPool(float minWeight, ItemStack stack) {
        List<ResourceLocation> result = new ArrayList<>();
        ExModifierCatalog.current().entries().forEach((id, definition) -> {
            if (definition.cantSelect() || !definition.random()) {
                return;
            }
            if (definition.weight() < minWeight) {
                return;
            }
            if (!matchesEntryType(stack, definition)) {
                return;
            }
            int weight = Math.max(1, Math.round(definition.weight()));
            for (int i = 0; i < weight; i++) {
                result.add(id);
            }
        });
        return result;
    }

    /**
     * The cap is the largest of the global config, the quality's maxRefine and the per-item
     * record's maxCount. For example, config 5, quality 8 and no record give 8. Listeners of
     * ExRefineMaxCountEvent then set the final value.
     */
    public static int maxRefine(ItemStack stack) {
        int max = Config.maxRefine;
        Optional<ResourceLocation> quality = ExModifierApi.qualityOn(stack);
        if (quality.isPresent()) {
            max = Math.max(max, ExModifierCatalog.current().quality(quality.get()).map(QualityDefinition::maxRefine).orElse(0));
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        max = Math.max(max, ExModifierCatalog.current().refineRecord(itemId).map(RefineRecordDefinition::maxCount).orElse(0));
        ExRefineMaxCountEvent event = new ExRefineMaxCountEvent(stack, max);
        NeoForge.EVENT_BUS.post(event);
        return event.maxCount();
    }

    /**
     * 每一星强化的加成：取品质配置的 {@code growValue}，为 0 时使用 Config 全局 {@code refineEffect}。
     */
    public static double refineBonusPerStar(ItemStack stack) {
        float grow = ExModifierApi.qualityOn(stack)
                .flatMap(id -> ExModifierCatalog.current().quality(id))
                .map(QualityDefinition::growValue)
                .orElse(0f);
        // The comparison is exact, so any non-zero growValue, even a negative one, is used as it
        // is.
        return grow == 0f ? Config.refineEffect : grow;
    }

    /**
     * Needs the refine system enabled, a catalog refine material or (when the config allows it)
     * the same item, and, when either the global flag or the quality's flag is set, equal refine
     * counts on both stacks.
     */
    public static boolean canRefine(ItemStack stack, ItemStack material) {
        if (!Config.refineSystem || stack.isEmpty() || material.isEmpty()) {
            return false;
        }
        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(material.getItem());
        boolean allowed = ExModifierCatalog.current().refineMaterial(materialId).isPresent();
        if (!allowed && Config.canUseSameItemRefine && stack.getItem() == material.getItem()) {
            allowed = true;
        }
        QualityDefinition quality = ExModifierApi.qualityOn(stack)
                .flatMap(id -> ExModifierCatalog.current().quality(id))
                .orElse(null);
        // && binds tighter than ||, so the equal-star check runs when the quality asks for it or
        // when the global config does.
        if (quality != null && quality.refineNeedSameStar() || Config.refineNeedSameStar) {
            if (ExModifierApi.refineState(stack).count() != ExModifierApi.refineState(material).count()) {
                allowed = false;
            }
        }
        // A listener can reverse the allowed flag either way, but the refine cap below still
        // applies.
        ExCanRefineEvent event = new ExCanRefineEvent(stack, material, allowed);
        NeoForge.EVENT_BUS.post(event);
        if (!event.canRefine()) {
            return false;
        }
        // The count must be strictly below the cap: count 4 with cap 5 is allowed and refines to
        // 5.
        return ExModifierApi.refineState(stack).count() < maxRefine(stack);
    }

    /**
     * Materials not in the refine catalog, such as a same-item material, cost 1.
     */
    public static int refineConsumeCount(ItemStack material) {
        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(material.getItem());
        return ExModifierCatalog.current().refineMaterial(materialId).map(RefineMaterialDefinition::consumeCount).orElse(1);
    }

    /**
     * Re-runs canRefine, then requires the material to hold at least refineConsumeCount items. The
     * refine state is incremented with the material id written into it. With consume false the
     * material is left untouched.
     */
    public static boolean refineInto(ItemStack stack, ItemStack material, boolean consume) {
        if (!canRefine(stack, material)) {
            return false;
        }
        int count = refineConsumeCount(material);
        if (material.getCount() < count) {
            return false;
        }
        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(material.getItem());
        stack.set(ExModifierComponents.REFINE.get(), ExModifierApi.refineState(stack).incremented(materialId));
        if (consume) {
            material.shrink(count);
        }
        return true;
    }

    public static boolean refine(ItemStack stack, ItemStack material) {
        return refineInto(stack, material, true);
    }

    /**
     * Builds a single book holding the id and level as given; neither one is checked against the
     * catalog.
     */
    public static ItemStack copyBook(ResourceLocation entryId, int level) {
        ItemStack book = new ItemStack(ExModifierContent.ENTRY_ITEM.get());
        book.set(ExModifierComponents.ENTRY_BOOK.get(), new EntryBook(entryId, level));
        return book;
    }
}
