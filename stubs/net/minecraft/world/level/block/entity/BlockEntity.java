// Stand-in for net.minecraft.world.level.block.entity.BlockEntity: per-position block data (no saving here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected Level level;

    /**
     * Ignores all three arguments; Minecraft's stores them.
     */
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    }

    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
}
