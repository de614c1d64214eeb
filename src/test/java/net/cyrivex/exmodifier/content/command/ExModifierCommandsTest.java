/*
 * Runs each /exmodifier command and its legacy alias as a console line against the player Dev and
 * checks the result code, the translated console feedback and the stored state read back through
 * ExModifierApi. Before each test a fresh datapack is written and Dev is handed a diamond sword,
 * so the sword is the item that most commands change. The helpers re-read the main hand on every
 * call, so tests can swap the held stack between commands. A return of 1 means success and 0 means
 * failure, and the failures of most commands share one generic console message.
 */
package net.cyrivex.exmodifier.content.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.component.ItemLevelState;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /exmodifier commands and their legacy aliases, run as console lines on Dev's main-hand item. */
class ExModifierCommandsTest extends TestWorld {
    /**
     * JUnit creates a new temporary directory for each test, and start passes it to startWithDev,
     * so no world data is carried from one test to the next.
     */
    @TempDir
    Path dir;

    /**
     * Runs before every test, so each test starts from the same catalog and a plain diamond sword
     * in the main hand.
     */
    @BeforeEach
    void start() {
        // Keys are paths inside the datapack's data folder, so a file under
        // t/exmodifier/modifier_entry/sharp.json becomes the entry t:sharp. sharp is limited to
        // the t:sword item type and slot t:a with max level 3. keen fits any item, in slots t:a or
        // t:b, up to level 2. guard belongs to suit t:knight. lv gives sword items 10 XP per level
        // up to level 5. The emerald material sits in the minecraft namespace.
        startWithDev(dir, Map.ofEntries(
                Map.entry("t/exmodifier/item_type/sword.json", "{\"items\": [\"minecraft:diamond_sword\"]}"),
                Map.entry("t/exmodifier/slot/a.json", "{}"),
                Map.entry("t/exmodifier/slot/b.json", "{}"),
                Map.entry("t/exmodifier/modifier_entry/sharp.json", "{\"item_types\": [\"t:sword\"], \"slots\": [\"t:a\"], \"max_level\": 3}"),
                Map.entry("t/exmodifier/modifier_entry/keen.json", "{\"slots\": [\"t:a\", \"t:b\"], \"max_level\": 2}"),
                Map.entry("t/exmodifier/modifier_entry/guard.json", "{\"suits\": [\"t:knight\"]}"),
                Map.entry("t/exmodifier/element/fire.json", "{}"),
                Map.entry("t/exmodifier/quality/fine.json", "{}"),
                Map.entry("t/exmodifier/item_level/lv.json",
                        "{\"max_level\": 5, \"xp_per_level\": 10, \"up_event\": \"KILL\", \"item_types\": [\"t:sword\"]}"),
                Map.entry("t/exmodifier/attri_effect/rage.json",
                        "{\"attributes\": [{\"attribute\": \"minecraft:generic.attack_damage\", \"amount\": 3}]}"),
                Map.entry("minecraft/exmodifier/refine_material/emerald.json", "{\"consume_count\": 2}")));
        // A diamond sword matches t:sword, so both sharp and the lv item level can apply to it.
        dev.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
    }

    /**
     * Builds the expected feedback from the same translation key and arguments, so each comparison
     * holds whatever text the key resolves to.
     */
    private static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /**
     * Reads the live main hand each time, so it sees stacks put there by setItemSlot after setup.
     */
    private ItemStack held() {
        return dev.getMainHandItem();
    }

    /**
     * orElseThrow fails the test when the entry is not on the held item at all.
     */
    private int level(String entry) {
        return ExModifierApi.appliedModifiers(held()).find(t(entry)).orElseThrow().level();
    }

    /**
     * The command line is passed as the assertion message, so a failure names the command.
     * Quality, level, refine, effect and book failures are all checked against this one
     * entry_failed message.
     */
    private void assertFailed(String line) {
        assertEquals(0, server.runCommand(line), line);
        assertEquals(text("command.exmodifier.entry_failed"), lastConsole(server), line);
    }

