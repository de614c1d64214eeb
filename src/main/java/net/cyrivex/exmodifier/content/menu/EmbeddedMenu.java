package net.cyrivex.exmodifier.content.menu;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The embedded table: a gear slot and a slot for an entry book or an unlock material; button 0
 * embeds the book, or else unlocks the slot the material opens.
 */
public class EmbeddedMenu extends TableMenu {
    /**
     * This is the book or unlock-material slot, the table's second slot.
     */
    public static final int INPUT = 1;

    public EmbeddedMenu(int id, Inventory inventory) {
        super(ExModifierContent.EMBEDDED_MENU.get(), id, inventory);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        ItemStack gear = container.getItem(GEAR);
        ItemStack input = container.getItem(INPUT);
        // Any other button, or an empty slot, changes nothing and returns false.
        if (id != 0 || gear.isEmpty() || input.isEmpty()) {
            return false;
        }
        // embedBook refuses anything that is not an entry book, so the input is then tried as an
        // unlock material. Both change the gear and use up the input in place.
        boolean changed = ModifierService.embedBook(gear, input) || ModifierService.unlockSlot(player, gear, input);
        if (changed) {
            // The container is marked only when something changed. A false result tells the caller
            // nothing happened.
            container.setChanged();
        }
        return changed;
    }
}
