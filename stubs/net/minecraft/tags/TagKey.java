// Stand-in for net.minecraft.tags.TagKey: a tag id within one registry (value type).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // Builds a fresh key, while the game interns them.
        return new TagKey<>(registry, location);
    }

    public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
