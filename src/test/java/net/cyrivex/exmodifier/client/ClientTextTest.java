/*
 * Drives the client-side text against a world built before each test from a small datapack: a
 * sword type, slot a, entries sharp and keen, two qualities, a level table, two attribute effects
 * and an emerald refine material. Tooltips are read as plain strings through a helper that pins
 * Shift, and drawn text is captured by a GuiGraphics that records each drawString call. Config
 * flags and client switches a test changes are put back in finally blocks, because TestWorld's
 * teardown resets only a few flags.
 */
package net.cyrivex.exmodifier.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.content.item.EntryItem;
import net.cyrivex.exmodifier.content.special.SpecialEffects;
import net.cyrivex.exmodifier.core.component.EntryBook;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.component.ItemElements;
import net.cyrivex.exmodifier.core.component.ItemLevelState;
import net.cyrivex.exmodifier.core.component.RefineState;
import net.cyrivex.exmodifier.core.runtime.CustomEffectsRuntime;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.cyrivex.exmodifier.events.ExEntryTooltipEvent;
import net.cyrivex.exmodifier.pack.PackField;
import net.cyrivex.exmodifier.pack.PackKind;
import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the client shows: item tooltips, the entry book, the book decorator, the custom-effects HUD, the lang file. */
class ClientTextTest extends TestWorld {
    /**
     * JUnit gives each test its own temporary folder, and start writes the pack into it.
     */
    @TempDir
    Path dir;

    /**
     * Runs before every test, so each test gets its own server and Dev; TestWorld.stop tears them
     * down afterwards.
     */
    @BeforeEach
    void start() {
        // The armor attribute on sharp has no operation, so it is read as a flat amount. The
        // emerald material sits under the minecraft namespace, which ties it to minecraft:emerald.
        startWithDev(dir, Map.ofEntries(
                Map.entry("t/exmodifier/item_type/sword.json", "{\"items\": [\"minecraft:diamond_sword\"]}"),
                Map.entry("t/exmodifier/slot/a.json", "{}"),
                Map.entry("t/exmodifier/modifier_entry/sharp.json", "{\"item_types\": [\"t:sword\"], \"slots\": [\"t:a\"], \"max_level\": 5,"
                        + " \"description_key\": \"t.sharp.desc\", \"special_effects\": [\"exmodifier:thorns\"], \"attributes\": ["
                        + "{\"attribute\": \"exmodifier:dodge\", \"amount\": 0.15, \"operation\": \"add_multiplied_base\"},"
                        + "{\"attribute\": \"minecraft:generic.armor\", \"amount\": -2.25, \"amount_per_level\": 0.5}]}"),
                Map.entry("t/exmodifier/modifier_entry/keen.json", "{\"max_level\": 2}"),
                Map.entry("t/exmodifier/quality/fine.json", "{\"max_refine\": 5, \"tooltip_key\": \"t.fine\"}"),
                Map.entry("t/exmodifier/quality/grand.json", "{\"max_refine\": 12}"),
                Map.entry("t/exmodifier/item_level/lv.json", "{\"max_level\": 5, \"xp_per_level\": 10, \"item_types\": [\"t:sword\"]}"),
                Map.entry("t/exmodifier/attri_effect/rage.json", "{\"attributes\": [], \"description_key\": \"effect.exmodifier.hit_rate_effect\"}"),
                Map.entry("t/exmodifier/attri_effect/calm.json", "{\"attributes\": []}"),
                Map.entry("minecraft/exmodifier/refine_material/emerald.json", "{\"consume_count\": 2}")));
    }

    /**
     * Returns the full tooltip as strings with Shift forced to the given state. The old flag is
     * restored in finally, so a failed assertion cannot leak Shift into the next call.
     */
    private List<String> tooltip(ItemStack stack, boolean shift) {
        boolean old = Screen.shiftDown;
        Screen.shiftDown = shift;
        try {
            // Element 0 of the result is the item's name, which most assertions skip.
            return stack.getTooltipLines(Item.TooltipContext.of(dev.level()), Minecraft.getInstance().player, TooltipFlag.Default.NORMAL)
                    .stream().map(Component::getString).toList();
        } finally {
            Screen.shiftDown = old;
        }
    }

