// Stand-in for net.minecraft.world.item.TridentItem: a trident.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }
}
