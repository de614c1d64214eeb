// Stand-in for net.minecraft.world.item.TooltipFlag: normal or advanced (F3+H) tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false);

    boolean isAdvanced();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        public boolean isAdvanced() { return advanced; }
    }
}
