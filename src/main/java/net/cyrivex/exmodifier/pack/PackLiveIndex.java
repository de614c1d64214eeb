/*
 * Builds the id lists offered while editing packs. `vanilla` draws ids from the built-in
 * registries, from fixed lists in `PackSuggestions`, or from the world's registries. `suggest`
 * adds, for schools, special effects and damage types, the ids that stored packs mention inline in
 * their JSON, found through `fromPacks` and `collect`. It then merges the result with the chosen
 * pack's own ids and other packs' ids through `PackSuggestions.ids`. `export` turns a registered
 * definition back into JSON with its kind's codec. No state is kept between calls; each `suggest`
 * opens a fresh `PackStore` over the world's datapack directory.
 */
package net.cyrivex.exmodifier.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import net.cyrivex.exmodifier.content.special.SpecialEffects;
import net.cyrivex.exmodifier.core.data.ElementDefinition;
import net.cyrivex.exmodifier.core.data.ModifierEntryDefinition;
import net.cyrivex.exmodifier.core.data.SuitDefinition;
import net.cyrivex.exmodifier.core.data.SuitLevel;
import net.cyrivex.exmodifier.core.registry.ExModifierDatapack;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Name suggestions for pack editing. Ids come from the registries and, where a pack is in scope,
 * from the packs held by the {@link PackStore}.
 */
public final class PackLiveIndex {

    private PackLiveIndex() {}

    public static PackStore store(MinecraftServer server) {
        // A new store is built on every call, rooted at the world's datapack folder, so nothing is
        // cached here.
        return new PackStore(server.getWorldPath(LevelResource.DATAPACK_DIR));
    }

    /** Every id a kind's registry currently holds. */
    public static List<String> registered(RegistryAccess access, PackKind kind) {
        // A null access or kind yields an empty list rather than failing.
        return access == null || kind == null ? List.of() : keys(access, kind.registryKey());
    }

    /** Every id a source can suggest, with no pack in scope. */
    public static List<String> vanilla(RegistryAccess access, SuggestSource source) {
        if (source == null) return List.of();

        return switch (source) {
            case ATTRIBUTE -> names(BuiltInRegistries.ATTRIBUTE.keySet());
            case ITEM -> names(BuiltInRegistries.ITEM.keySet());
            case ENTITY -> names(BuiltInRegistries.ENTITY_TYPE.keySet());
            case EFFECT -> names(BuiltInRegistries.MOB_EFFECT.keySet());
            case PARTICLE -> names(BuiltInRegistries.PARTICLE_TYPE.keySet());
            // Tag ids come out as plain namespaced locations, sorted by string order like the
            // other registry lists.
            case ITEM_TAG -> BuiltInRegistries.ITEM.getTagNames()
                    .map(tag -> tag.location().toString()).sorted().toList();
            case BOOL -> PackSuggestions.booleans();
            case OPERATION -> PackSuggestions.operations();
            case UP_EVENT -> PackSuggestions.upEvents();
            case TRIGGER -> PackSuggestions.triggers();
            // Damage types live in the world's registries, not the built-in ones, so without an
            // access there is nothing to offer.
            case DAMAGE_TYPE -> access == null ? List.of() : keys(access, Registries.DAMAGE_TYPE);
            case SPECIAL -> specials(access);
            case SCHOOL -> schools(access);
            // These sources map to a pack kind; a source whose kind is null, or a missing access,
            // gives an empty list.
            case SLOT, ELEMENT, QUALITY, ENTRY, ATTRI_EFFECT, ITEM_TYPE, SUIT, DYNAMIC_ATTRIBUTE ->
                    source.kind() == null || access == null
                            ? List.of() : registered(access, source.kind());
            // Any other source has no registry-backed ids.
            default -> List.of();
        };
    }

    /** All suggestions for {@code source}, scoped to {@code pack}. */
    public static List<String> suggest(MinecraftServer server, String pack, SuggestSource source) {
        if (server == null || source == null) return List.of();
        PackStore store = store(server);

        // Copied into a mutable list because `vanilla` may return an unmodifiable list and ids are
        // appended below.
        List<String> registered = new ArrayList<>(vanilla(server.registryAccess(), source));
        // These ids are also gathered from what the stored packs mention inline.
        if (source == SuggestSource.SCHOOL || source == SuggestSource.SPECIAL
                || source == SuggestSource.DAMAGE_TYPE) {
            // A null pack name makes `fromPacks` scan every stored pack, not only the one in
            // scope.
            registered.addAll(fromPacks(store, null, source));
        }

        PackKind kind = source.kind();
        // For sources without a kind, neither own nor foreign pack ids are looked up.
        List<String> own = kind == null ? List.of() : store.ids(pack, kind);
        List<String> foreign = kind == null ? List.of() : store.idsExcept(pack, kind);
        return PackSuggestions.ids(registered, own, foreign);
    }

