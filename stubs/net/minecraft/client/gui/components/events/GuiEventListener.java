// Stand-in for the game's GuiEventListener: mouse, key and focus input of a screen element (all ignored by default).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean charTyped(char codePoint, int modifiers) { return false; }
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
    void setFocused(boolean focused);
    boolean isFocused();
}
