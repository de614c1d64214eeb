package net.cyrivex.exmodifier.content.block;

import net.cyrivex.exmodifier.content.block.entity.EmbeddedTableEntity;
import net.cyrivex.exmodifier.content.menu.EmbeddedMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The embedded table: using it opens the embedded menu. */
public class EmbeddedTableBlock extends Block implements EntityBlock {

    public EmbeddedTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EmbeddedTableEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide()) {
            player.openMenu(new SimpleMenuProvider((id, inventory, user) -> new EmbeddedMenu(id, inventory), getName()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
