/*
 * Previews a random wash in the anvil. It applies when the right stack has a positive wash consume
 * count and the pair is not refinable; refinable pairs are left to the refine handler.
 * ModifierService.previewWash builds the output, and the XP and material costs come from the wash
 * material.
 */
package net.cyrivex.exmodifier.core.runtime;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * 随机洗涤：左槽装备 + 右槽洗涤材料 → 铁砧预览洗涤后的装备。
 * <p>
 * 预览所用随机源以左槽物品的哈希为种子；可精炼的组合不在这里处理。
 */
public final class AnvilWash {

    private AnvilWash() {}

    @SubscribeEvent
    public static void update(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        Player player = event.getPlayer();
        // A player is required because previewWash takes one.
        if (left.isEmpty() || right.isEmpty() || player == null) return;
        if (ModifierService.washConsumeCount(right) <= 0) return;
        if (ModifierService.canRefine(left, right)) return;

        // Seeding the random source with the hash of the left item and its components makes the
        // preview repeatable. The same input stack shows the same washed result on every anvil
        // update instead of rerolling each time the event fires.
        ItemStack result = ModifierService.previewWash(player, left, right,
                RandomSource.create(ItemStack.hashItemAndComponents(left)))
                .orElse(ItemStack.EMPTY);
        if (result.isEmpty()) return;

        event.setOutput(result);
        event.setCost(Math.max(1, ModifierService.washXpCost(right)));
        event.setMaterialCost(Math.max(1, ModifierService.washConsumeCount(right)));
    }
}
