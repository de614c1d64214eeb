// Stand-in for the game's MultiPlayerGameMode: client actions forwarded straight to the integrated server's player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    /** A menu button press: the server player's open menu with that id handles it. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) menu.clickMenuButton(minecraft.serverPlayer(), buttonId);
    }

    /** A left click on a menu slot: the server player's open menu with that id makes the move. */
    public void handleInventoryMouseClick(int containerId, int slotId) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null) menu.clicked(slotId, minecraft.serverPlayer());
    }

    private AbstractContainerMenu openMenu(int containerId) {
        ServerPlayer player = minecraft.serverPlayer();
        AbstractContainerMenu menu = player == null ? null : player.containerMenu;
        return menu != null && menu.containerId == containerId && menu.stillValid(player) ? menu : null;
    }

    /** A right click with the held item: the integrated server's player uses it (the use packet's work). */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ServerPlayer sp = minecraft.serverPlayer();
        if (sp == null) return InteractionResult.PASS;
        InteractionResult result = sp.getItemInHand(hand).getItem().use(sp.level(), sp, hand).getResult();
        Minecraft.handleIncoming();
        return result;
    }
}
