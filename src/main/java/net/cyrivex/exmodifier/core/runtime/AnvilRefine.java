/*
 * Offers a refine result in the anvil, but only when the refine system is switched on in Config
 * and ModifierService accepts the left and right pair. The refinement is applied to a copy of the
 * left stack, and both cost values come from the material consume count.
 */
package net.cyrivex.exmodifier.core.runtime;

import net.cyrivex.exmodifier.Config;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/** 精炼：左槽装备 + 右槽精炼材料 → 装备，铁砧即时结果。 */
public final class AnvilRefine {

    private AnvilRefine() {}

    @SubscribeEvent
    public static void update(AnvilUpdateEvent event) {
        if (!Config.refineSystem) return;
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        if (left.isEmpty() || right.isEmpty()) return;
        if (!ModifierService.canRefine(left, right)) return;

        ItemStack result = left.copy();
        // The consume count is read from the right stack before refineInto runs; the false flag is
        // passed through unchanged.
        int consume = ModifierService.refineConsumeCount(right);
        if (!ModifierService.refineInto(result, right, false)) return;

        event.setOutput(result);
        // 经验与材料消耗都按精炼消耗数计算（至少 1）
        event.setCost(Math.max(1, consume));
        event.setMaterialCost(Math.max(1, consume));
    }
}
