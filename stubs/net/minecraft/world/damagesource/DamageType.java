// Stand-in for net.minecraft.world.damagesource.DamageType: a damage kind (message id, exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
