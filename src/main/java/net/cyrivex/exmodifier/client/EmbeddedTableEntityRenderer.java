/*
 * Renders the embedded table through the generic floating-item renderer unchanged; only the block
 * entity type parameter is fixed here.
 */
package net.cyrivex.exmodifier.client;

import net.cyrivex.exmodifier.content.block.entity.EmbeddedTableEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Draws the embedded table's item floating above it. */
public class EmbeddedTableEntityRenderer extends TableEntityRenderer<EmbeddedTableEntity> {

    public EmbeddedTableEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