    /**
     * Ids mentioned for {@code source} by the stored packs, or only by {@code onlyPack} when it is
     * given.
     */
    public static List<String> fromPacks(PackStore store, String onlyPack, SuggestSource source) {
        if (store == null || source == null) return List.of();
        // Removes duplicates while keeping first-seen order: packs in store order, then their
        // documents in order.
        LinkedHashSet<String> found = new LinkedHashSet<>();

        for (String name : store.packs()) {
            // When `onlyPack` names no stored pack, every pack is skipped and the result is empty.
            if (onlyPack != null && !onlyPack.equals(name)) continue;
            for (PackDocument document : store.load(name).documents()) {
                collect(document.json(), source, found);
            }
        }
        return List.copyOf(found);
    }

    /** A registered definition encoded as JSON, or null when it is absent or does not encode. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static JsonElement export(RegistryAccess access, PackKind kind, ResourceLocation id) {
        if (access == null || kind == null || id == null) return null;
        // An absent registry or an id not in it leaves the holder empty, which returns null.
        var holder = access.registry(kind.registryKey()).flatMap(registry -> registry.getHolder(id));
        // The raw cast is needed because the kind's codec is not typed to the holder's value. A
        // failed encode leaves `result()` empty, which becomes null.
        return holder.isEmpty() ? null
                : (JsonElement) ((Codec) kind.codec()).encodeStart(JsonOps.INSTANCE, holder.get().value())
                        .result().orElse(null);
    }

    /** Every special effect the engine knows plus every one a loaded entry or suit references. */
    private static List<String> specials(RegistryAccess access) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        // Engine-known ids come first; ids referenced by entries and suits follow, and duplicates
        // are dropped.
        SpecialEffects.knownIds().forEach(id -> ids.add(id.toString()));
        // Without an access only the engine-known ids are returned.
        if (access == null) return List.copyOf(ids);

        access.registry(ExModifierDatapack.MODIFIER_ENTRIES).ifPresent(registry -> {
            for (ModifierEntryDefinition entry : registry) {
                entry.specialEffects().forEach(id -> ids.add(id.toString()));
            }
        });
        access.registry(ExModifierDatapack.SUITS).ifPresent(registry -> {
            for (SuitDefinition suit : registry) {
                for (SuitLevel level : suit.levels()) {
                    level.specialEffects().forEach(id -> ids.add(id.toString()));
                }
            }
        });
        return List.copyOf(ids);
    }

    private static List<String> schools(RegistryAccess access) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        // Without an access there are no elements to read. An element with no school contributes
        // nothing.
        if (access == null) return List.of();
        access.registry(ExModifierDatapack.ELEMENTS).ifPresent(registry -> {
            for (ElementDefinition element : registry) {
                element.school().ifPresent(id -> ids.add(id.toString()));
            }
        });
        return List.copyOf(ids);
    }

    /** The ids a pack definition mentions for {@code source}. */
    public static List<String> mentioned(JsonElement json, SuggestSource source) {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        collect(json, source, found);
        return List.copyOf(found);
    }

    private static void collect(JsonElement json, SuggestSource source, LinkedHashSet<String> found) {
        // Arrays, primitives and null roots mention nothing.
        if (json == null || !json.isJsonObject()) return;
        JsonObject object = json.getAsJsonObject();

        switch (source) {
            case SPECIAL -> {
                // Entries list effects at the top level, while suits list them per level. For
                // example, `{"levels":[{"special_effects":["a:b"]}]}` yields `a:b`.
                addArray(object, "special_effects", found);
                if (object.has("levels") && object.get("levels").isJsonArray()) {
                    object.getAsJsonArray("levels").forEach(level -> {
                        if (level.isJsonObject()) {
                            addArray(level.getAsJsonObject(), "special_effects", found);
                        }
                    });
                }
            }
            case SCHOOL -> addPrimitive(object, "school", found);
            case DAMAGE_TYPE -> addArray(object, "damage_types", found);
            // Other sources have no inline mentions, so nothing is collected.
            default -> { }
        }
    }

    private static void addPrimitive(JsonObject object, String key, LinkedHashSet<String> out) {
        // A number or boolean is kept as its text, so `5` is added as `5`.
        if (object.has(key) && object.get(key).isJsonPrimitive()) out.add(object.get(key).getAsString());
    }

    private static void addArray(JsonObject object, String key, LinkedHashSet<String> out) {
        if (!object.has(key) || !object.get(key).isJsonArray()) return;
        object.getAsJsonArray(key).forEach(element -> {
            // Objects, nested arrays and JSON nulls inside the array are skipped.
            if (element.isJsonPrimitive()) out.add(element.getAsString());
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> keys(RegistryAccess access, ResourceKey key) {
        // A raw Optional is used because the registry's element type is not known for an arbitrary
        // key.
        Optional registry = access.registry(key);
        return registry.isEmpty() ? List.of() : names(((Registry) registry.get()).keySet());
    }

    private static List<String> names(Iterable<ResourceLocation> ids) {
        List<String> out = new ArrayList<>();
        for (ResourceLocation id : ids) out.add(id.toString());
        // Sorting is plain string order on the full id, so `minecraft:zombie` comes before
        // `mymod:apple`.
        out.sort(String::compareTo);
        return out;
    }
}
