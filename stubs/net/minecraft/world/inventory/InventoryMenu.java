// Stand-in for net.minecraft.world.inventory.InventoryMenu: the player's own inventory menu (always open underneath).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Only the 36 main slots, without the real menu's crafting, armour and offhand slots.
        for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, i, 8 + (i % 9) * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
    }

    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    public boolean stillValid(Player player) { return true; }
}