    /**
     * The requested level 9 is clamped to sharp's max_level of 3. The add fails for an id missing
     * from the catalog, and it also fails when the hand is empty.
     */
    @Test
    void entryAddAndItsAliasClampToTheMaxLevel() {
        assertEquals(1, server.runCommand("exmodifier entry add Dev t:sharp 9"));
        assertEquals(text("command.exmodifier.entry_added", "t:sharp"), lastConsole(server));
        assertEquals(3, level("sharp"));
        assertEquals(1, server.runCommand("addHandItemEntry Dev t:keen 1"));
        assertEquals(text("command.exmodifier.entry_added", "t:keen"), lastConsole(server));
        assertEquals(1, level("keen"));
        assertFailed("exmodifier entry add Dev t:nope 1");
        assertFailed("addHandItemEntry Dev t:nope 1");
        dev.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        assertFailed("exmodifier entry add Dev t:keen 1");
    }

    /**
     * Targeting slot t:a fails until the slot has been unlocked. Once keen occupies t:a, a second
     * entry cannot go into it, and the failed add leaves no trace of sharp.
     */
    @Test
    void entryAddIntoASlotNeedsItUnlockedAndFree() {
        assertFailed("exmodifier entry add Dev t:keen 1 t:a");
        assertEquals(1, server.runCommand("exmodifier slot add Dev t:a"));
        assertEquals(1, server.runCommand("exmodifier entry add Dev t:keen 1 t:a"));
        assertEquals(Optional.of(t("a")), ExModifierApi.appliedModifiers(held()).find(t("keen")).orElseThrow().slotId());
        assertFailed("exmodifier entry add Dev t:sharp 1 t:a");
        assertTrue(ExModifierApi.appliedModifiers(held()).find(t("sharp")).isEmpty());
    }

    /**
     * set overwrites the level both upward and downward (2, then 1). A second remove fails because
     * the entry is already gone, and set fails for an id missing from the catalog.
     */
    @Test
    void entrySetAndRemove() {
        assertEquals(1, server.runCommand("exmodifier entry set Dev t:sharp 2"));
        assertEquals(text("command.exmodifier.entry_set", "t:sharp", 2), lastConsole(server));
        assertEquals(2, level("sharp"));
        assertEquals(1, server.runCommand("exmodifier entry set Dev t:sharp 1"));
        assertEquals(1, level("sharp"));
        assertEquals(1, server.runCommand("exmodifier entry remove Dev t:sharp"));
        assertEquals(text("command.exmodifier.entry_removed", "t:sharp"), lastConsole(server));
        assertTrue(ExModifierApi.appliedModifiers(held()).isEmpty());
        assertFailed("exmodifier entry remove Dev t:sharp");
        assertFailed("exmodifier entry set Dev t:nope 1");
    }

    /**
     * Unlocked slots are listed in the order they were added. t:c has no slot file, so the alias
     * rejects it.
     */
    @Test
    void slotAddAndItsAliasTakeOnlyCatalogSlots() {
        assertEquals(1, server.runCommand("exmodifier slot add Dev t:a"));
        assertEquals(text("command.exmodifier.slot_added", "t:a"), lastConsole(server));
        assertEquals(1, server.runCommand("addHandItemSlot Dev t:b"));
        assertEquals(List.of(t("a"), t("b")), ExModifierApi.unlockedSlots(held()).slots());
        assertFailed("addHandItemSlot Dev t:c");
    }

    /**
     * Item elements are compared as Integer values and player elements as Float values (5 against
     * 7F). Map.equals compares the boxed types, so this also checks which number type each store
     * keeps. With an empty hand, the alias puts the element on the player instead.
     */
    @Test
    void elementAddAndItsAliasGoOnTheItemOrWithAnEmptyHandOnThePlayer() {
        assertEquals(1, server.runCommand("exmodifier element add Dev t:fire 5"));
        assertEquals(text("command.exmodifier.element_added", "t:fire", 5), lastConsole(server));
        assertEquals(Map.of(t("fire"), 5), ExModifierApi.elementsOn(held()));
        dev.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        assertEquals(1, server.runCommand("addHandElement Dev t:fire 7"));
        assertEquals(Map.of(t("fire"), 7F), ExModifierApi.elementsOn(dev));
    }

    /**
     * t:other has no quality file, yet the alias accepts it and it replaces t:fine. Only the empty
     * hand makes quality set fail.
     */
    @Test
    void qualitySetAndItsAliasReplaceTheQuality() {
        assertEquals(1, server.runCommand("exmodifier quality set Dev t:fine"));
        assertEquals(text("command.exmodifier.quality_set", "t:fine"), lastConsole(server));
        assertEquals(1, server.runCommand("addHandItemQuality Dev t:other"));
        assertEquals(Optional.of(t("other")), ExModifierApi.qualityOn(held()));
        dev.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        assertFailed("exmodifier quality set Dev t:fine");
    }

