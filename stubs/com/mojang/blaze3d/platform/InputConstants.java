// Stand-in for Blaze3D's InputConstants: GLFW key and modifier codes, plus a name-to-code lookup for the console.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public static final int KEY_SPACE = 32, KEY_K = 75, KEY_S = 83;
    public static final int KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258, KEY_BACKSPACE = 259, KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265;
    public static final int KEY_HOME = 268, KEY_END = 269;
    public static final int MOD_SHIFT = 1, MOD_CONTROL = 2, MOD_ALT = 4;

    private static final Map<String, Integer> NAMES = new HashMap<>();
    static {
        for (char c = 'a'; c <= 'z'; c++) NAMES.put(String.valueOf(c), (int) Character.toUpperCase(c));
        for (char c = '0'; c <= '9'; c++) NAMES.put(String.valueOf(c), (int) c);
        Object[] named = {"space", KEY_SPACE, "escape", KEY_ESCAPE, "esc", KEY_ESCAPE, "enter", KEY_RETURN, "return", KEY_RETURN,
            "tab", KEY_TAB, "backspace", KEY_BACKSPACE, "delete", KEY_DELETE, "right", KEY_RIGHT, "left", KEY_LEFT,
            "down", KEY_DOWN, "up", KEY_UP, "home", KEY_HOME, "end", KEY_END};
        for (int i = 0; i < named.length; i += 2) NAMES.put((String) named[i], (Integer) named[i + 1]);
    }

    /** Host helper: GLFW code for a lower-case key name such as "k", "escape", "down"; -1 when unknown. */
    public static int keyCode(String name) {
        return NAMES.getOrDefault(name, -1);
    }
}
