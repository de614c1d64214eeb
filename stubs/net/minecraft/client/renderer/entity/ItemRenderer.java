// Stand-in for the game's ItemRenderer: world item rendering; the host draws no world, so it only records each item drawn and where.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** Host: "item id at y <height over the block>" per item drawn. */
    public final List<String> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        drawn.add(BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at y " + pose.last().ty());
    }
}
