/*
 * Pairs material stacks with output stacks for JEI. Null lists become empty immutable copies, and
 * valid requires both lists to be non-empty.
 */
package net.cyrivex.exmodifier.compat.jei;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record RefreshRecipe(List<ItemStack> materials, List<ItemStack> outputs) {
    public RefreshRecipe {
        materials = List.copyOf(materials == null ? List.of() : materials);
        outputs = List.copyOf(outputs == null ? List.of() : outputs);
    }

    public boolean valid() {
        return !materials.isEmpty() && !outputs.isEmpty();
    }
}
