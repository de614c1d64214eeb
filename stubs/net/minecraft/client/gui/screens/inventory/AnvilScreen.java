// Stand-in for the game's AnvilScreen: the anvil's slots on a plain panel, with the level cost of the output.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Unlike the game's anvil screen, this one adds no name box, so an item cannot be renamed here.
 */
public class AnvilScreen extends AbstractContainerScreen<AnvilMenu> {
    public AnvilScreen(AnvilMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots) graphics.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, 0xFF8B8B8B);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        Component cost = Component.translatable("container.repair.cost", menu.getCost());
        if (menu.getCost() > 0) graphics.drawString(font, cost, imageWidth - 8 - font.width(cost), 24, 0x80FF20);
    }
}
