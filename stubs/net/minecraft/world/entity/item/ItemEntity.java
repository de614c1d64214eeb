// Stand-in for net.minecraft.world.entity.item.ItemEntity: a dropped stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }

    @Override
    public Component getName() { return hasCustomName() ? getCustomName() : Component.translatable(item.getItem().getDescriptionId()); }

    @Override
    public void tick() {
        // No motion, merging or pickup here; it only despawns when empty or at 6000 ticks.
        super.tick();
        if (item.isEmpty() || tickCount >= 6000) discard();
    }
}
