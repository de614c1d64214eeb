// Stand-in for net.minecraft.world.item.enchantment.Enchantments: vanilla enchantment keys and their data for the host.
package net.minecraft.world.item.enchantment;

import java.util.function.BiConsumer;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Registers only three enchantments, each with just a name and max level, whereas Minecraft's
     * bootstrap defines every vanilla enchantment in full through a registry bootstrap context.
     */
    public static void bootstrap(BiConsumer<ResourceKey<Enchantment>, Enchantment> out) {
        out.accept(INFINITY, new Enchantment(Component.translatable("enchantment.minecraft.infinity"), 1));
        out.accept(UNBREAKING, new Enchantment(Component.translatable("enchantment.minecraft.unbreaking"), 3));
        out.accept(SHARPNESS, new Enchantment(Component.translatable("enchantment.minecraft.sharpness"), 5));
    }

    /** Host helper: an enchantment registry holding the vanilla entries above. */
    public static MappedRegistry<Enchantment> createRegistry() {
        MappedRegistry<Enchantment> reg = new MappedRegistry<>(Registries.ENCHANTMENT);
        bootstrap(reg::register);
        return reg;
    }
}
