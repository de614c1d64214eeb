/*
 * Checks the reload command end to end. The world starts with one slot file whose xp_cost is 2,
 * then the catalog is emptied. Running exmodifier reload must return 1, print the reloaded message
 * and bring the slot back.
 */
package net.cyrivex.exmodifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostStartTest extends TestWorld {
    @Test
    void theModLoadsAndItsReloadCommandRebindsTheCatalog(@TempDir Path dir) {
        startWithDev(dir, Map.of(
                "t/exmodifier/slot/attack.json", "{\"xp_cost\": 2}"));
        ResourceLocation slot = t("attack");
        assertEquals(2, ExModifierCatalog.current().slot(slot).orElseThrow().xpCost());
        // Binding EMPTY first proves that the slot found at the end comes from the reload and not
        // from the world's start.
        ExModifierCatalog.bind(ExModifierCatalog.EMPTY);
        assertEquals(1, server.runCommand("exmodifier reload"));
        assertEquals(Component.translatable("command.exmodifier.reloaded").getString(), lastConsole(server));
        assertTrue(ExModifierCatalog.current().slot(slot).isPresent());
    }
}
