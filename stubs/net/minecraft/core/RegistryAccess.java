// Stand-in for net.minecraft.core.RegistryAccess: a set of registries looked up by registry key.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    default <E> Optional<HolderLookup.RegistryLookup<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).map(Registry::asLookup);
    }

    /** Host entry: an access over the given registries (later ones replace earlier ones with the same key). */
    static Frozen of(Collection<? extends Registry<?>> registries) {
        Map<ResourceLocation, Registry<?>> map = new LinkedHashMap<>();
        for (Registry<?> r : registries) map.put(r.key().location(), r);
        return new Frozen() {
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) map.get(key.location()));
            }
        };
    }

    /** The built-in registries alone (what a level without a server sees). */
    static Frozen builtIn() { return of(BuiltInRegistries.REGISTRY.stream().toList()); }

    interface Frozen extends RegistryAccess {}
}
