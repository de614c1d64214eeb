package net.cyrivex.exmodifier.pack;

import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

/** Names, folders, ids and colours as the pack editor writes and reads them. */
public final class PackIds {
    /**
     * Only lowercase ASCII letters, digits and underscores are allowed, with no dot, dash or
     * slash, so a valid name is always a single folder segment.
     */
    private static final Pattern NAME = Pattern.compile("[a-z0-9_]+");
    private static final Pattern HEX = Pattern.compile("[0-9a-fA-F]{6}");

    private PackIds() {
    }

    /** Pack names are lowercase letters, digits and underscores. */
    public static boolean validName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** The folder of a pack under the world's datapacks folder: the pack's own name. */
    public static String folder(String name) {
        // This is the identity, so nameOfFolder(folder(n)) gives back n for every valid name.
        return name;
    }

    /** The pack name of a datapacks folder, or null when the folder name is no pack name. */
    public static String nameOfFolder(String folder) {
        // Folders with capitals, dots, dashes or spaces give null and are not read as packs.
        return validName(folder) ? folder : null;
    }

    /** Trimmed id; a bare path takes the namespace. Null when blank or not a valid id. */
    public static ResourceLocation qualify(String raw, String namespace) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        String text = raw.trim();
        // Text that contains a colon is parsed as it stands. A bare path with a null namespace is
        // parsed as it stands, so it gets the minecraft namespace. For example, "sharp" with "t"
        // gives t:sharp. tryParse gives null for invalid characters.
        return ResourceLocation.tryParse(text.indexOf(':') >= 0 || namespace == null ? text : namespace + ":" + text);
    }

    /** True when the id maps to a file inside the pack: no empty, "." or ".." segment anywhere. */
    public static boolean safe(ResourceLocation id) {
        if (id == null || !safeSegment(id.getNamespace())) {
            return false;
        }
        // The -1 limit keeps trailing empty segments, so "a/" and "a//b" fail instead of being
        // trimmed away.
        for (String segment : id.getPath().split("/", -1)) {
            if (!safeSegment(segment)) {
                return false;
            }
        }
        return true;
    }

    private static boolean safeSegment(String segment) {
        // Dots are legal in ids, so "." and ".." must be refused here by name.
        return !segment.isEmpty() && !segment.equals(".") && !segment.equals("..");
    }

    /** "#RRGGBB", "0xRRGGBB" or a decimal RGB number; null for anything else. */
    public static Integer color(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        // Only "#", "0x" or "0X" marks hex, so a bare "FF0000" goes to the decimal parse and gives
        // null.
        String hex = trimmed.startsWith("#") ? trimmed.substring(1) : trimmed.startsWith("0x") || trimmed.startsWith("0X") ? trimmed.substring(2) : null;
        if (hex != null) {
            // Exactly six digits are required, so "#FFF" and an eight-digit ARGB value are
            // refused. The result always lies in 0..0xFFFFFF.
            return HEX.matcher(hex).matches() ? Integer.parseInt(hex, 16) : null;
        }
        try {
            int value = Integer.parseInt(trimmed);
            // Negative numbers and numbers above 0xFFFFFF give null rather than being masked.
            return value >= 0 && value <= 0xFFFFFF ? value : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static String colorText(int color) {
        // Bits above 24 are dropped and the digits are uppercase, so 0xFF00FF00 gives "#00FF00".
        // color() reads the result back.
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
