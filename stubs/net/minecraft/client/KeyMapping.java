// Stand-in for the game's KeyMapping: a named binding to a key code that counts queued presses for consumeClick.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    /** Host: the mappings registered through RegisterKeyMappingsEvent; only these react to a press. */
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final int key;
    private int clickCount;

    /**
     * Name and category are ignored here, unlike the game.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.key = keyCode;
    }

    /** True once per queued press. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host entry: queues one press on every mapping bound to the key. */
    public static void click(int keyCode) {
        for (KeyMapping mapping : ALL) if (mapping.key == keyCode) mapping.clickCount++;
    }
}
