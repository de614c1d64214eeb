package net.cyrivex.exmodifier.content.block.entity;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The embedded table's block entity; it holds the item drawn floating over the table. */
public class EmbeddedTableEntity extends BlockEntity {
    // Shown over the table: an entry book, the sign of embedding.
    private final ItemStack item = new ItemStack(ExModifierContent.ENTRY_ITEM.get());

    public EmbeddedTableEntity(BlockPos pos, BlockState state) {
        super(ExModifierContent.EMBEDDED_TABLE_ENTITY.get(), pos, state);
    }

    public ItemStack getItem() {
        return item;
    }
}
