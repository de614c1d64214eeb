package net.cyrivex.exmodifier.content.block.entity;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The refresh table's block entity; it holds the item drawn floating over the table. */
public class RefreshTableEntity extends BlockEntity {
    // Shown over the table: a blank entry book, the sign of washing.
    private final ItemStack item = new ItemStack(ExModifierContent.ENTRY_ITEM_EMPTY.get());

    public RefreshTableEntity(BlockPos pos, BlockState state) {
        super(ExModifierContent.REFRESH_TABLE_ENTITY.get(), pos, state);
    }

    public ItemStack getItem() {
        return item;
    }
}
