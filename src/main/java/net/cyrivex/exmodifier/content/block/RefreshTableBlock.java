/*
 * Ties the refresh table block to its two pieces: the menu factory passed to TableBlock builds a
 * RefreshMenu for the player's inventory, and each placed block gets a RefreshTableEntity for the
 * renderer to draw.
 */
package net.cyrivex.exmodifier.content.block;

import net.cyrivex.exmodifier.content.block.entity.RefreshTableEntity;
import net.cyrivex.exmodifier.content.menu.RefreshMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The refresh table: using it opens the refresh menu. */
public class RefreshTableBlock extends TableBlock {

    public RefreshTableBlock(Properties properties) {
        super(properties, (id, inventory, user) -> new RefreshMenu(id, inventory));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RefreshTableEntity(pos, state);
    }
}
