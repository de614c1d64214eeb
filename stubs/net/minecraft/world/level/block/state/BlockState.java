// Stand-in for net.minecraft.world.level.block.state.BlockState: a placed block's state (no properties here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    /**
     * Only Blocks.AIR counts, whereas Minecraft's also treats cave and void air as air.
     */
    public boolean isAir() { return block == Blocks.AIR; }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) { block.onRemove(this, level, pos, newState, moved); }
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean moved) { block.onPlace(this, level, pos, oldState, moved); }
    public String toString() { return "Block{" + block + "}"; }
}
