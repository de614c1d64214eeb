// Stand-in for Iron's Spells' school type: a school of magic with id, coloured name and damage type.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public record SchoolType(ResourceLocation getId, Component getDisplayName, ResourceKey<DamageType> getDamageType) {
}
