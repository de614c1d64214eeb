/*
 * For any table block entity, renders the stack returned by getItem as a ground-style item
 * hovering above the block. It uses the item renderer taken from the provider context at
 * construction.
 */
package net.cyrivex.exmodifier.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.cyrivex.exmodifier.content.block.entity.TableEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws a table's item floating above the table. */
public class TableEntityRenderer<T extends TableEntity> implements BlockEntityRenderer<T> {
    private final ItemRenderer itemRenderer;

    public TableEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(T table, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        ItemStack stack = table.getItem();
        // An empty stack draws nothing and leaves the pose stack untouched.
        if (stack.isEmpty()) {
            return;
        }
        // Push and pop keep the translation local, so the caller's pose stack is the same after
        // this call as before it.
        pose.pushPose();
        // In block-local units, x and z of 0.5 centre the item, and y of 1.25 lifts it a quarter
        // block above the top of a full block.
        pose.translate(0.5F, 1.25F, 0.5F);
        // GROUND draws the stack the way a dropped item looks; the level and the fixed seed 0 are
        // passed to the renderer unchanged.
        itemRenderer.renderStatic(stack, ItemDisplayContext.GROUND, light, overlay, pose, buffers, table.getLevel(), 0);
        pose.popPose();
    }
}
