/*
 * Checks that the common config file is written with defaults and that a reload reaches refining
 * and tooltips, then that ExModifierApi computes attributes, equipped stacks and suit counts and
 * that addons hear its events. DATA is shared with CompatTest: an armor item type, a defense slot,
 * a guard entry on armor with an armor attribute and the knight suit, the knight suit, and emerald
 * as a refine material consuming one. withEntry and arm prepare the gear that the server commands
 * act on.
 */
package net.cyrivex.exmodifier.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.AttributeContribution;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.component.AppliedModifier;
import net.cyrivex.exmodifier.core.component.AppliedModifiers;
import net.cyrivex.exmodifier.events.ExCanRefineEvent;
import net.cyrivex.exmodifier.events.ExEntryRegistryEvent;
import net.cyrivex.exmodifier.events.ExRegisterSlotEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigApiTest extends TestWorld {
    /**
     * guard's attribute has amount 1 and amount_per_level 1, which the API test turns into 2.0 at
     * level 2.
     */
    static final Map<String, String> DATA = Map.of(
            "t/exmodifier/item_type/armor.json", "{\"items\": [\"minecraft:iron_chestplate\"]}",
            "t/exmodifier/slot/defense.json", "{}",
            "t/exmodifier/modifier_entry/guard.json", "{\"item_types\": [\"t:armor\"], \"max_level\": 2, \"suits\": [\"t:knight\"],"
                    + " \"attributes\": [{\"attribute\": \"minecraft:generic.armor\", \"amount\": 1, \"amount_per_level\": 1}]}",
            "t/exmodifier/suit/knight.json", "{\"entries\": [\"t:guard\"]}",
            "minecraft/exmodifier/refine_material/emerald.json", "{\"consume_count\": 1}");

    static ItemStack withEntry(ItemStack stack, String entry, int level) {
        // Replaces the stack's modifiers with one guard-style entry in no slot and returns the
        // same stack so calls can be chained.
        ExModifierApi.setModifiers(stack, AppliedModifiers.EMPTY.with(new AppliedModifier(t(entry), level, Optional.empty(), false)));
        return stack;
    }

    static void arm(ServerPlayer dev) {
        // The sword is what gets refined and the eight emeralds in the off hand pay for it.
        dev.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        dev.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.EMERALD, 8));
    }

    @Test
    void theConfigFileIsWrittenWithDefaultsAndItsValuesReachRefiningAndTooltips(@TempDir Path dir) throws Exception {
        server = start(dir, DATA);
        try {
            Path file = dir.resolve("config/exmodifier-common.toml");
            String toml = Files.readString(file);
            assertTrue(toml.contains("refineSystem = true") && toml.contains("entryFold = false")
                    && toml.contains("#Enable element combat."), toml);
            dev = dev(server);
            arm(dev);
            // A successful refine makes the command return 1.
            assertEquals(1, server.runCommand("exmodifier refine Dev"));
            // Setting modifiers afterwards leaves the refine state, which still counts 1 after the
            // reload.
            withEntry(dev.getMainHandItem(), "guard", 1);

            Files.writeString(file, toml.replace("refineSystem = true", "refineSystem = false")
                    .replace("entryFold = false", "entryFold = true"));
            // The rewritten file reaches the static Config fields only after reloadConfigs.
            ModLoader.reloadConfigs();
            assertFalse(Config.refineSystem);
            // With the refine system off, the command returns 0 and the count stays 1.
            assertEquals(0, server.runCommand("exmodifier refine Dev"));
            assertEquals(1, ExModifierApi.refineState(dev.getMainHandItem()).count());
            server.runCommand("tooltip Dev");
            String tooltip = lastConsole(server);
            // With entryFold on, the tooltip shows the folded line with one entry.
            assertTrue(tooltip.contains(Component.translatable("tooltip.exmodifier.entries_folded", 1).getString()), tooltip);
        } finally {
            // The static config fields are reset so later tests see the defaults.
            Config.refineSystem = true;
            Config.entryFold = false;
        }
    }

    @Test
    void theApiComputesWhatGearGivesAndAddonsHearItsEvents(@TempDir Path dir) {
        List<ResourceLocation> registered = new ArrayList<>();
        on(ExEntryRegistryEvent.class, e -> registered.add(e.id()));
        on(ExRegisterSlotEvent.class, e -> registered.add(e.id()));
        server = start(dir, DATA);
        // Entry registration events come before slot events.
        assertEquals(List.of(t("guard"), t("defense")), registered);
        dev = dev(server);

        ItemStack chest = withEntry(new ItemStack(Items.IRON_CHESTPLATE), "guard", 2);
        AttributeContribution armor = ExModifierApi.attributesOn(chest).getFirst();
        assertEquals(2.0, armor.amount(), 1e-9);
        // an entry the catalog does not know adds no attributes and counts for no suit
        ItemStack stale = withEntry(new ItemStack(Items.IRON_CHESTPLATE), "gone", 1);
        assertTrue(ExModifierApi.attributesOn(stale).isEmpty());

        dev.setItemSlot(EquipmentSlot.CHEST, chest);
        dev.setItemSlot(EquipmentSlot.LEGS, stale);
        dev.setItemSlot(EquipmentSlot.OFFHAND, withEntry(new ItemStack(Items.IRON_CHESTPLATE), "guard", 1));
        // Chest, legs and off hand count as three equipped stacks; knight gets 2 pieces because
        // only the two guard stacks belong to the suit.
        assertEquals(3, ExModifierApi.equipped(dev).size());
        assertEquals(Map.of(t("knight"), 2), ExModifierApi.countSuitPieces(dev));

        arm(dev);
        // A listener refusing ExCanRefineEvent makes the refine command return 0.
        on(ExCanRefineEvent.class, e -> e.setCanRefine(false));
        assertEquals(0, server.runCommand("exmodifier refine Dev"));
    }
}
