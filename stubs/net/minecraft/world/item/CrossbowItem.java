// Stand-in for net.minecraft.world.item.CrossbowItem: a crossbow (a ProjectileWeaponItem).
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) { super(properties); }
}
