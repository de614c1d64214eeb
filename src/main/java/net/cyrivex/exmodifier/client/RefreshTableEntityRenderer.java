/*
 * Renders the refresh table through the generic floating-item renderer unchanged; only the block
 * entity type parameter is fixed here.
 */
package net.cyrivex.exmodifier.client;

import net.cyrivex.exmodifier.content.block.entity.RefreshTableEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Draws the refresh table's item floating above it. */
public class RefreshTableEntityRenderer extends TableEntityRenderer<RefreshTableEntity> {

    public RefreshTableEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
