// Stand-in for net.minecraft.core.particles.ParticleOptions: what ServerLevel.sendParticles is given.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
