/*
 * Gives a table block its one interaction: using it with an empty hand opens the menu its subclass
 * supplies, titled with the block's name. Subclasses must also supply the block entity, because
 * newBlockEntity is left to them.
 */
package net.cyrivex.exmodifier.content.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A table: using it opens its menu. */
public abstract class TableBlock extends Block implements EntityBlock {
    /**
     * Builds the menu from a container id, the player's inventory and the player; only the server
     * side calls it.
     */
    private final MenuConstructor menu;

    protected TableBlock(Properties properties, MenuConstructor menu) {
        super(properties);
        this.menu = menu;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the menu, and it then syncs the menu to the client.
        if (!level.isClientSide()) {
            player.openMenu(new SimpleMenuProvider(menu, getName()));
        }
        // The client gets SUCCESS, which swings the arm, and the server gets CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
