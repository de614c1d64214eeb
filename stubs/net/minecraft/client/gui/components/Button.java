// Stand-in for the game's Button: a clickable labelled box that runs its OnPress when clicked while active and visible.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Numpad Enter does not press the button here, unlike the game, which presses on Enter,
        // Space or numpad Enter.
        if (!isActive() || !isFocused() || (keyCode != InputConstants.KEY_RETURN && keyCode != InputConstants.KEY_SPACE)) return false;
        onPress();
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hover = isMouseOver(mouseX, mouseY);
        g.fill(getX(), getY(), getX() + width, getY() + height, !active ? 0xff2a2a2a : hover ? 0xff7080a0 : 0xff555555);
        g.renderOutline(getX(), getY(), width, height, isFocused() ? 0xffffffff : 0xff000000);
        var font = Minecraft.getInstance().font;
        int textWidth = font.width(getMessage()); // too long a label starts at the left edge and is clipped
        // The game scrolls a label that is too wide instead of only clipping it.
        int textX = textWidth <= width - 4 ? getX() + (width - textWidth) / 2 : getX() + 2;
        g.enableScissor(getX() + 1, getY(), getX() + width - 1, getY() + height);
        g.drawString(font, getMessage(), textX, getY() + (height - 8) / 2, active ? 0xffffff : 0xa0a0a0);
        g.disableScissor();
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder size(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder bounds(int x, int y, int width, int height) { return pos(x, y).size(width, height); }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
