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
        ServerPlayer player = minecraft.serverPlayer();
        if (player == null) return;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(player)) menu.clickMenuButton(player, buttonId);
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
