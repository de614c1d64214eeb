// Stand-in for net.minecraft.world.item.Item: an item kind (stack size, durability, default attribute modifiers, name, tooltip, use).
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final Supplier<List<ItemAttributeModifierEvent.Entry>> attributes;
    private List<ItemAttributeModifierEvent.Entry> resolvedAttributes;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.attributes = properties.attributes;
    }

    public Item asItem() { return this; }
    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }

    /** The item's own attribute modifiers (e.g. a sword's attack damage and speed). */
    public List<ItemAttributeModifierEvent.Entry> getDefaultAttributeModifiers() {
        if (resolvedAttributes == null) resolvedAttributes = List.copyOf(attributes.get());
        return resolvedAttributes;
    }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() { return getOrCreateDescriptionId(); }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes, while the real item starts being eaten here when it has food properties.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }

    public String toString() { return BuiltInRegistries.ITEM.getKey(this).getPath(); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Supplier<List<ItemAttributeModifierEvent.Entry>> attributes = List::of;

        public Properties stacksTo(int size) { this.maxStackSize = size; return this; }
        public Properties durability(int damage) { this.maxDamage = damage; return this; }
        /** Attributes resolved on first use (vanilla items are made before the attribute holders may exist). */
        public Properties attributes(Supplier<List<ItemAttributeModifierEvent.Entry>> modifiers) { this.attributes = modifiers; return this; }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        HolderLookup.Provider registries();

        static TooltipContext of(Level level) { return level == null ? EMPTY : level::registryAccess; }
    }
}
