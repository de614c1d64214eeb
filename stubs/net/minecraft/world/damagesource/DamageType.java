// Stand-in for net.minecraft.world.damagesource.DamageType: a damage kind (its message id).
package net.minecraft.world.damagesource;

/**
 * Only msgId here; Minecraft's record also holds scaling and exhaustion.
 */
public record DamageType(String msgId) {}
