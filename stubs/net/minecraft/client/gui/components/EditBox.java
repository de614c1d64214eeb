// Stand-in for the game's EditBox: a one-line text field with cursor, max length, hint and a responder fired on every change.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int displayPos;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    public void setCursorPosition(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }
    public void moveCursorToEnd() { setCursorPosition(value.length()); }
    public void moveCursorToStart() { setCursorPosition(0); }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) changed(value.substring(0, maxLength));
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd();
        if (responder != null) responder.accept(value);
    }

    private void changed(String text) {
        value = text;
        setCursorPosition(cursor);
        if (responder != null) responder.accept(value);
    }

    /**
     * There is no selection here, so inserted text never replaces a highlighted range as it does
     * in the game.
     */
    public void insertText(String text) {
        StringBuilder ok = new StringBuilder();
        for (char c : text.toCharArray()) if (allowed(c)) ok.append(c);
        int room = maxLength - value.length();
        String add = ok.length() > room ? ok.substring(0, room) : ok.toString();
        if (add.isEmpty()) return;
        String next = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed(next);
    }

    private static boolean allowed(char c) { return c != '§' && c >= ' ' && c != 127; }

    private boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // There is no editable flag here, unlike the game, so a box that is visible and focused
        // always takes typing.
        if (!canConsumeInput()) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only these six keys act here; the game also handles select-all, copy, cut, paste, Ctrl
        // word moves and Shift selection.
        switch (key) {
            case InputConstants.KEY_BACKSPACE -> { if (cursor > 0) { cursor--; changed(value.substring(0, cursor) + value.substring(cursor + 1)); } }
            case InputConstants.KEY_DELETE -> { if (cursor < value.length()) changed(value.substring(0, cursor) + value.substring(cursor + 1)); }
            case InputConstants.KEY_LEFT -> setCursorPosition(cursor - 1);
            case InputConstants.KEY_RIGHT -> setCursorPosition(cursor + 1);
            case InputConstants.KEY_HOME -> moveCursorToStart();
            case InputConstants.KEY_END -> moveCursorToEnd();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setCursorPosition(displayPos + (int) Math.round((mouseX - getX() - 4) / Font.ADVANCE));
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, isFocused() ? 0xffffffff : 0xffa0a0a0);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xff000000);
        int textX = x + 4, textY = y + (height - 8) / 2;
        int fit = Math.max(1, (width - 8) / Font.ADVANCE);
        // scroll the visible window so the cursor stays inside it
        displayPos = Math.min(displayPos, cursor);
        if (cursor - displayPos > fit) displayPos = cursor - fit;
        displayPos = Math.max(0, Math.min(displayPos, value.length()));
        String shown = value.substring(displayPos, Math.min(value.length(), displayPos + fit));
        g.enableScissor(x + 1, y, x + width - 1, y + height);
        if (value.isEmpty() && hint != null && !isFocused()) g.drawString(font, hint, textX, textY, 0xff707070);
        else g.drawString(font, shown, textX, textY, 0xe0e0e0);
        g.disableScissor();
        if (isFocused()) {
            int cx = textX + (cursor - displayPos) * Font.ADVANCE;
            // The cursor here is a steady bar, while in the game it blinks.
            g.fill(cx, textY - 1, cx + 1, textY + 9, 0xffd0d0d0);
        }
    }
}
