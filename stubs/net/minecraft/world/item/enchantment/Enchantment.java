// Stand-in for net.minecraft.world.item.enchantment.Enchantment: an enchantment (dynamic registry element): name and max level.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
}
