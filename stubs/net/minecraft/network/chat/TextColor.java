// Stand-in for Minecraft's TextColor: an RGB text colour, optionally named after a legacy format.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    /**
     * A new instance each call, unlike the game's cached one per format.
     */
    public static TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }

    public int getValue() { return value; }

    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }

    public int hashCode() { return value; }

    public String toString() { return serialize(); }
}
