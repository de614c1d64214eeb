/*
 * Carries one wash of a stack to event listeners: the player, the stack and material as they were,
 * and two counts passed in by whoever posts it. Every field is final and there are no setters, so
 * listeners can read the values but never replace them.
 */
package net.cyrivex.exmodifier.events;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Posted when a stack is washed (previewed or paid), with the original stack and material. */
public class ExRefreshEvent extends Event {
    private final Player player;
    private final ItemStack stack;
    private final ItemStack material;
    private final int addEntries;
    private final int extra;

    public ExRefreshEvent(Player player, ItemStack stack, ItemStack material, int addEntries, int extra) {
        this.player = player;
        this.stack = stack;
        this.material = material;
        this.addEntries = addEntries;
        this.extra = extra;
    }

    public Player player() { return player; }
    public ItemStack stack() { return stack; }
    public ItemStack material() { return material; }
    public int addEntries() { return addEntries; }
    public int extra() { return extra; }
}
