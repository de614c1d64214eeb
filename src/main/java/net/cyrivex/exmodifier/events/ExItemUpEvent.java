/*
 * Carries one level-up of an item to event listeners: the stack, the living entity tied to it, and
 * the item's level state before and after. A single post can span a gain of several levels.
 */
package net.cyrivex.exmodifier.events;

import net.cyrivex.exmodifier.core.component.ItemLevelState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted once when an item gains one or more levels. */
public class ExItemUpEvent extends Event {
    private final ItemStack stack;
    private final LivingEntity entity;
    /**
     * The gap between the before and after levels is the number gained in this one post, and it
     * may be more than one.
     */
    private final ItemLevelState before;
    private final ItemLevelState after;

    public ExItemUpEvent(ItemStack stack, LivingEntity entity, ItemLevelState before, ItemLevelState after) {
        this.stack = stack;
        this.entity = entity;
        this.before = before;
        this.after = after;
    }

    public ItemStack stack() { return stack; }
    public LivingEntity entity() { return entity; }
    public ItemLevelState before() { return before; }
    public ItemLevelState after() { return after; }
}
