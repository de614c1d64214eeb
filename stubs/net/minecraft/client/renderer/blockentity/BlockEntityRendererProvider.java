// Stand-in for the game's BlockEntityRendererProvider: builds a block entity renderer from a small context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private static final ItemRenderer ITEMS = new ItemRenderer();

        public ItemRenderer getItemRenderer() { return ITEMS; }
    }
}
