// Stand-in for Minecraft's MutableComponent: the one Component implementation; style and siblings change in place.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text;  // literal text, or null
    private final String key;   // translation key, or null
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style added) { return setStyle(added.applyTo(style)); }

    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Style getStyle() { return style; }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args.clone()).setStyle(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /** This component's own text: the literal, or the translation with %s / %1$s / %% filled in. */
    private String contents() {
        if (key == null) return text;
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            // Any letter after % is filled like %s, and an index past the last argument leaves the
            // placeholder as written; the game accepts only %s and %%, and shows the raw key when
            // a placeholder is bad.
            int index = m.group(2).equals("%") ? -1 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            String arg = index < 0 ? "%" : index < args.length ? args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]) : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(arg));
        }
        return m.appendTail(out).toString();
    }

    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    public String toString() {
        return (key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings);
    }
}
