package net.cyrivex.exmodifier.content.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A table's block entity; it holds the item drawn floating over the table. */
public abstract class TableEntity extends BlockEntity {
    /**
     * This is set once in the constructor, and nothing in this class replaces or changes it.
     */
    private final ItemStack item;

    protected TableEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, ItemStack item) {
        super(type, pos, state);
        this.item = item;
    }

    /**
     * This returns the held stack itself, so callers must not modify it.
     */
    public ItemStack getItem() {
        return item;
    }
}
