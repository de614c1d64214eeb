// Stand-in for the game's Font: a fixed 6-unit advance per character (legacy § codes take no space), drawn with a java.awt monospaced font.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /**
     * A fixed advance; the game's widths vary per glyph.
     */
    public static final int ADVANCE = 6;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    public int width(String text) {
        if (text == null) return 0;
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§') { i++; continue; }
            if (!Character.isLowSurrogate(c)) n++;
        }
        return n * ADVANCE;
    }

    public int width(Component text) { return text == null ? 0 : width(text.getString()); }
}
