/*
 * Tells listeners which equipment slot of which player changed, with the stack before and the
 * stack after. All four values are fixed at construction, and the event cannot be cancelled.
 */
package net.cyrivex.exmodifier.events;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted after a player's equipment changed and suits were re-applied. */
public class ExAfterArmorChange extends Event {
    private final Player player;
    private final EquipmentSlot slot;
    /**
     * from is the stack that left the slot, and to is the stack now in it.
     */
    private final ItemStack from;
    private final ItemStack to;

    public ExAfterArmorChange(Player player, EquipmentSlot slot, ItemStack from, ItemStack to) {
        this.player = player;
        this.slot = slot;
        this.from = from;
        this.to = to;
    }

    public Player player() { return player; }
    public EquipmentSlot slot() { return slot; }
    public ItemStack from() { return from; }
    public ItemStack to() { return to; }
}
