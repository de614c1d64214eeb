/*
 * A screen for the embedded menu that keeps the shared table screen as it is and only supplies the
 * button label key gui.exmodifier.embed.
 */
package net.cyrivex.exmodifier.client;

import net.cyrivex.exmodifier.content.menu.EmbeddedMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The embedded table's screen. */
public class EmbeddedScreen extends TableScreen<EmbeddedMenu> {

    public EmbeddedScreen(EmbeddedMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, "gui.exmodifier.embed");
    }
}
