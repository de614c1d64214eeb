package net.cyrivex.exmodifier.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.cyrivex.exmodifier.content.block.entity.EmbeddedTableEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws the table's item floating above the embedded table. */
public class EmbeddedTableEntityRenderer implements BlockEntityRenderer<EmbeddedTableEntity> {
    private final ItemRenderer items;

    public EmbeddedTableEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.getItemRenderer();
    }

    @Override
    public void render(EmbeddedTableEntity table, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        ItemStack stack = table.getItem();
        if (stack.isEmpty()) {
            return;
        }
        pose.pushPose();
        pose.translate(0.5F, 1.25F, 0.5F);
        items.renderStatic(stack, ItemDisplayContext.GROUND, light, overlay, pose, buffers, table.getLevel(), 0);
        pose.popPose();
    }
}
