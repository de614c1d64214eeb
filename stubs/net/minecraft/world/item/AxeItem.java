// Stand-in for net.minecraft.world.item.AxeItem: an axe (a DiggerItem).
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(float speed, Properties properties) { super(speed, properties); }
}
