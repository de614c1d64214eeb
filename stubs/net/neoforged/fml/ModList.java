// Stand-in for FML's ModList: answers which mods are loaded (the game, NeoForge, loaded mods, ids in -Dhost.extraMods).
package net.neoforged.fml;

import java.util.Arrays;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        if (modId.equals("minecraft") || modId.equals("neoforge") || ModLoader.mods().stream().anyMatch(m -> m.getModId().equals(modId))) {
            return true;
        }
        return Arrays.stream(System.getProperty("host.extraMods", "").split(","))
                .map(String::trim).anyMatch(modId::equals);
    }
}
