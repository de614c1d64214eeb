// Stand-in for net.minecraft.world.level.block.state.BlockState: a placed block's state (no properties here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    public float getDestroySpeed() { return block.properties().destroyTime(); }
    public RenderShape getRenderShape() { return block.getRenderShape(this); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return block.getMenuProvider(this, level, pos); }
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) { block.onRemove(this, level, pos, newState, moved); }
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean moved) { block.onPlace(this, level, pos, oldState, moved); }
    public String toString() { return "Block{" + block + "}"; }
}
