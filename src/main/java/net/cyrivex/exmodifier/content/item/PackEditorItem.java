/*
 * An item whose use passes its user, on the server side, to PackNetwork.open.
 */
package net.cyrivex.exmodifier.content.item;

import net.cyrivex.exmodifier.pack.PackNetwork;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Using it opens the datapack editor for its user (the server checks the permission). */
public final class PackEditorItem extends Item {

    public PackEditorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // use runs on both sides, and only the server player triggers the open; on the client side
        // it does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            PackNetwork.open(serverPlayer);
        }
        // Returns success on both sides with the held stack as it is, so nothing is consumed.
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
