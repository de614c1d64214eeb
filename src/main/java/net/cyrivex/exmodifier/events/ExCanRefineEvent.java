/*
 * Carries the item, the refine material and a mutable verdict. The poster reads canRefine after
 * the listeners have run, so the last listener to call setCanRefine decides.
 */
package net.cyrivex.exmodifier.events;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted when a refine is checked; listeners may overturn the computed answer either way. */
public class ExCanRefineEvent extends Event {
    private final ItemStack stack;
    private final ItemStack material;
    /**
     * Starts as the answer computed before the event was posted.
     */
    private boolean canRefine;

    public ExCanRefineEvent(ItemStack stack, ItemStack material, boolean canRefine) {
        this.stack = stack;
        this.material = material;
        this.canRefine = canRefine;
    }

    public ItemStack stack() { return stack; }
    public ItemStack material() { return material; }
    public boolean canRefine() { return canRefine; }
    public void setCanRefine(boolean canRefine) { this.canRefine = canRefine; }
}
