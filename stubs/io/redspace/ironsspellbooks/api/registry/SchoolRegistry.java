// Stand-in for Iron's Spells' SchoolRegistry: a registry of a few spell schools of this stand-in's own.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> SCHOOL_REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "schools"));
    public static final Registry<SchoolType> REGISTRY = new MappedRegistry<>(SCHOOL_REGISTRY_KEY);

    // Each school: id irons_spellbooks:<name>, a translatable name coloured with its RGB, damage type irons_spellbooks:<name>_spell.
    static {
        // Only these three schools, with fixed colours and damage types, exist here; Iron's Spells
        // registers its own, larger set of schools.
        String[] names = {"flame", "frost", "storm"};
        int[] colours = {0xE0502A, 0x8CC8F0, 0xC8C83C};
        for (int i = 0; i < names.length; i++) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", names[i]);
            Component name = Component.translatable("school.irons_spellbooks." + names[i])
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(colours[i])));
            Registry.register(REGISTRY, id, new SchoolType(id, name, ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("irons_spellbooks", names[i] + "_spell"))));
        }
    }

    private SchoolRegistry() {}
}
