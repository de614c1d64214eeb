// Stand-in for Curios' IDynamicStackHandler: the stacks of a run of curio slots, read by slot index.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
