// Stand-in for net.minecraft.world.item.enchantment.ItemEnchantments: enchantment levels on a stack (by enchantment id).
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public record ItemEnchantments(Map<ResourceLocation, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public ItemEnchantments { levels = Map.copyOf(levels); }

    /**
     * Levels are keyed by id here, so a holder without a key gives 0; Minecraft's ItemEnchantments
     * keys them by holder.
     */
    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey().map(k -> levels.getOrDefault(k.location(), 0)).orElse(0);
    }
}
