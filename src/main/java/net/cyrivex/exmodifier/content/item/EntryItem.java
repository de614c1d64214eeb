/*
 * Shows an entry-book stack by reading its EntryBook component through ExModifierApi.entryBook and
 * looking up the entry's definition in the current ExModifierCatalog. The name puts together the
 * entry's translated name and the book's level. The tooltip lists probability, level, max level,
 * slots, item types and description, and adds per-level attribute amounts and special effects only
 * while Shift is held. create builds a stack with the component already set. Stacks without the
 * component fall back to the item's plain name and get no extra tooltip lines.
 */
package net.cyrivex.exmodifier.content.item;

import java.text.DecimalFormat;
import java.util.List;

import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.component.EntryBook;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.data.AttributeSpec;
import net.cyrivex.exmodifier.core.data.ModifierEntryDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;

/**
 * The entry-book item: a carrier of an {@link EntryBook} (entry id + level + optional
 * probability), named and described after the entry it holds.
 */
public final class EntryItem extends Item {

    /**
     * Keeps at most two decimals and drops trailing zeros, so 50.0 prints as "50" and 12.5 as
     * "12.5".
     */
    private static final DecimalFormat PERCENT = new DecimalFormat("#.##");

    public EntryItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // The named form is a format key filled with the entry's translated name and the stored
        // level.
        return ExModifierApi.entryBook(stack)
                .map(info -> Component.translatable("item.exmodifier.entry_item.named",
                        entryName(info.entryId()), info.level()))
                .orElseGet(() -> Component.translatable(getDescriptionId()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Stacks without the component add nothing here.
        ExModifierApi.entryBook(stack).ifPresent(info -> {
            ModifierEntryDefinition entry = ExModifierCatalog.current().entry(info.entryId()).orElse(null);
            // An id that no longer resolves in the catalog gets a single red line, and every later
            // line is skipped.
            if (entry == null) {
                tooltip.add(Component.translatable("tooltip.exmodifier.entry.unknown").withStyle(ChatFormatting.RED));
                return;
            }
            tooltip.add(entryName(info.entryId()).withStyle(ChatFormatting.GOLD));
            // The probability is stored as a fraction and scaled for display, so 0.25 shows as
            // "25".
            info.probability().ifPresent(p -> tooltip.add(Component.translatable(
                            "tooltip.exmodifier.entry.probability", PERCENT.format(p * 100.0))
                    .withStyle(ChatFormatting.GRAY)));
            tooltip.add(Component.translatable("tooltip.exmodifier.entry.level", info.level())
                    .withStyle(ChatFormatting.AQUA));
            tooltip.add(Component.translatable("tooltip.exmodifier.entry.max_level", entry.maxLevel())
                    .withStyle(ChatFormatting.AQUA));

            // Slot names are joined by a separator that uses legacy section-sign codes: §7
            // switches to gray and §r resets the style.
            if (!entry.slots().isEmpty()) {
                MutableComponent slots = Component.translatable("tooltip.exmodifier.entry.slot")
                        .withStyle(ChatFormatting.LIGHT_PURPLE);
                for (int i = 0; i < entry.slots().size(); i++) {
                    if (i > 0) {
                        slots.append(Component.literal(" §7¦§r "));
                    }
                    slots.append(slotName(entry.slots().get(i)));
                }
                tooltip.add(slots);
            } else {
                tooltip.add(Component.translatable("tooltip.exmodifier.entry.no_slot")
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }

            if (!entry.itemTypes().isEmpty()) {
                MutableComponent types = Component.translatable("tooltip.exmodifier.entry.types")
                        .withStyle(ChatFormatting.DARK_GREEN);
                for (int i = 0; i < entry.itemTypes().size(); i++) {
                    if (i > 0) {
                        types.append(Component.literal(" §7¦§r "));
                    }
                    // Only the path of each type id goes into the key, so ids with the same path
                    // in different namespaces share one translation.
                    types.append(Component.translatable("tooltip.exmodifier.type." + entry.itemTypes().get(i).getPath()));
                }
                tooltip.add(types);
            }

            if (entry.descriptionKey().isPresent()) {
                tooltip.add(Component.translatable("tooltip.exmodifier.entry.desc").withStyle(ChatFormatting.GRAY));
                tooltip.add(Component.translatable(entry.descriptionKey().get()).withStyle(ChatFormatting.GRAY));
            }

            // Shift is read from the client keyboard state each time the tooltip is built, so the
            // tooltip switches as soon as the key is held.
            if (Screen.hasShiftDown()) {
                if (!entry.attributes().isEmpty()) {
                    tooltip.add(Component.translatable("tooltip.exmodifier.entry.attributes")
                            .withStyle(ChatFormatting.AQUA));
                    for (AttributeSpec spec : entry.attributes()) {
                        // Amounts are computed at the book's own level, not at the entry's max
                        // level.
                        tooltip.add(attributeLine(spec, info.level()));
                    }
                }
                if (!entry.specialEffects().isEmpty()) {
                    tooltip.add(Component.translatable("tooltip.exmodifier.entry.special_effects")
                            .withStyle(ChatFormatting.LIGHT_PURPLE));
                    for (ResourceLocation effect : entry.specialEffects()) {
                        tooltip.add(Component.literal(" §7¦§r ")
                                .append(Component.translatable("tooltip.exmodifier.effect." + effect.getPath())));
                    }
                }
            } else {
                // A blank spacer line separates the Shift hint from the lines above it.
                tooltip.add(Component.literal(" "));
                tooltip.add(Component.translatable("tooltip.exmodifier.entry.look_more_shift")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        });
    }

    public static MutableComponent entryName(ResourceLocation entryId) {
        // Only the path is used, so the namespace of the entry id does not change the key.
        return Component.translatable("tooltip.exmodifier.entry." + entryId.getPath());
    }

    private static Component slotName(ResourceLocation slotId) {
        return Component.translatable("slot.exmodifier." + slotId.getPath());
    }

    private static MutableComponent attributeLine(AttributeSpec spec, int level) {
        double value = spec.amountAt(level);
        // Every operation other than ADD_VALUE is shown as a percentage, so a multiplier of 0.15
        // reads "+15%"; rounding to four decimals drops the floating-point tail.
        boolean percent = spec.operation() != AttributeModifier.Operation.ADD_VALUE;
        // For example, a multiplier of 0.15 gives 15.000000000000002, which becomes 150000 after
        // scaling by 10000 and rounding, and 15.0 after dividing back.
        double displayed = Math.round((percent ? value * 100.0D : value) * 10000.0D) / 10000.0D;
        // Zero also gets "+", and negative values carry their own "-" from String.valueOf.
        String sign = displayed >= 0.0D ? "+" : "";
        // Whole values print without ".0", so 15.0 becomes "15" while 2.5 stays "2.5".
        String number = displayed == Math.rint(displayed)
                ? String.valueOf((long) displayed)
                : String.valueOf(displayed);
        if (percent) {
            number = number + "%";
        }
        return Component.literal(sign + number + " ")
                .append(Component.translatable(attributeKey(spec.attribute())))
                .withStyle(ChatFormatting.BLUE);
    }

    /**
     * Vanilla attributes use the game's "attribute.name.<path>" keys, and other namespaces use
     * "attribute.<namespace>.<path>"; a null id maps to a fixed unknown key.
     */
    private static String attributeKey(ResourceLocation id) {
        if (id == null) {
            return "attribute.name.unknown";
        }
        if ("minecraft".equals(id.getNamespace())) {
            return "attribute.name." + id.getPath();
        }
        return "attribute." + id.getNamespace() + "." + id.getPath();
    }

    // ---- construction ----

    public static ItemStack create(EntryBook book) {
        ItemStack stack = new ItemStack(ExModifierContent.ENTRY_ITEM.get());
        // The book is stored as the ENTRY_BOOK data component, and getName and appendHoverText
        // read it back from there.
        stack.set(ExModifierComponents.ENTRY_BOOK.get(), book);
        return stack;
    }
}
