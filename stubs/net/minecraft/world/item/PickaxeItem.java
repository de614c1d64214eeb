// Stand-in for net.minecraft.world.item.PickaxeItem: a pickaxe (a DiggerItem).
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(float speed, Properties properties) { super(speed, properties); }
}
