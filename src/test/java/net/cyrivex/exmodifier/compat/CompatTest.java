/*
 * Checks the optional integrations: JEI's plugin output as recorded by JeiHost, Curios stacks
 * counting as equipment, and Iron's Spellbooks schools becoming elements. The system property
 * host.extraMods decides which extra mods count as loaded. Tests set it partway through so the
 * same world is checked before and after the mod counts as present. Results are read from
 * JeiHost's static lists, ExModifierApi, console output and the live ExModifierCatalog.
 */
package net.cyrivex.exmodifier.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.JeiHost;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.compat.jei.RefreshRecipeCategory;
import net.cyrivex.exmodifier.core.data.ElementDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.events.OnElementRegisterEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;

class CompatTest extends TestWorld {
    /**
     * Builds an ID in the irons_spellbooks namespace.
     */
    static ResourceLocation iss(String path) {
        return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path);
    }

    @Test
    void jeiListsBookSubtypesOneRefreshRecipePerWashingMaterialAndTheTableAsCatalyst(@TempDir Path dir) {
        // Two entries and three washing materials, one of them naming an item that does not exist.
        server = start(dir, Map.of(
                "t/exmodifier/modifier_entry/sharp.json", "{\"max_level\": 2}",
                "t/exmodifier/modifier_entry/flat.json", "{\"max_level\": 0}",
                "minecraft/exmodifier/washing_material/iron_ingot.json", "{}",
                "minecraft/exmodifier/washing_material/gold_ingot.json", "{}",
                "t/exmodifier/washing_material/no_such_item.json", "{}"));
        JeiHost.run();
        String listing = JeiHost.listing();
        assertTrue(JeiHost.ERRORS.isEmpty(), listing);
        assertTrue(listing.contains("category exmodifier:refresh") && listing.contains("background blank 116x54")
                && listing.contains("icon ingredient exmodifier:refresh_table"), listing);
        // a max level of 0 still gives a level-1 book; books are told apart by entryId/level
        List<String> books = JeiHost.INGREDIENTS.get("item_stack");
        // sharp, at max level 2, gives two books; flat, at max level 0, still gives one level-1
        // book, for three in all.
        assertEquals(3, books.size(), listing);
        assertTrue(books.containsAll(List.of("exmodifier:entry_item[t:sharp/1]", "exmodifier:entry_item[t:sharp/2]",
                "exmodifier:entry_item[t:flat/1]")), listing);
        assertEquals(3, books.stream().distinct().count());
        // the unknown material is skipped; each recipe lists every book as output
        var layouts = JeiHost.LAYOUTS.get(RefreshRecipeCategory.TYPE);
        // Only iron and gold make recipes, and slot 1 of each layout lists all three books.
        assertEquals(2, layouts.size(), listing);
        for (var slots : layouts) assertEquals(3, slots.get(1).stacks().size());
        assertEquals(List.of("exmodifier:refresh_table"),
                JeiHost.CATALYSTS.get(RefreshRecipeCategory.TYPE).stream().map(JeiHost::uid).toList());
    }

    @Test
    void withoutEntriesJeiGetsNoRecipesAndNoBooks(@TempDir Path dir) {
        // A washing material with no entries gives neither books nor refresh recipes.
        server = start(dir, Map.of("minecraft/exmodifier/washing_material/iron_ingot.json", "{}"));
        JeiHost.run();
        assertTrue(JeiHost.ERRORS.isEmpty() && JeiHost.INGREDIENTS.isEmpty(), JeiHost.listing());
        assertTrue(JeiHost.RECIPES.getOrDefault(RefreshRecipeCategory.TYPE, List.of()).isEmpty(), JeiHost.listing());
    }

    @Test
    void curioStacksCountForSuitsOnlyWhileCuriosIsLoaded(@TempDir Path dir) {
        startWithDev(dir, ConfigApiTest.DATA);
        ItemStack ring = ConfigApiTest.withEntry(new ItemStack(Items.IRON_CHESTPLATE), "guard", 1);
        CuriosApi.setCurios(dev, List.of(ItemStack.EMPTY, ring));
        // Before curios counts as loaded, a stack in a curio slot is neither equipped nor counted
        // for suits.
        assertTrue(ExModifierApi.equipped(dev).isEmpty());
        assertTrue(ExModifierApi.countSuitPieces(dev).isEmpty());
        System.setProperty("host.extraMods", "curios");
        // Once it counts, the ring is the only equipped stack, and suit debug reports it as one
        // knight piece.
        assertEquals(List.of(ring), ExModifierApi.equipped(dev));
        server.runCommand("exmodifier suit debug Dev");
        assertEquals("t:knight x1", lastConsole(server));
    }

    @Test
    void ironsSchoolsBecomeElementsUnderTheDatapacksOnlyWhileLoaded(@TempDir Path dir) {
        Map<String, String> data = Map.of("irons_spellbooks/exmodifier/element/flame.json",
                "{\"damage_bonus\": 0.5, \"damage_resist\": 0, \"color\": 1}");
        // The first world runs without the spell mod and is stopped; only the datapack's flame is
        // an element.
        start(dir.resolve("a"), data).stop();
        assertEquals(List.of(iss("flame")), List.copyOf(ExModifierCatalog.current().elements().keySet()));

        List<ResourceLocation> posted = new ArrayList<>();
        on(OnElementRegisterEvent.class, e -> posted.add(e.id()));
        System.setProperty("host.extraMods", "irons_spellbooks");
        server = start(dir.resolve("b"), data);
        Map<ResourceLocation, ElementDefinition> elements = new HashMap<>(ExModifierCatalog.current().elements());
        // With the mod counted as loaded, the datapack flame and generated schools make three
        // elements, and flame keeps its datapack color 1.
        assertEquals(3, elements.size());
        assertEquals(1, elements.get(iss("flame")).color());
        ElementDefinition frost = elements.get(iss("frost"));
        // frost is generated with its color, the frost_spell damage type and school frost, and its
        // registration event is posted.
        assertEquals(0x8CC8F0, frost.color());
        assertEquals(List.of(iss("frost_spell")), frost.damageTypes());
        assertEquals(Optional.of(iss("frost")), frost.school());
        assertTrue(posted.contains(iss("frost")), posted.toString());
    }
}
