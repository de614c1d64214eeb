// Stand-in for net.minecraft.world.item.DiggerItem: a mining tool with a dig speed.
package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private final float speed;

    public DiggerItem(float speed, Properties properties) {
        super(properties);
        this.speed = speed;
    }

    /**
     * Ignores the block, unlike Minecraft.
     */
    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) { return speed; }
}
