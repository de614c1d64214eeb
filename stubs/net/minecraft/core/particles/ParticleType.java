// Stand-in for net.minecraft.core.particles.ParticleType: a registered particle kind.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Has no codec or stream codec, unlike the game's abstract ParticleType.
 */
public abstract class ParticleType<T extends ParticleOptions> {
    public String toString() {
        var id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id == null ? "particle" : id.toString();
    }
}
