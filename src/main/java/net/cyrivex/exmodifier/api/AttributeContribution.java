/*
 * Record of one attribute change: the attribute id, amount, operation and the entry id that
 * produced it.
 */
package net.cyrivex.exmodifier.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record AttributeContribution(ResourceLocation attribute, double amount, AttributeModifier.Operation operation, ResourceLocation sourceEntry) {}
