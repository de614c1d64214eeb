package net.cyrivex.exmodifier.content.block.entity;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The refresh table's block entity; a blank entry book, the sign of washing, floats over it. */
public class RefreshTableEntity extends TableEntity {

    public RefreshTableEntity(BlockPos pos, BlockState state) {
        // Each block entity makes its own blank book stack, so no two tables share one.
        super(ExModifierContent.REFRESH_TABLE_ENTITY.get(), pos, state, new ItemStack(ExModifierContent.ENTRY_ITEM_EMPTY.get()));
    }
}
