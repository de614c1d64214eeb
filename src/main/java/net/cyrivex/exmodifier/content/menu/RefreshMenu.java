package net.cyrivex.exmodifier.content.menu;

import java.util.Optional;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The refresh table: a gear slot, a washing-material slot; button 0 washes the gear's entries. */
public class RefreshMenu extends AbstractContainerMenu {
    public static final int GEAR = 0;
    public static final int MATERIAL = 1;
    private final SimpleContainer container = new SimpleContainer(2);

    public RefreshMenu(int id, Inventory inventory) {
        super(ExModifierContent.REFRESH_MENU.get(), id);
        addSlot(new Slot(container, GEAR, 44, 35));
        addSlot(new Slot(container, MATERIAL, 80, 35));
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
        if (id != 0) {
            return false;
        }
        // The player pays material and XP inside consumeWash; the washed copy replaces the gear.
        Optional<ItemStack> washed = ModifierService.consumeWash(player, container.getItem(GEAR), container.getItem(MATERIAL), player.getRandom());
        washed.ifPresent(stack -> container.setItem(GEAR, stack));
        return washed.isPresent();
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
