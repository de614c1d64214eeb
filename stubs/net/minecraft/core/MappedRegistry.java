// Stand-in for net.minecraft.core.MappedRegistry: the working registry (insertion-ordered ids, holders, bound tags).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private List<TagKey<T>> tagNames = List.of();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        // Only the id is checked here, so registering the same value under a second id overwrites
        // its reverse mapping, and nothing is ever frozen, while the game throws for a duplicate
        // value and for writes to a frozen registry.
        if (byId.containsKey(key.location())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        Holder.Reference<T> ref = new Holder.Reference<>(key, value);
        byId.put(key.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    /** Replaces every tag of this registry with the given ones (as a datapack reload does). */
    public void bindTags(Map<TagKey<T>, List<Holder.Reference<T>>> newTags) {
        tagNames = List.copyOf(newTags.keySet());
        byId.values().forEach(r -> r.tags.clear());
        newTags.forEach((tag, members) -> members.forEach(r -> r.tags.add(tag)));
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T get(ResourceLocation id) { Holder.Reference<T> r = id == null ? null : byId.get(id); return r == null ? null : r.value; }
    public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return getHolder(key.location()); }
    public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
    public Stream<Holder.Reference<T>> holders() { return new ArrayList<>(byId.values()).stream(); }
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Stream<TagKey<T>> getTagNames() { return tagNames.stream(); }
    public int size() { return byId.size(); }
    public Iterator<T> iterator() { return byId.values().stream().map(r -> r.value).collect(Collectors.toList()).iterator(); }

    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
        };
    }

    public String toString() { return "Registry[" + key.location() + " (" + size() + ")]"; }
}
