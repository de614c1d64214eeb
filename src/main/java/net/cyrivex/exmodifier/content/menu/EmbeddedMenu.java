package net.cyrivex.exmodifier.content.menu;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The embedded table: a gear slot and a slot for an entry book or an unlock material; button 0
 * embeds the book, or else unlocks the slot the material opens.
 */
public class EmbeddedMenu extends AbstractContainerMenu {
    public static final int GEAR = 0;
    public static final int INPUT = 1;
    private final SimpleContainer container = new SimpleContainer(2);

    public EmbeddedMenu(int id, Inventory inventory) {
        super(ExModifierContent.EMBEDDED_MENU.get(), id);
        addSlot(new Slot(container, GEAR, 44, 35));
        addSlot(new Slot(container, INPUT, 80, 35));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        ItemStack gear = container.getItem(GEAR);
        ItemStack input = container.getItem(INPUT);
        if (id != 0 || gear.isEmpty() || input.isEmpty()) {
            return false;
        }
        // embedBook refuses anything that is not an entry book, so the input is then tried as an
        // unlock material. Both change the gear and use up the input in place.
        boolean changed = ModifierService.embedBook(gear, input) || ModifierService.unlockSlot(player, gear, input);
        if (changed) {
            container.setChanged();
        }
        return changed;
    }

    // Shift-click moves a stack between the two table slots and the player's inventory.
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        if (stack.isEmpty() || !(index < 2 ? moveItemStackTo(stack, 2, slots.size(), true) : moveItemStackTo(stack, 0, 2, false))) {
            return ItemStack.EMPTY;
        }
        slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, container);
    }
}
