// Stand-in for net.minecraft.world.effect.MobEffectCategory: beneficial / harmful / neutral.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
