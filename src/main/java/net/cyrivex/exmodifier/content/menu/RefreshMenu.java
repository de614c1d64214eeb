package net.cyrivex.exmodifier.content.menu;

import java.util.Optional;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The refresh table: a gear slot, a washing-material slot; button 0 washes the gear's entries. */
public class RefreshMenu extends TableMenu {
    /**
     * This is the washing-material slot, the table's second slot.
     */
    public static final int MATERIAL = 1;

    public RefreshMenu(int id, Inventory inventory) {
        super(ExModifierContent.REFRESH_MENU.get(), id, inventory);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only button 0 washes; any other id changes nothing.
        if (id != 0) {
            return false;
        }
        // The player pays material and XP inside consumeWash; the washed copy replaces the gear.
        Optional<ItemStack> washed = ModifierService.consumeWash(player, container.getItem(GEAR), container.getItem(MATERIAL), player.getRandom());
        // An empty result leaves the gear slot untouched and makes the click return false.
        washed.ifPresent(stack -> container.setItem(GEAR, stack));
        return washed.isPresent();
    }
}
