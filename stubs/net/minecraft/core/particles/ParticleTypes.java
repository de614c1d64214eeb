// Stand-in for net.minecraft.core.particles.ParticleTypes: the vanilla particles used, registered under their ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark");
    public static final SimpleParticleType CRIT = register("crit");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");

    private ParticleTypes() {}

    private static SimpleParticleType register(String name) {
        // Every type is built without the override-limiter flag that the game passes for each
        // particle.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType());
    }

    public static void bootstrap() {}
}
