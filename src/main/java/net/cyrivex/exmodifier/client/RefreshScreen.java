/*
 * A screen for the refresh menu that keeps the shared table screen as it is and only supplies the
 * button label key gui.exmodifier.refresh.
 */
package net.cyrivex.exmodifier.client;

import net.cyrivex.exmodifier.content.menu.RefreshMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The refresh table's screen. */
public class RefreshScreen extends TableScreen<RefreshMenu> {

    public RefreshScreen(RefreshMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, "gui.exmodifier.refresh");
    }
}
