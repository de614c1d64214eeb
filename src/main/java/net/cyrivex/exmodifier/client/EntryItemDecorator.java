/*
 * Draws an entry book's level as gold text over its slot icon; stacks without an entry book
 * component draw nothing and report false.
 */
package net.cyrivex.exmodifier.client;

import net.cyrivex.exmodifier.api.ExModifierApi;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.IItemDecorator;

/** 条目书物品叠加数字等级。 */
@OnlyIn(Dist.CLIENT)
public final class EntryItemDecorator implements IItemDecorator {

    @Override
    public boolean render(GuiGraphics g, Font font, ItemStack stack, int xOffset, int yOffset) {
        return ExModifierApi.entryBook(stack).map(book -> {
            // Levels above 99 show as 99+, so 100 gives 99+ while 99 gives 99.
            String text = book.level() > 99 ? "99+" : String.valueOf(book.level());
            g.drawString(font, text, xOffset + 10, yOffset + 7, 0xFFFFD700);
            return true;
        }).orElse(false);
    }
}
