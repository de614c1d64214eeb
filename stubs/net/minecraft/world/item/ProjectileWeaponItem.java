// Stand-in for net.minecraft.world.item.ProjectileWeaponItem: bows and crossbows (shoot arrows from the inventory).
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) { super(properties); }

    /** The first arrow stack in the inventory (offhand first), or EMPTY. */
    public static ItemStack findAmmo(Player player) {
        if (player.getOffhandItem().is(Items.ARROW)) return player.getOffhandItem();
        for (ItemStack s : player.getInventory().items) if (s.is(Items.ARROW)) return s;
        return ItemStack.EMPTY;
    }
}