    /**
     * With no prior state, the level is set on the lv definition with 0 XP. After XP is set to 7,
     * moving to level 4 keeps the 7.
     */
    @Test
    void levelSetKeepsTheXp() {
        assertEquals(1, server.runCommand("exmodifier level set Dev 2"));
        assertEquals(text("command.exmodifier.level_set", 2), lastConsole(server));
        assertEquals(new ItemLevelState(t("lv"), 2, 0), ExModifierApi.itemLevel(held()).orElseThrow());
        ExModifierApi.setItemLevel(held(), new ItemLevelState(t("lv"), 2, 7));
        assertEquals(1, server.runCommand("exmodifier level set Dev 4"));
        assertEquals(new ItemLevelState(t("lv"), 4, 7), ExModifierApi.itemLevel(held()).orElseThrow());
        dev.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        assertFailed("exmodifier level set Dev 2");
    }

    @Test
    void levelXpGoesThroughTheTableWithLevelUps() {
        assertEquals(1, server.runCommand("exmodifier level xp Dev 25"));
        assertEquals(text("command.exmodifier.xp_added", 25), lastConsole(server));
        // Level 1 needs 10, level 2 needs 20: 25 XP makes level 2 with 15 left.
        assertEquals(new ItemLevelState(t("lv"), 2, 15), ExModifierApi.itemLevel(held()).orElseThrow());
        // A stick matches no item type that lv lists, so no item level applies and adding XP
        // fails.
        dev.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STICK));
        assertFailed("exmodifier level xp Dev 5");
    }

    /**
     * The emerald material consumes 2 per refine, so 3 emeralds leave 1. The second refine fails
     * with only 1 left, and the refine count stays at 1.
     */
    @Test
    void refineUsesTheOffHandMaterial() {
        dev.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.EMERALD, 3));
        assertEquals(1, server.runCommand("exmodifier refine Dev"));
        assertEquals(text("command.exmodifier.refined"), lastConsole(server));
        assertEquals(1, ExModifierApi.refineState(held()).count());
        assertEquals(1, dev.getOffhandItem().getCount());
        assertFailed("exmodifier refine Dev");
        assertEquals(1, ExModifierApi.refineState(held()).count());
    }

    /**
     * Attribute values are doubles, hence the 1e-9 tolerance. The rage effect's amount of 3 adds
     * straight onto attack damage.
     */
    @Test
    void effectAddGivesTheEffectsAttributes() {
        var damage = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.withDefaultNamespace("generic.attack_damage")).orElseThrow();
        double before = dev.getAttributeValue(damage);
        assertEquals(1, server.runCommand("exmodifier effect add Dev t:rage 0 100"));
        assertEquals(text("command.exmodifier.effect_added", "t:rage"), lastConsole(server));
        assertEquals(before + 3, dev.getAttributeValue(damage), 1e-9);
        assertFailed("exmodifier effect add Dev t:nope 0 100");
    }

    /**
     * The book lands in inventory index 1 because index 0 holds the sword. Filling indexes 0 to 35
     * with full stick stacks leaves no room, so the next book is spawned as an item entity at
     * Dev's exact position.
     */
    @Test
    void bookGiveFillsTheInventoryOrDropsAtTheFeet() {
        assertEquals(1, server.runCommand("exmodifier book give Dev t:sharp 2"));
        assertEquals(text("command.exmodifier.book_given", "t:sharp", 2), lastConsole(server));
        ItemStack book = dev.getInventory().getItem(1);
        assertEquals(ExModifierContent.ENTRY_ITEM.get(), book.getItem());
        assertEquals(t("sharp"), book.get(ExModifierComponents.ENTRY_BOOK.get()).entryId());
        assertEquals(2, book.get(ExModifierComponents.ENTRY_BOOK.get()).level());
        for (int i = 0; i < 36; i++) dev.getInventory().setItem(i, new ItemStack(Items.STICK, 64));
        assertEquals(1, server.runCommand("exmodifier book give Dev t:keen 1"));
        // This takes the first item entity in the overworld, which relies on the dropped book
        // being the only one.
        ItemEntity dropped = (ItemEntity) server.overworld().getAllEntities().stream().filter(e -> e instanceof ItemEntity).findFirst().orElseThrow();
        assertEquals(t("keen"), dropped.getItem().get(ExModifierComponents.ENTRY_BOOK.get()).entryId());
        assertEquals(dev.position(), dropped.position());
        assertFailed("exmodifier book give Dev t:nope 1");
    }

    /**
     * Copying the main-hand stack into the off hand makes two worn stacks carry guard, so suit
     * t:knight counts 2 pieces. The debug line is plain text rather than a translated key.
     */
    @Test
    void suitDebugCountsThePiecesWorn() {
        assertEquals(1, server.runCommand("exmodifier entry add Dev t:guard 1"));
        dev.setItemSlot(EquipmentSlot.OFFHAND, held().copy());
        assertEquals(1, server.runCommand("exmodifier suit debug Dev"));
        assertEquals("t:knight x2", lastConsole(server));
    }

    /**
     * Without permission, Dev is told the command is unknown, for both the root command and the
     * alias. The second-to-last message is that error, because a context line follows it. With
     * permission 2, Dev's own feedback arrives as a chat message. With suppressed output, no
     * message is added, yet the second add of level 1 stacks onto the first to make sharp level 2.
     */
    @Test
    void onlyPermissionTwoRunsThemAndFeedbackGoesToWhoRanThem() {
        assertEquals(0, server.runCommand("Dev: exmodifier entry add Dev t:sharp 1"));
        assertEquals(0, server.runCommand("Dev: addHandItemEntry @s t:sharp 1"));
        assertEquals("Unknown or incomplete command, see below for error", dev.messages.get(dev.messages.size() - 2).getString());
        assertTrue(ExModifierApi.appliedModifiers(held()).isEmpty());
        CommandSourceStack op = dev.createCommandSourceStack().withPermission(2);
        assertEquals(1, server.getCommands().performPrefixedCommand(op, "/exmodifier entry add @s t:sharp 1"));
        assertEquals(text("command.exmodifier.entry_added", "t:sharp"), dev.messages.getLast().getString());
        int said = dev.messages.size();
        assertEquals(1, server.getCommands().performPrefixedCommand(op.withSuppressedOutput(), "addHandItemEntry @p t:sharp 1"));
        assertEquals(said, dev.messages.size());
        assertEquals(2, level("sharp"));
    }

    /**
     * Each parse error logs a reason line and then a context line ending in <--[HERE]. Level 0
     * breaks the argument's minimum of 1, an uppercase namespace is not a valid id, and an unknown
     * player name fails at selection. None of these failures change the item.
     */
    @Test
    void syntaxErrorsAreReportedWithWhereTheyFailed() {
        assertEquals(0, server.runCommand("exmodifier entry add Dev t:sharp 0"));
        List<String> log = server.consoleLog;
        assertEquals("Integer must not be less than 1, found 0", log.get(log.size() - 2));
        assertEquals("...v t:sharp 0<--[HERE]", lastConsole(server));
        assertEquals(0, server.runCommand("exmodifier entry add Dev"));
        assertEquals("Unknown or incomplete command, see below for error", log.get(log.size() - 2));
        assertEquals("...ry add Dev<--[HERE]", lastConsole(server));
        assertEquals(0, server.runCommand("exmodifier entry add Dev T:Sharp 1"));
        assertEquals("Invalid ID", log.get(log.size() - 2));
        assertEquals(0, server.runCommand("exmodifier entry add Nobody t:sharp 1"));
        assertEquals("No player was found", lastConsole(server));
        assertTrue(ExModifierApi.appliedModifiers(held()).isEmpty());
    }

    /**
     * Suggestions come back sorted and filtered by prefix. The typed "f" matches t:fire by its
     * path without the namespace. The console sees the exmodifier root, while the non-op Dev does
     * not.
     */
    @Test
    void completionOffersTheCatalogIdsThatStartWithTheTypedText() {
        CommandSourceStack console = server.createCommandSourceStack();
        assertEquals(List.of("t:guard", "t:keen", "t:sharp"), suggestions(console, "exmodifier entry add Dev "));
        assertEquals(List.of("t:sharp"), suggestions(console, "exmodifier entry add Dev t:s"));
        assertEquals(List.of("t:fire"), suggestions(console, "addHandElement Dev f"));
        assertTrue(suggestions(console, "ex").contains("exmodifier"));
        assertFalse(suggestions(dev.createCommandSourceStack(), "ex").contains("exmodifier"));
    }
}
