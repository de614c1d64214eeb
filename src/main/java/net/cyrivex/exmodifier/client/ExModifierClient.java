/*
 * Wires client registrations onto the mod event bus: menu screens, block entity renderers, the
 * entry-book decorator, the custom-effects HUD layer and the pack editor. The nested Tooltips
 * subscriber appends mod lines to item tooltips in a fixed order (quality, refine stars, item
 * level, entries, elements, unlocked slots), reading each through ExModifierApi and the current
 * catalog. A static flag switches all of that output off. After the lines are added, an
 * ExEntryTooltipEvent is posted with the same list.
 */
package net.cyrivex.exmodifier.client;

import java.util.List;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.api.AppliedModifierView;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.client.pack.PackEditorClient;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.component.RefineState;
import net.cyrivex.exmodifier.core.data.ItemLevelDefinition;
import net.cyrivex.exmodifier.core.data.QualityDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.cyrivex.exmodifier.events.ExEntryTooltipEvent;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Client-only registrations. */
public final class ExModifierClient {

    private ExModifierClient() {
    }

    public static void register(IEventBus bus) {
        bus.addListener(ExModifierClient::screens);
        bus.addListener(ExModifierClient::renderers);
        bus.addListener(ExModifierClient::decorators);
        bus.addListener(ExModifierClient::guiLayers);
        PackEditorClient.register(bus);
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ExModifierContent.REFRESH_TABLE_ENTITY.get(), RefreshTableEntityRenderer::new);
        event.registerBlockEntityRenderer(ExModifierContent.EMBEDDED_TABLE_ENTITY.get(), EmbeddedTableEntityRenderer::new);
    }

    private static void decorators(RegisterItemDecorationsEvent event) {
        event.register(ExModifierContent.ENTRY_ITEM.get(), new EntryItemDecorator());
    }

    private static void guiLayers(RegisterGuiLayersEvent event) {
        CustomEffectsGui.register(event);
    }

    /** 为 false 时 tooltip 处理直接返回，不追加 ExModifier 的行。 */
    private static volatile boolean vanillaItemTooltipDump = true;

    /**
     * The handler reads the flag fresh on every tooltip event, so a change takes effect on the
     * next tooltip.
     */
    public static void setVanillaItemTooltipDump(boolean enabled) {
        vanillaItemTooltipDump = enabled;
    }

    public static boolean vanillaItemTooltipDump() {
        return vanillaItemTooltipDump;
    }

    private static void screens(RegisterMenuScreensEvent event) {
        event.register(ExModifierContent.REFRESH_MENU.get(),
            (menu, inv, title) -> new RefreshScreen(menu, inv, title));
        event.register(ExModifierContent.EMBEDDED_MENU.get(),
            (menu, inv, title) -> new EmbeddedScreen(menu, inv, title));
    }

    @EventBusSubscriber(Dist.CLIENT)
    public static final class Tooltips {

        @SubscribeEvent
        public static void tooltip(ItemTooltipEvent event) {
            // With the flag off, no mod lines are added and no ExEntryTooltipEvent is posted
            // either.
            if (!vanillaItemTooltipDump) return;

            ItemStack stack = event.getItemStack();
            List<Component> lines = event.getToolTip();

            // 1) Quality
            ExModifierApi.qualityOn(stack).ifPresent(qid -> {
                // A missing quality definition or tooltip key falls back to the raw id text.
                QualityDefinition qdef = ExModifierCatalog.current().quality(qid).orElse(null);
                Component name = qdef != null && qdef.tooltipKey().isPresent()
                    ? Component.translatable(qdef.tooltipKey().get())
                    : Component.literal(qid.toString());
                lines.add(Component.translatable("tooltip.exmodifier.quality", name)
                    .withStyle(ChatFormatting.GOLD));
            });

            // 2) Refine stars
            RefineState rs = ExModifierApi.refineState(stack);
            int maxRefine = ModifierService.maxRefine(stack);
            // Shown when the stack has refines or the config forces it; the star total is raised
            // to at least the current count, so count 3 with a max of 2 draws three filled stars.
            if (rs.count() > 0 || Config.refineAlwaysTooltip) {
                lines.add(stars(rs.count(), Math.max(rs.count(), maxRefine)));
            }

            // 3) Item level
            ExModifierApi.itemLevel(stack).ifPresent(state -> {
                ItemLevelDefinition def = ExModifierCatalog.current().itemLevel(state.tableId()).orElse(null);
                // Without a level-table definition, the needed XP shows as 50 and the max level as
                // ?.
                int need = def == null ? 50 : def.xpNeeded(state.level());
                lines.add(Component.translatable("tooltip.exmodifier.level",
                        state.level(),
                        def == null ? "?" : def.maxLevel(),
                        state.xp(),
                        need)
                    .withStyle(ChatFormatting.AQUA));
            });

            // 4) Entries
            List<AppliedModifierView> entries = ExModifierApi.modifiersOn(stack);
            // With folding on and Shift not held, one count line replaces the entry list; an item
            // with no entries adds neither form.
            if (Config.entryFold && !Screen.hasShiftDown() && !entries.isEmpty()) {
                lines.add(Component.translatable("tooltip.exmodifier.entries_folded", entries.size())
                    .withStyle(ChatFormatting.DARK_GRAY));
            } else {
                for (AppliedModifierView e : entries) {
                    // The name key uses only the path of the entry id, so entries with the same
                    // path in different namespaces share one translation.
                    MutableComponent line = Component.translatable("tooltip.exmodifier.applied_entry",
                        Component.translatable("tooltip.exmodifier.entry." + e.entryId().getPath()), e.level());
                    if (Config.entryColor) line.withStyle(ChatFormatting.BLUE);
                    if (Config.entryUnderLine) line.withStyle(ChatFormatting.UNDERLINE);
                    lines.add(line);
                }
            }

            // 5) Elements
            ExModifierApi.elementsOn(stack).forEach((id, amount) ->
                lines.add(Component.translatable("tooltip.exmodifier.element", id.getPath(), amount)
                    .withStyle(ChatFormatting.RED)));

            // 6) Slot kinds
            List<ResourceLocation> slots = ExModifierApi.unlockedSlots(stack).slots();
            if (!slots.isEmpty()) {
                MutableComponent slotLine = Component.translatable("tooltip.exmodifier.entry.slot")
                    .withStyle(ChatFormatting.LIGHT_PURPLE);
                for (int i = 0; i < slots.size(); i++) {
                    // The separator goes only between names, so n slots get n-1 separators.
                    if (i > 0) slotLine.append(Component.literal(" §7¦§r "));
                    slotLine.append(Component.translatable("slot.exmodifier." + slots.get(i).getPath()));
                }
                lines.add(slotLine);
            }

            // Allow third-party addons to extend.
            NeoForge.EVENT_BUS.post(new ExEntryTooltipEvent(stack, lines));
        }

        private static Component stars(int current, int max) {
            // More than ten stars switches to a compact current/max text; max 12 is compact, while
            // max 10 still draws ten symbols.
            if (max > 10) {
                return Component.translatable("tooltip.exmodifier.refine.compact", current, max)
                    .withStyle(ChatFormatting.GOLD);
            }
            MutableComponent line = Component.empty();
            // Indices below current are filled: current 2 with max 5 gives ★★☆☆☆, and max 0 leaves
            // the row empty.
            for (int i = 0; i < max; i++) {
                line.append(Component.literal(i < current ? "★" : "☆")
                    .withStyle(i < current ? ChatFormatting.GOLD : ChatFormatting.DARK_GRAY));
            }
            return Component.translatable("tooltip.exmodifier.refine", line);
        }
    }
}
