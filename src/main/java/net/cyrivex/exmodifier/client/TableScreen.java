/*
 * Draws a table menu with flat colour fills instead of a texture, outlines every slot of the menu,
 * and adds one button that makes the server run the menu's button 0. Subclasses only pass the
 * translation key for the button's label.
 */
package net.cyrivex.exmodifier.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/** A table's screen, drawn without textures: panel, slots, labels and one button. */
public abstract class TableScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {
    private final String buttonKey;

    protected TableScreen(M menu, Inventory inventory, Component title, String buttonKey) {
        super(menu, inventory, title);
        this.buttonKey = buttonKey;
    }

    @Override
    protected void init() {
        super.init();
        // A click sends button id 0 to the server, where the menu's clickMenuButton handles it.
        // The 56 by 20 button sits at (106, 33) inside the panel, to the right of the slot at x
        // 80.
        addRenderableWidget(Button.builder(Component.translatable(buttonKey),
                        button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
                .bounds(leftPos + 106, topPos + 33, 56, 20)
                .build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // A grey panel covering imageWidth by imageHeight, the same sizes the base screen uses to
        // centre itself.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            // Draws a dark 18 by 18 square one pixel outside the slot, then a lighter 16 by 16
            // square over its middle; in this order, the dark square remains only as a one-pixel
            // border.
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        }
    }
}
