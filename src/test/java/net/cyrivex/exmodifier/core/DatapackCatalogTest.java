/*
 * Checks how datapack JSON under the exmodifier folders becomes typed definitions: the Mojang
 * codecs fill in defaults, clamp out-of-range numbers, report errors with their key path and
 * round-trip through encoding. One test starts a world whose datapack includes a broken file, and
 * checks the registries, ExModifierCatalog, the registration events and a reload that repairs the
 * file. Other tests check the catalog's damage-to-element lookup and overlay, item-type matching
 * by id and tag, and the evaluator for level formulas. Only the tests that need a world start a
 * server, through start(dir, files); the codec tests run without one.
 */
package net.cyrivex.exmodifier.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.data.*;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.core.registry.ExModifierDatapack;
import net.cyrivex.exmodifier.core.runtime.*;
import net.cyrivex.exmodifier.events.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatapackCatalogTest extends TestWorld {
    /**
     * Prefixes the t namespace and the exmodifier folder and appends .json, so "slot/attack"
     * becomes the id t:attack.
     */
    private static Map.Entry<String, String> e(String file, String json) {
        return Map.entry("t/exmodifier/" + file + ".json", json);
    }

    /**
     * Parses the text with Gson and then decodes it. getOrThrow throws on any decode error, which
     * fails the test.
     */
    private static <A> A decode(Codec<A> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    /**
     * Returns the error message for JSON that must fail to decode; orElseThrow fails the test if
     * it decoded instead.
     */
    private static String error(Codec<?> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).error().orElseThrow().message();
    }

    /**
     * Encodes, converts the JSON to text, parses it back and compares with equals, using the JSON
     * text as the failure message.
     */
    private static <A> void roundTrip(Codec<A> codec, A value) {
        var json = codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow();
        assertEquals(value, codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json.toString())).getOrThrow(), json.toString());
    }

    public static final class Posted {
        final List<ResourceLocation> ids = new ArrayList<>();
        @SubscribeEvent public void on(ExEntryRegistryEvent e) { ids.add(e.id()); }
        @SubscribeEvent public void on(ExRegisterSlotEvent e) { ids.add(e.id()); }
        @SubscribeEvent public void on(OnElementRegisterEvent e) { ids.add(e.id()); }
        @SubscribeEvent public void on(ExRegisterExType e) { ids.add(e.id()); }
        @SubscribeEvent public void on(ExLevelRegistryEvent e) { ids.add(e.id()); }
    }

    @Test
    void aWorldDatapackReachesTheCatalogAndABadFileIsSkippedWithItsReason(@TempDir Path dir) throws Exception {
        Posted posted = new Posted();
        // System.out is swapped so the skip message for the bad file can be read. The finally
        // block restores it and unregisters the listener, so later tests see neither.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        NeoForge.EVENT_BUS.register(posted);
        try {
            System.setOut(new PrintStream(log, true));
            // The bad file sits in a subfolder, so its id is t:sub/bad.
            server = start(dir, Map.ofEntries(
                    e("modifier_entry/sharp", "{\"weight\": 3, \"max_level\": 3}"),
                    e("modifier_entry/sub/bad", "{\"weight\": \"heavy\"}"),
                    e("slot/attack", "{\"xp_cost\": 2}"),
                    e("element/fire", "{\"color\": 255}"),
                    e("quality/fine", "{\"max_refine\": 5}"),
                    e("suit/knight", "{\"levels\": [{\"pieces\": 2}]}"),
                    e("refine_material/emerald", "{\"bonus\": 0.5}"),
                    e("refine_record/sword", "{\"max_count\": 4}"),
                    e("item_type/blade", "{\"tags\": [\"t:blades\"]}"),
                    e("washing_material/iron", "{\"add_entries\": 2}"),
                    e("default_item_element/swords", "{\"items\": [\"minecraft:diamond_sword\"], \"elements\": {\"t:fire\": 10}}"),
                    e("default_entity_element/undead", "{\"entities\": [\"minecraft:zombie\"]}"),
                    e("item_level/mastery", "{\"max_level\": 10}"),
                    e("attri_effect/rage", "{\"visible\": false}"),
                    e("default_item_entry/start", "{\"items\": [\"minecraft:diamond_sword\"], \"entries\": [\"t:sharp\"], \"level\": 2}"),
                    e("dynamic_attribute/focus", "{\"max\": 100}"),
                    Map.entry("t/tags/item/blades.json", "{\"values\": [\"minecraft:iron_sword\"]}")));
            // This is where start wrote the file, so the log line must name this full path
            // followed by the codec's error.
            Path bad = dir.resolve("world/datapacks/test/data/t/exmodifier/modifier_entry/sub/bad.json");
            assertTrue(log.toString().contains(bad + ": weight: Not a number: \"heavy\""), log.toString());

            // Only sharp is registered, which shows the bad entry was dropped rather than failing
            // the whole load. A weight of 3 in JSON decodes as the float 3.0.
            var entries = server.registryAccess().registry(ExModifierDatapack.MODIFIER_ENTRIES).orElseThrow();
            assertEquals(java.util.Set.of(t("sharp")), entries.keySet());
            assertEquals(3.0F, entries.getHolder(t("sharp")).orElseThrow().value().weight());
            // The dynamic attribute registry holds the single focus definition, so the first
            // element from the iterator is it.
            assertEquals(100.0, server.registryAccess().registry(ExModifierDatapack.DYNAMIC_ATTRIBUTES).orElseThrow().iterator().next().max());

            ExModifierCatalog c = ExModifierCatalog.current();
            assertEquals(2, c.slot(t("attack")).orElseThrow().xpCost());
            assertEquals(255, c.element(t("fire")).orElseThrow().color());
            assertEquals(5, c.quality(t("fine")).orElseThrow().maxRefine());
            assertEquals(2, c.suit(t("knight")).orElseThrow().levels().getFirst().pieces());
            assertEquals(0.5, c.refineMaterial(t("emerald")).orElseThrow().bonus());
            assertEquals(4, c.refineRecord(t("sword")).orElseThrow().maxCount());
            assertEquals(List.of("t:blades"), c.itemTypes().get(t("blade")).itemTags());
            assertEquals(2, c.washing(t("iron")).orElseThrow().addEntries());
            assertEquals(10, c.itemLevel(t("mastery")).orElseThrow().maxLevel());
            assertFalse(CustomEffectsRuntime.definitions().get(t("rage")).visible());
            // The default element and default entry files both list diamond_sword, so applying the
            // indexes gives fire 10 and sharp at the file's level of 2.
            ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
            DefaultElementIndex.applyItem(sword);
            assertEquals(Map.of(t("fire"), 10), ExModifierApi.elementsOn(sword));
            DefaultEntryIndex.applyItem(sword);
            assertEquals(2, ExModifierApi.appliedModifiers(sword).find(t("sharp")).orElseThrow().level());
            // Only entries, slots, elements, item types and item levels post registration events,
            // in this order; the other eleven kinds post none here.
            assertEquals(List.of(t("sharp"), t("attack"), t("fire"), t("blade"), t("mastery")), posted.ids);

            // Adds Dev so the book commands have a target. The book for t:sub/bad fails because
            // the bad file never reached the catalog.
            dev(server);
            assertEquals(1, server.runCommand("exmodifier book give Dev t:sharp 1"));
            assertEquals(0, server.runCommand("exmodifier book give Dev t:sub/bad 1"));

            // Fixed and reloaded (OnDatapackSyncEvent), the entry is back.
            Files.writeString(bad, "{\"weight\": 7}");
            // Reloads with the currently selected packs and waits with join, after which the
            // catalog is rebuilt from the corrected file.
            server.reloadResources(server.getPackRepository().getSelectedIds()).join();
            assertEquals(7.0F, ExModifierCatalog.current().entry(t("sub/bad")).orElseThrow().weight());
            assertEquals(1, server.runCommand("exmodifier book give Dev t:sub/bad 1"));
        } finally {
            System.setOut(out);
            NeoForge.EVENT_BUS.unregister(posted);
        }
    }

    /**
     * Every kind decodes from an empty object, so each of its keys is optional. Each expected
     * record lists that kind's defaults in constructor order.
     */
    @Test
    void everyKindDecodesFromJsonWithItsDefaultsForAbsentKeys() {
        assertEquals(new ModifierEntryDefinition(List.of(), List.of(), 1.0F, 1, true, false, List.of(), List.of(), List.of(), Optional.empty()),
                decode(ModifierEntryDefinition.CODEC, "{}"));
        assertEquals(new SlotDefinition(Optional.empty(), 0, 1), decode(SlotDefinition.CODEC, "{}"));
        assertEquals(new ElementDefinition(0F, 0F, 0xFFFFFF), decode(ElementDefinition.CODEC, "{}"));
        assertEquals(new QualityDefinition(0, Optional.empty(), 1F, 0, 0F, false, false, false, false, List.of(), List.of(), List.of(), List.of()),
                decode(QualityDefinition.CODEC, "{}"));
        assertEquals(new SuitDefinition(List.of(), List.of()), decode(SuitDefinition.CODEC, "{}"));
        assertEquals(new RefineMaterialDefinition(0, 1), decode(RefineMaterialDefinition.CODEC, "{}"));
        assertEquals(new RefineRecordDefinition(ResourceLocation.parse("exmodifier:common"), 0), decode(RefineRecordDefinition.CODEC, "{}"));
        assertEquals(new ItemTypeDefinition(List.of(), List.of()), decode(ItemTypeDefinition.CODEC, "{}"));
        assertEquals(new WashingMaterialDefinition(1, 0, 0, 1, 0F), decode(WashingMaterialDefinition.CODEC, "{}"));
        assertEquals(new DefaultItemElementDefinition(List.of(), Map.of()), decode(DefaultItemElementDefinition.CODEC, "{}"));
        assertEquals(new DefaultEntityElementDefinition(List.of(), Map.of()), decode(DefaultEntityElementDefinition.CODEC, "{}"));
        assertEquals(new ItemLevelDefinition(100, 1, 50, List.of(), Optional.empty(), Optional.empty(), "KILL", 1F, List.of(), List.of(), List.of()),
                decode(ItemLevelDefinition.CODEC, "{}"));
        assertEquals(new AttriEffectDefinition(List.of(), Optional.empty(), Optional.empty(), true), decode(AttriEffectDefinition.CODEC, "{}"));
        assertEquals(new DefaultItemEntryDefinition(List.of(), List.of(), 1), decode(DefaultItemEntryDefinition.CODEC, "{}"));
        assertEquals(new DynamicAttributeDefinition(0, 1.0E8, 0), decode(DynamicAttributeDefinition.CODEC, "{}"));
        // Nested parts: only their one required key given.
        SuitLevel level = decode(SuitLevel.CODEC, "{\"pieces\": 2, \"effects\": [{\"effect\": \"minecraft:poison\"}],"
                + " \"attributes\": [{\"attribute\": \"minecraft:generic.armor\"}]}");
        // An absent trigger defaults to exmodifier:tick. An effect defaults to duration 40 and
        // amplifier 0, and an attribute defaults to amount 0 with ADD_VALUE.
        assertEquals(ResourceLocation.parse("exmodifier:tick"), level.trigger());
        assertEquals(new MobEffectSpec(ResourceLocation.parse("minecraft:poison"), 40, 0, false, false), level.effects().getFirst());
        assertEquals(new AttributeSpec(ResourceLocation.parse("minecraft:generic.armor"), 0, 0, AttributeModifier.Operation.ADD_VALUE, Optional.empty()),
                level.attributes().getFirst());
    }

    /**
     * max_level 0 becomes 1. default_level 5 is then capped to that max of 1, and 150 is capped to
     * the default max of 100. A negative xp_per_level becomes 1, and a negative weight becomes 0.
     * A blank up_event falls back to KILL.
     */
    @Test
    void constructorsClampWhatTheDataGives() {
        ItemLevelDefinition lv = decode(ItemLevelDefinition.CODEC, "{\"max_level\": 0, \"default_level\": 5, \"xp_per_level\": -3, \"weight\": -1, \"up_event\": \" \"}");
        assertEquals(List.of(1, 1, 1, 0F, "KILL"), List.of(lv.maxLevel(), lv.defaultLevel(), lv.xpPerLevel(), lv.weight(), lv.upEvent()));
        assertEquals(100, decode(ItemLevelDefinition.CODEC, "{\"default_level\": 150}").defaultLevel());
        // Entry max_level is raised to at least 1, and weight to at least 0.
        ModifierEntryDefinition e = decode(ModifierEntryDefinition.CODEC, "{\"max_level\": 0, \"weight\": -2}");
        assertEquals(List.of(1, 0F), List.of(e.maxLevel(), e.weight()));
        // max_refine and weight are raised to 0, while the negative rarity is kept as given.
        QualityDefinition q = decode(QualityDefinition.CODEC, "{\"max_refine\": -1, \"weight\": -1, \"rarity\": -4}");
        assertEquals(List.of(0, 0F, -4), List.of(q.maxRefine(), q.weight(), q.rarity()));
        // "poison" without a namespace resolves to minecraft:poison. Duration is raised to at
        // least 1, and amplifier to at least 0.
        MobEffectSpec m = decode(MobEffectSpec.CODEC, "{\"effect\": \"poison\", \"duration\": 0, \"amplifier\": -1}");
        assertEquals(List.of(1, 0), List.of(m.duration(), m.amplifier()));
        assertEquals(1, decode(SuitLevel.CODEC, "{\"pieces\": -3}").pieces());
        assertEquals(1, decode(DefaultItemEntryDefinition.CODEC, "{\"level\": 0}").level());
    }

    /**
     * Messages start with the failing key's path: a list index appears as attributes[0] and a map
     * key as restrain.t:ice. Unknown enum names, bad ids and wrong value types each get their own
     * wording.
     */
    @Test
    void decodeErrorsNameTheKeyAndWhatIsWrong() {
        assertEquals("weight: Not a number: \"heavy\"", error(ModifierEntryDefinition.CODEC, "{\"weight\": \"heavy\"}"));
        assertTrue(error(ModifierEntryDefinition.CODEC, "{\"attributes\": [{\"amount\": 1}]}").startsWith("attributes[0]: No key attribute"));
        assertTrue(error(SlotDefinition.CODEC, "{\"unlock_item\": \"Bad Id\"}").startsWith("unlock_item: Not a valid resource location: Bad Id"));
        assertEquals("operation: Unknown element name: sideways",
                error(AttributeSpec.CODEC, "{\"attribute\": \"a:b\", \"operation\": \"sideways\"}"));
        assertEquals("restrain.t:ice: Not a number: true", error(ElementDefinition.CODEC, "{\"restrain\": {\"t:ice\": true}}"));
        // Every problem is reported, not only the first.
        String both = error(QualityDefinition.CODEC, "{\"weight\": \"x\", \"auto_refresh\": 1}");
        assertTrue(both.contains("weight: Not a number") && both.contains("auto_refresh: Not a boolean"), both);
    }

    @Test
    void encodingWritesJsonThatDecodesBackEqual() {
        // Every field here differs from its default, so the round trips below exercise both
        // writing and reading of all fields.
        AttributeSpec spec = new AttributeSpec(ResourceLocation.parse("minecraft:generic.armor"), 1.5, 0.25,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, Optional.of("level * 2"));
        roundTrip(QualityDefinition.CODEC, new QualityDefinition(3, Optional.of("q.key"), 2.5F, 4, 0.5F, true, true, true, true,
                List.of(t("sharp")), List.of(ResourceLocation.parse("iron_sword")), List.of("t:blades"), List.of(t("blade"))));
        roundTrip(ItemLevelDefinition.CODEC, new ItemLevelDefinition(20, 3, 7, List.of(spec), Optional.of("level ^ 2"),
                Optional.of("level + 1"), "HURT", 0.5F, List.of(t("blade")), List.of(t("x")), List.of("t:blades")));
        roundTrip(SuitDefinition.CODEC, new SuitDefinition(List.of(t("a")), List.of(new SuitLevel(2, t("on_hurt"), List.of(spec),
                List.of(new MobEffectSpec(ResourceLocation.parse("poison"), 60, 1, true, true)), List.of("say hi"), List.of(t("fx"))))));
        roundTrip(ElementDefinition.CODEC, new ElementDefinition(0.5F, 0.25F, 7, Map.of(t("ice"), 0.5F, t("wind"), 2F),
                List.of(ResourceLocation.parse("lava")), Optional.of(t("school"))));
        // Values equal to a default are left out.
        assertEquals("{\"xp_cost\":2}", SlotDefinition.CODEC.encodeStart(JsonOps.INSTANCE, new SlotDefinition(Optional.empty(), 2, 1)).getOrThrow().toString());
    }

    @Test
    void damageTypesLeadToElementsAndOverlayAddsOnlyNewElements(@TempDir Path dir) {
        // The fire element maps lava damage through its damage_types list. The file
        // minecraft/exmodifier/element/magic.json gives the element id minecraft:magic, which is
        // the id of the magic damage type.
        server = start(dir, Map.of(
                "t/exmodifier/element/fire.json", "{\"damage_types\": [\"minecraft:lava\"], \"color\": 1}",
                "minecraft/exmodifier/element/magic.json", "{}"));
        DamageSources sources = server.overworld().damageSources();
        ExModifierCatalog c = ExModifierCatalog.current();
        // Fall damage has no element, and a null source also returns null rather than throwing.
        assertEquals(t("fire"), c.elementForDamage(sources.lava()));
        assertEquals(ResourceLocation.parse("magic"), c.elementForDamage(sources.magic()));
        assertNull(c.elementForDamage(sources.fall()));
        assertNull(c.elementForDamage(null));

        ElementDefinition otherFire = new ElementDefinition(0, 0, 2, Map.of(), List.of(ResourceLocation.parse("fall")), Optional.empty());
        // The catalog itself is returned when the overlay adds nothing new. Here fire already
        // exists, and the empty map adds nothing at all.
        assertSame(c, c.overlayElements(Map.of(t("fire"), otherFire)));
        assertSame(c, c.overlayElements(Map.of()));
        // Only school_el is new, so the existing fire keeps its color 1. school_el claims fall
        // damage through its list, and fireworks damage through the optional last argument. The
        // original c is left unchanged.
        ExModifierCatalog merged = c.overlayElements(Map.of(t("fire"), otherFire, t("school_el"),
                new ElementDefinition(0, 0, 3, Map.of(), List.of(ResourceLocation.parse("fall")), Optional.of(ResourceLocation.parse("fireworks")))));
        assertEquals(1, merged.element(t("fire")).orElseThrow().color());
        assertEquals(t("school_el"), merged.elementForDamage(sources.fall()));
        assertEquals(t("school_el"), merged.elementForDamage(sources.source(DamageTypes.FIREWORKS)));
        assertNull(c.elementForDamage(sources.fall()));
    }

    @Test
    void itemTypesMatchByItemIdAndByLoadedItemTag(@TempDir Path dir) {
        // Invalid ids, invalid tags and the empty string are ignored without breaking the valid
        // values in the same list, so junk matches nothing. The blades tag includes the sharp tag,
        // which pulls in netherite_sword.
        server = start(dir, Map.of(
                "t/exmodifier/item_type/sword.json", "{\"items\": [\"minecraft:iron_sword\", \"Not An Id\"]}",
                "t/exmodifier/item_type/blade.json", "{\"tags\": [\"t:blades\", \"Bad Tag\", \"\"]}",
                "t/exmodifier/item_type/junk.json", "{\"items\": [\"Not An Id\"], \"tags\": [\"Bad Tag\"]}",
                "t/tags/item/blades.json", "{\"values\": [\"#t:sharp\", \"minecraft:wooden_sword\"]}",
                "t/tags/item/sharp.json", "{\"values\": [\"minecraft:netherite_sword\"]}"));
        ItemStack iron = new ItemStack(Items.IRON_SWORD), wood = new ItemStack(Items.WOODEN_SWORD);
        ItemStack netherite = new ItemStack(Items.NETHERITE_SWORD), emerald = new ItemStack(Items.EMERALD);
        assertTrue(ItemTypeMatcher.matchesType(iron, t("sword")));
        assertFalse(ItemTypeMatcher.matchesType(wood, t("sword")));
        assertTrue(ItemTypeMatcher.matchesType(wood, t("blade")));
        assertTrue(ItemTypeMatcher.matchesType(netherite, t("blade")));
        assertFalse(ItemTypeMatcher.matchesType(iron, t("blade")));
        assertFalse(ItemTypeMatcher.matchesType(emerald, t("junk")));
        // An unknown type id never matches, while an empty list of types accepts any item.
        assertFalse(ItemTypeMatcher.matchesType(iron, t("unknown")));
        assertTrue(ItemTypeMatcher.matchesAnyType(emerald, List.of()));
        assertTrue(ItemTypeMatcher.matchesAnyType(wood, List.of(t("sword"), t("blade"))));
        // only_items and only_tags must both hold when both are given.
        assertFalse(ItemTypeMatcher.matches(wood, List.of(ResourceLocation.parse("wooden_sword")), List.of("t:sharp")));
        assertTrue(ItemTypeMatcher.matches(netherite, List.of(ResourceLocation.parse("netherite_sword")), List.of("t:sharp")));
    }

    /**
     * "-2^2" gives -4, so the power binds tighter than unary minus. "2^3^2" gives 2^9 = 512, so
     * powers group from the right. "10-4-5*8/2/10" is 10-4-2 = 4, so the other operators group
     * from the left. Division is floating: 5/2 gives 2.5.
     */
    @Test
    void levelExpressionsEvaluateLevelFormulas() {
        assertEquals(7, LevelExpression.evaluate("level * 2 + 1", 3));
        assertEquals(-4, LevelExpression.evaluate("-2^2", 0));
        assertEquals(512, LevelExpression.evaluate("2 ^ 3 ^ 2", 0));
        assertEquals(4, LevelExpression.evaluate("10 - 4 - 5 * 8 / 2 / 10", 0));
        assertEquals(12.5, LevelExpression.evaluate("(level + 2) * 2.5", 3));
        // Incomplete, unbalanced or unknown text, division by zero, the empty string and null all
        // evaluate to 0 rather than throwing.
        for (String bad : new String[] {"level +", "1 / 0", "(1 + 2", "2 2", "lvl", ""}) assertEquals(0, LevelExpression.evaluate(bad, 3), bad);
        assertEquals(0, LevelExpression.evaluate(null, 3));
        ItemLevelDefinition def = decode(ItemLevelDefinition.CODEC, "{\"xp_add_expression\": \"level * 2 + 1\", \"expression\": \"level * 10 - 25\"}");
        // The gain at level 3 is 3*2+1 = 7. The cost at level 3 is 3*10-25 = 5. At level 2 the
        // formula gives -5, which is raised to 1.
        assertEquals(7, def.xpGain(3, 0));
        assertEquals(5, def.xpNeeded(3));
        assertEquals(1, def.xpNeeded(2));
        // A gain of 0-3 = -3 is raised to 0.
        assertEquals(0, decode(ItemLevelDefinition.CODEC, "{\"xp_add_expression\": \"0 - level\"}").xpGain(3, 0));
        assertEquals(2.5, decode(AttributeSpec.CODEC, "{\"attribute\": \"a:b\", \"expression\": \"level / 2\"}").amountAt(5));
    }
}
