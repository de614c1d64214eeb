/*
 * Ties the embedded table block to its two pieces: the menu factory passed to TableBlock builds an
 * EmbeddedMenu for the player's inventory, and each placed block gets an EmbeddedTableEntity.
 */
package net.cyrivex.exmodifier.content.block;

import net.cyrivex.exmodifier.content.block.entity.EmbeddedTableEntity;
import net.cyrivex.exmodifier.content.menu.EmbeddedMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The embedded table: using it opens the embedded menu. */
public class EmbeddedTableBlock extends TableBlock {

    public EmbeddedTableBlock(Properties properties) {
        super(properties, (id, inventory, user) -> new EmbeddedMenu(id, inventory));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EmbeddedTableEntity(pos, state);
    }
}
