// Stand-in for net.minecraft.world.item.SwordItem: a melee weapon item.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) { super(properties); }
}
