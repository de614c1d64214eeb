/*
 * Handles anvil updates where the right slot holds an entry book item that carries EntryBook data.
 * A copy of the left stack gets a copy of the book embedded through ModifierService and becomes
 * the anvil output, priced by the book's level.
 */
package net.cyrivex.exmodifier.core.runtime;

import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.content.item.EntryItem;
import net.cyrivex.exmodifier.core.component.EntryBook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/** 词条书嵌入：左槽物品 + 右槽词条书 → 嵌入词条后的物品，铁砧即时结果。 */
public final class AnvilBook {

    private AnvilBook() {}

    @SubscribeEvent
    public static void update(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        if (left.isEmpty() || right.isEmpty()) return;
        // The item type is checked first, and the book data must also be present; either check
        // failing leaves the event untouched.
        if (!(right.getItem() instanceof EntryItem)) return;
        EntryBook book = ExModifierApi.entryBook(right).orElse(null);
        if (book == null) return;

        // Both stacks are copied, so the preview never changes what sits in the slots. If
        // embedding reports failure, no output is set.
        ItemStack result = left.copy();
        if (!ModifierService.embedBook(result, right.copy())) return;

        event.setOutput(result);
        // 经验消耗取书的等级（至少 1），只消耗一本书
        event.setCost(Math.max(1, book.level()));
        event.setMaterialCost(1);
    }
}
