// Stand-in for Minecraft's Style: immutable text style (colour, bold, italic, underlined, strikethrough, obfuscated).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Arrays;
import java.util.Objects;

/**
 * Keeps only colour and five flags; the game's Style also carries click and hover events,
 * insertion text and font.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, new Boolean[5]);
    private static final int BOLD = 0, ITALIC = 1, UNDERLINED = 2, STRIKETHROUGH = 3, OBFUSCATED = 4;
    private final TextColor color;
    private final Boolean[] flags; // null entries = not set (inherit)

    private Style(TextColor color, Boolean[] flags) {
        this.color = color;
        this.flags = flags;
    }

    private Style with(int flag, Boolean value) {
        Boolean[] copy = flags.clone();
        copy[flag] = value;
        return new Style(color, copy);
    }

    public TextColor getColor() { return color; }

    public boolean isUnderlined() { return flags[UNDERLINED] == Boolean.TRUE; }

    public boolean isEmpty() { return equals(EMPTY); }

    public Style withColor(TextColor c) { return new Style(c, flags); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> with(BOLD, true);
            case ITALIC -> with(ITALIC, true);
            case UNDERLINE -> with(UNDERLINED, true);
            case STRIKETHROUGH -> with(STRIKETHROUGH, true);
            case OBFUSCATED -> with(OBFUSCATED, true);
            case RESET -> EMPTY;
            default -> withColor(TextColor.fromLegacyFormat(f));
        };
    }

    /** This style's set values over the parent's. */
    public Style applyTo(Style parent) {
        Boolean[] merged = flags.clone();
        for (int i = 0; i < merged.length; i++) if (merged[i] == null) merged[i] = parent.flags[i];
        return new Style(color != null ? color : parent.color, merged);
    }

    public boolean equals(Object o) { return o instanceof Style s && Objects.equals(color, s.color) && Arrays.equals(flags, s.flags); }

    public int hashCode() { return Objects.hash(color, Arrays.hashCode(flags)); }

    public String toString() { return "Style{color=" + color + ", bold/italic/underlined/strikethrough/obfuscated=" + Arrays.toString(flags) + "}"; }
}
