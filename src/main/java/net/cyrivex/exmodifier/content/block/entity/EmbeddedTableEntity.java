package net.cyrivex.exmodifier.content.block.entity;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The embedded table's block entity; an entry book, the sign of embedding, floats over it. */
public class EmbeddedTableEntity extends TableEntity {

    public EmbeddedTableEntity(BlockPos pos, BlockState state) {
        // Each block entity makes its own book stack, so no two tables share one.
        super(ExModifierContent.EMBEDDED_TABLE_ENTITY.get(), pos, state, new ItemStack(ExModifierContent.ENTRY_ITEM.get()));
    }
}