    /** A GuiGraphics that also notes each text drawn as "text@x,y". */
    private static GuiGraphics recording(List<String> drawn) {
        // The image is 427 by 240, and every call still reaches super, so drawing behaves as usual
        // while each text is noted.
        return new GuiGraphics(new BufferedImage(427, 240, BufferedImage.TYPE_INT_RGB)) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
                // Coordinates are recorded as the caller passed them, so the assertions compare
                // raw x and y values.
                drawn.add(text + "@" + x + "," + y);
                return super.drawString(font, text, x, y, color, shadow);
            }
        };
    }

    /**
     * Builds a sword that carries every tooltip part: quality fine, refine 2, level 3 with 4 XP on
     * table lv, entries sharp at level 2 and keen at level 1, fire element 5 and slot a.
     */
    private ItemStack sword() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        ExModifierApi.setQuality(sword, t("fine"));
        sword.set(ExModifierComponents.REFINE.get(), new RefineState(2, Optional.empty()));
        ExModifierApi.setItemLevel(sword, new ItemLevelState(t("lv"), 3, 4));
        // A false result here would leave the sword without the entry and shift every expected
        // tooltip line after it, so the assert fails early.
        assertTrue(ModifierService.addEntry(sword, t("sharp"), 2, Optional.empty()));
        assertTrue(ModifierService.addEntry(sword, t("keen"), 1, Optional.empty()));
        ExModifierApi.setElements(sword, new ItemElements(Map.of()).with(t("fire"), 5));
        assertTrue(ModifierService.addSlot(sword, t("a")));
        return sword;
    }

    @Test
    void swordTooltipShowsEachPartInEnglish() {
        // Collects the lines each tooltip event carries. on registers the listener at lowest
        // priority, and TestWorld removes it after the test.
        List<Component> seen = new ArrayList<>();
        on(ExEntryTooltipEvent.class, e -> seen.addAll(e.lines()));
        try {
            ItemStack sword = sword();
            List<String> lines = tooltip(sword, false);
            // Worked numbers: refine 2 fills 2 of 10 stars even though fine's maximum is 5, and
            // the XP cap reads 30, which is xp_per_level 10 times level 3.
            assertEquals(List.of("Quality: t.fine", "Refine: ★★☆☆☆☆☆☆☆☆", "Level 3/5 (XP 4/30)",
                    "tooltip.exmodifier.entry.sharp Lv.2", "tooltip.exmodifier.entry.keen Lv.1",
                    "Element fire: 5", "Slots: slot.exmodifier.a"), lines.subList(1, lines.size()));
            // The event's lines match the whole tooltip, the name included, so the event sees the
            // complete list.
            assertEquals(lines, seen.stream().map(Component::getString).toList());
            // Index 4 is the first entry line, sharp, after the name, quality, refine and level
            // lines.
            Component entry = seen.get(4);
            assertEquals(TextColor.fromLegacyFormat(ChatFormatting.BLUE), entry.getStyle().getColor());
            assertTrue(!entry.getStyle().isUnderlined());

            // Folded to a count without Shift; Shift unfolds; underline per config.
            Config.entryFold = true;
            // With folding on and Shift up, both entry lines collapse into one count line, so the
            // element line moves up from index 6 to index 5.
            Config.entryUnderLine = true;
            assertEquals("2 entries (hold Shift to show)", tooltip(sword, false).get(4));
            assertEquals("Element fire: 5", tooltip(sword, false).get(5));
            // The list is cleared so that index 4 below refers only to the Shift tooltip, not to
            // the earlier calls that also fed seen.
            seen.clear();
            assertEquals("tooltip.exmodifier.entry.sharp Lv.2", tooltip(sword, true).get(4));
            assertTrue(seen.get(4).getStyle().isUnderlined());

            // Switched off: nothing of the mod's, and no extension event.
            ExModifierClient.setVanillaItemTooltipDump(false);
            // With the switch off, only the item's name is left and no tooltip event is posted.
            seen.clear();
            assertEquals(1, tooltip(sword, true).size());
            assertTrue(seen.isEmpty());
        } finally {
            // These flags are restored here because TestWorld's teardown does not reset them.
            Config.entryFold = false;
            Config.entryUnderLine = false;
            ExModifierClient.setVanillaItemTooltipDump(true);
        }
    }

    @Test
    void refineStarsQualityNameAndEmptyParts() {
        ItemStack plain = new ItemStack(Items.STICK);
        // A stick with no mod data shows just its name.
        assertEquals(1, tooltip(plain, false).size());
        // A quality without tooltip_key shows its id; past 10 the stars become current/max.
        ExModifierApi.setQuality(plain, t("grand"));
        plain.set(ExModifierComponents.REFINE.get(), new RefineState(2, Optional.empty()));
        // grand has no tooltip_key, so its id shows instead. Its maximum of 12 is over 10, so
        // refine reads 2/12 rather than stars.
        assertEquals(List.of("Quality: t:grand", "Refine: 2/12"), tooltip(plain, false).subList(1, 3));
        // No refine yet: no star row, unless always asked for.
        ItemStack stick = new ItemStack(Items.STICK);
        Config.refineAlwaysTooltip = true;
        try {
            // With refineAlwaysTooltip set, a stack without any refine state still gets a row of
            // ten empty stars.
            assertEquals(List.of("Refine: ☆☆☆☆☆☆☆☆☆☆"), tooltip(stick, false).subList(1, 2));
        } finally {
            Config.refineAlwaysTooltip = false;
        }
    }

    @Test
    void entryBookNameAndTextWithAndWithoutShift() {
        // A sharp book at level 3 with probability 0.125, which shows as 12.5%.
        ItemStack book = EntryItem.create(new EntryBook(t("sharp"), 3, Optional.of(0.125)));
        assertEquals("Entry Book: tooltip.exmodifier.entry.sharp Lv.3", book.getHoverName().getString());
        // These nine lines are the same with or without Shift. The item type shows as the key
        // tooltip.exmodifier.type.sword, not as t:sword.
        List<String> head = List.of("Entry Book: tooltip.exmodifier.entry.sharp Lv.3", "tooltip.exmodifier.entry.sharp",
                "Success chance: 12.5%", "Level: 3", "Max level: 5", "Slots: slot.exmodifier.a",
                "Item types: tooltip.exmodifier.type.sword", "Description:", "t.sharp.desc");
        List<String> plain = tooltip(book, false);
        assertEquals(head, plain.subList(0, 9));
        // Without Shift, the book ends with a blank spacer and the Shift hint.
        assertEquals(List.of(" ", "Hold Shift for attributes and effects"), plain.subList(9, plain.size()));
        List<String> shift = tooltip(book, true);
        assertEquals(head, shift.subList(0, 9));
        // The armor name is taken from the lang rather than written out, so the expected line
        // follows whatever the lang gives.
        String armor = Component.translatable("attribute.name.generic.armor").getString();
        // Dodge uses add_multiplied_base, so 0.15 prints as +15%. Armor at level 3 is -2.25 + 0.5
        // × (3 − 1) = -1.25.
        assertEquals(List.of("Attributes:", "+15% Dodge", "-1.25 " + armor, "Special effects:",
                " §7¦§r Thorns: when hurt, deal 1 damage to foes within 3 blocks (every 10s)"), shift.subList(9, shift.size()));

        // No probability, no slots, no types, no description.
        List<String> keen = tooltip(EntryItem.create(new EntryBook(t("keen"), 1, Optional.empty())), false);
        // For keen there is no success chance line, no item types and no description; slots read
        // none, and the spacer follows straight after max level.
        assertEquals(List.of("Level: 1", "Max level: 2", "Slots: none", " "), keen.subList(2, 6));
        // An entry missing from the catalog: one line, the plain item name without a book.
        assertEquals(List.of("Entry Book: tooltip.exmodifier.entry.gone Lv.1", "Unknown entry"),
                tooltip(EntryItem.create(new EntryBook(t("gone"), 1, Optional.empty())), true));
        // A bare entry item with no book on it is named just Entry Book.
        assertEquals("Entry Book", new ItemStack(ExModifierContent.ENTRY_ITEM.get()).getHoverName().getString());
    }

    @Test
    void refineMaterialShowsHintOrDescription() {
        ItemStack emerald = new ItemStack(Items.EMERALD);
        // Without Shift, the material adds a blank separator and then the hint.
        assertEquals(List.of("", "Refine material (hold Shift for details)"), tooltip(emerald, false).subList(1, 3));
        // With Shift, the hint is replaced by the description, which takes the consume_count of 2
        // from the pack.
        assertEquals("Refine material: put it in an anvil with a piece of gear to add a refine star (uses 2)",
                tooltip(emerald, true).get(1));
        // Diamond has no refine material file, so nothing is added to its tooltip.
        assertEquals(1, tooltip(new ItemStack(Items.DIAMOND), true).size());
    }

    @Test
    void decoratorDrawsBookLevelOverTheSlotCorner() {
        List<String> drawn = new ArrayList<>();
        GuiGraphics g = recording(drawn);
        Font font = Minecraft.getInstance().font;
        // Level 7 at slot (20,40) is drawn at (30,47), which is an offset of +10 and +7 from the
        // slot corner.
        g.renderItemDecorations(font, EntryItem.create(new EntryBook(t("sharp"), 7, Optional.empty())), 20, 40);
        // Any level over 99 is capped to 99+, while 99 itself prints as is; both draw at the same
        // offset from (0,0).
        g.renderItemDecorations(font, EntryItem.create(new EntryBook(t("sharp"), 100, Optional.empty())), 0, 0);
        g.renderItemDecorations(font, EntryItem.create(new EntryBook(t("sharp"), 99, Optional.empty())), 0, 0);
        // The bare entry item draws nothing, so the recording holds exactly three texts.
        g.renderItemDecorations(font, new ItemStack(ExModifierContent.ENTRY_ITEM.get()), 0, 0);
        assertEquals(List.of("7@30,47", "99+@10,7", "99@10,7"), drawn);
    }

    @Test
    void hudListsCustomEffectsUntilAScreenOpens() {
        Minecraft mc = Minecraft.getInstance();
        // The custom_effects layer is the last one registered.
        List<ResourceLocation> ids = RegisterGuiLayersEvent.layerIds();
        assertEquals(Exmodifier.id("custom_effects"), ids.getLast());
        LayeredDraw.Layer layer = RegisterGuiLayersEvent.layers().getLast();
        List<String> drawn = new ArrayList<>();
        // With no active effects, the layer draws nothing.
        layer.render(recording(drawn), DeltaTracker.ONE);
        assertTrue(drawn.isEmpty());

        // 200 ticks show as 10s, and 15 ticks, under a second, still show as 1s. rage takes its
        // name from its description_key, while calm has none and shows its path.
        assertTrue(CustomEffectsRuntime.add(dev, t("rage"), 0, 200, true));
        assertTrue(CustomEffectsRuntime.add(dev, t("calm"), 0, 15, true));
        layer.render(recording(drawn), DeltaTracker.ONE);
        // The rows start at (5,5) and are 10 pixels apart.
        assertEquals(List.of("Accuracy 10s@5,5", "calm 1s@5,15"), drawn);
        try {
            // Any open screen hides the layer; the finally block closes it so that later tests run
            // without a screen.
            mc.setScreen(new Screen(Component.literal("open")) {});
            drawn.clear();
            layer.render(recording(drawn), DeltaTracker.ONE);
            assertTrue(drawn.isEmpty());
        } finally {
            mc.setScreen(null);
        }
    }

    @Test
    void langFileNamesEverythingTheModRegisters() {
        Language lang = Language.getInstance();
        List<String> keys = new ArrayList<>(List.of("itemGroup.exmodifier", "key.exmodifier.pack_editor",
                "key.categories.exmodifier", "jei.exmodifier.refresh", "command.exmodifier.pack.list"));
        // Every item, mob effect and attribute in the exmodifier namespace must have a lang entry
        // for its description id.
        BuiltInRegistries.ITEM.holders().filter(h -> h.key().location().getNamespace().equals("exmodifier"))
                .forEach(h -> keys.add(h.value().getDescriptionId()));
        BuiltInRegistries.MOB_EFFECT.holders().filter(h -> h.key().location().getNamespace().equals("exmodifier"))
                .forEach(h -> keys.add(h.value().getDescriptionId()));
        BuiltInRegistries.ATTRIBUTE.holders().filter(h -> h.key().location().getNamespace().equals("exmodifier"))
                .forEach(h -> keys.add(h.value().getDescriptionId()));
        for (PackKind kind : PackKind.values()) {
            keys.add(kind.labelKey());
            for (PackField field : kind.fields()) keys.add(field.labelKey());
        }
        // The nested suit level fields, resolved by path, need labels as well.
        for (String sub : List.of("pieces", "trigger", "effects", "commands")) keys.add(PackKind.resolve(PackKind.SUIT, "levels.0." + sub).labelKey());
        for (ResourceLocation effect : SpecialEffects.knownIds()) keys.add("tooltip.exmodifier.effect." + effect.getPath());
        // Comparing against an empty list makes a failure print every missing key at once.
        assertEquals(List.of(), keys.stream().filter(k -> !lang.has(k)).toList());
        // The arguments fill the translation in order, the id first and then the count.
        assertEquals("Added element t:fire x5", Component.translatable("command.exmodifier.element_added", "t:fire", 5).getString());
    }
}
