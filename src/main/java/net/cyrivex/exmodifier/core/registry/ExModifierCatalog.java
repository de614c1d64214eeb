/*
 * Holds an immutable snapshot of ten datapack definition maps, plus one process-wide active
 * snapshot that callers read through current(). bind(RegistryAccess) builds a snapshot from the
 * registries through from and copy. It then adds the elements found by IronSchoolElements without
 * replacing datapack ones and publishes the result. After that it binds three runtime indexes to
 * the same access and posts one registry event per ID for five of the maps. The constructor also
 * builds a reverse index from damage type and school IDs to element IDs, which elementForDamage
 * checks before falling back to a literal element match.
 */
package net.cyrivex.exmodifier.core.registry;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.compat.irons.IronSchoolElements;
import net.cyrivex.exmodifier.core.data.ElementDefinition;
import net.cyrivex.exmodifier.core.data.ItemLevelDefinition;
import net.cyrivex.exmodifier.core.data.ItemTypeDefinition;
import net.cyrivex.exmodifier.core.data.ModifierEntryDefinition;
import net.cyrivex.exmodifier.core.data.QualityDefinition;
import net.cyrivex.exmodifier.core.data.RefineMaterialDefinition;
import net.cyrivex.exmodifier.core.data.RefineRecordDefinition;
import net.cyrivex.exmodifier.core.data.SlotDefinition;
import net.cyrivex.exmodifier.core.data.SuitDefinition;
import net.cyrivex.exmodifier.core.data.WashingMaterialDefinition;
import net.cyrivex.exmodifier.core.runtime.CustomEffectsRuntime;
import net.cyrivex.exmodifier.core.runtime.DefaultElementIndex;
import net.cyrivex.exmodifier.core.runtime.DefaultEntryIndex;
import net.cyrivex.exmodifier.events.ExEntryRegistryEvent;
import net.cyrivex.exmodifier.events.ExLevelRegistryEvent;
import net.cyrivex.exmodifier.events.ExRegisterExType;
import net.cyrivex.exmodifier.events.ExRegisterSlotEvent;
import net.cyrivex.exmodifier.events.OnElementRegisterEvent;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;

/** 不可变注册表快照。 */
public final class ExModifierCatalog {
    /**
     * Shared fallback with every map empty. It is the starting active value and bind(null) puts it
     * back, so current() never returns null.
     */
    public static final ExModifierCatalog EMPTY = new ExModifierCatalog(
            Map.of(), Map.of(), Map.of(), Map.of(), Map.of(),
            Map.of(), Map.of(), Map.of(), Map.of(), Map.of());

    /**
     * volatile, so a snapshot published by bind on one thread is seen by threads calling
     * current(). Readers need no lock because a published snapshot's maps are immutable.
     */
    private static volatile ExModifierCatalog active = EMPTY;

    private final Map<ResourceLocation, ModifierEntryDefinition> entries;
    private final Map<ResourceLocation, SlotDefinition> slots;
    private final Map<ResourceLocation, ElementDefinition> elements;
    private final Map<ResourceLocation, QualityDefinition> qualities;
    private final Map<ResourceLocation, SuitDefinition> suits;
    private final Map<ResourceLocation, RefineMaterialDefinition> refineMaterials;
    private final Map<ResourceLocation, RefineRecordDefinition> refineRecords;
    private final Map<ResourceLocation, ItemTypeDefinition> itemTypes;
    private final Map<ResourceLocation, WashingMaterialDefinition> washingMaterials;
    private final Map<ResourceLocation, ItemLevelDefinition> itemLevels;
    /**
     * Derived in the constructor from elements. It maps each damage type ID and each school ID to
     * the element that claims it.
     */
    private final Map<ResourceLocation, ResourceLocation> damageTypeToElement;

    public ExModifierCatalog(Map<ResourceLocation, ModifierEntryDefinition> entries,
                             Map<ResourceLocation, SlotDefinition> slots,
                             Map<ResourceLocation, ElementDefinition> elements,
                             Map<ResourceLocation, QualityDefinition> qualities,
                             Map<ResourceLocation, SuitDefinition> suits,
                             Map<ResourceLocation, RefineMaterialDefinition> refineMaterials,
                             Map<ResourceLocation, RefineRecordDefinition> refineRecords,
                             Map<ResourceLocation, ItemTypeDefinition> itemTypes,
                             Map<ResourceLocation, WashingMaterialDefinition> washingMaterials,
                             Map<ResourceLocation, ItemLevelDefinition> itemLevels) {
        // Map.copyOf stores immutable copies, so later changes to the argument maps do not reach
        // the snapshot. It throws NullPointerException on a null map, key or value.
        this.entries = Map.copyOf(entries);
        this.slots = Map.copyOf(slots);
        this.elements = Map.copyOf(elements);
        this.qualities = Map.copyOf(qualities);
        this.suits = Map.copyOf(suits);
        this.refineMaterials = Map.copyOf(refineMaterials);
        this.refineRecords = Map.copyOf(refineRecords);
        this.itemTypes = Map.copyOf(itemTypes);
        this.washingMaterials = Map.copyOf(washingMaterials);
        this.itemLevels = Map.copyOf(itemLevels);

        java.util.HashMap<ResourceLocation, ResourceLocation> index = new java.util.HashMap<>();
        this.elements.forEach((id, el) -> {
            for (ResourceLocation dt : el.damageTypes()) {
                // putIfAbsent keeps the first claim. When two elements list the same damage type,
                // the one visited first wins, and the immutable map's iteration order is
                // unspecified.
                index.putIfAbsent(dt, id);
            }
            // School IDs share the same index as damage types. If a school ID equals a damage type
            // ID that another element claims, only the first claim is kept.
            el.school().ifPresent(s -> index.putIfAbsent(s, id));
        });
        // Frozen, so every lookup in elementForDamage reads a map that cannot change after
        // construction.
        this.damageTypeToElement = Map.copyOf(index);
    }

    /** 9 路参数构造（无 itemLevels）。 */
    public ExModifierCatalog(Map<ResourceLocation, ModifierEntryDefinition> entries,
                             Map<ResourceLocation, SlotDefinition> slots,
                             Map<ResourceLocation, ElementDefinition> elements,
                             Map<ResourceLocation, QualityDefinition> qualities,
                             Map<ResourceLocation, SuitDefinition> suits,
                             Map<ResourceLocation, RefineMaterialDefinition> refineMaterials,
                             Map<ResourceLocation, RefineRecordDefinition> refineRecords,
                             Map<ResourceLocation, ItemTypeDefinition> itemTypes,
                             Map<ResourceLocation, WashingMaterialDefinition> washingMaterials) {
        // Delegates with an empty item-level map, so itemLevel returns empty for every ID on
        // catalogs built this way.
        this(entries, slots, elements, qualities, suits, refineMaterials, refineRecords, itemTypes, washingMaterials, Map.of());
    }

    /**
     * Returns whichever snapshot was published last. Two calls may return different snapshots if
     * bind runs between them, so read it once per operation when consistency matters.
     */
    public static ExModifierCatalog current() {
        return active;
    }

    public static void bind(ExModifierCatalog catalog) {
        active = catalog == null ? EMPTY : catalog;
    }

    /** 安装：消费数据包快照并与 {@link IronSchoolElements} 发现的铁魔法元素合并。 */
    public static void bind(RegistryAccess access) {
        // merge iron school elements (extra, non-overriding)
        ExModifierCatalog merged = from(access).overlayElements(IronSchoolElements.discover());
        // Must run before fireRegistryEvents, which reads current(). Publishing later would post
        // the previous snapshot's IDs and leave out the merged iron school elements.
        bind(merged);
        DefaultElementIndex.bind(access);
        DefaultEntryIndex.bind(access);
        CustomEffectsRuntime.bind(access);
        // 把所有数据包条目作为事件抛出。
        fireRegistryEvents();
    }

    /**
     * Posts events for entries, slots, elements, item types and item levels, in that order.
     * Qualities, suits, refine data and washing materials get no events. Within each kind, IDs are
     * posted in the maps' unspecified key order.
     */
    private static void fireRegistryEvents() {
        ExModifierCatalog catalog = current();
        catalog.entries().keySet().forEach(id -> NeoForge.EVENT_BUS.post(new ExEntryRegistryEvent(id)));
        catalog.slots().keySet().forEach(id -> NeoForge.EVENT_BUS.post(new ExRegisterSlotEvent(id)));
        catalog.elements().keySet().forEach(id -> NeoForge.EVENT_BUS.post(new OnElementRegisterEvent(id)));
        catalog.itemTypes().keySet().forEach(id -> NeoForge.EVENT_BUS.post(new ExRegisterExType(id)));
        catalog.itemLevels().keySet().forEach(id -> NeoForge.EVENT_BUS.post(new ExLevelRegistryEvent(id)));
    }

    /**
     * Copies the same ten registries the main constructor takes. A registry missing from the
     * access becomes an empty map rather than an error. No iron school elements are merged here.
     */
    public static ExModifierCatalog from(RegistryAccess access) {
        return new ExModifierCatalog(
                copy(access, ExModifierDatapack.MODIFIER_ENTRIES),
                copy(access, ExModifierDatapack.SLOTS),
                copy(access, ExModifierDatapack.ELEMENTS),
                copy(access, ExModifierDatapack.QUALITIES),
                copy(access, ExModifierDatapack.SUITS),
                copy(access, ExModifierDatapack.REFINE_MATERIALS),
                copy(access, ExModifierDatapack.REFINE_RECORDS),
                copy(access, ExModifierDatapack.ITEM_TYPES),
                copy(access, ExModifierDatapack.WASHING_MATERIALS),
                copy(access, ExModifierDatapack.ITEM_LEVELS));
    }

    /** 把 {@code extra} 中快照没有的元素并入快照。 */
    public ExModifierCatalog overlayElements(Map<ResourceLocation, ElementDefinition> extra) {
        // Null or empty input returns this same instance without copying anything.
        if (extra == null || extra.isEmpty()) {
            return this;
        }
        java.util.HashMap<ResourceLocation, ElementDefinition> merged = new java.util.HashMap<>(elements);
        // An extra ID that the snapshot already has is ignored, so datapack elements always win
        // over discovered ones.
        extra.forEach(merged::putIfAbsent);
        // An unchanged size means every extra ID was already present. For example, 5 datapack
        // elements plus 2 extras, 1 of them new, gives 6 and a new catalog, while 2 already-known
        // extras give 5 and return this.
        if (merged.size() == elements.size()) {
            return this;
        }
        // The new catalog rebuilds damageTypeToElement, so added elements' damage types and
        // schools become reachable through elementForDamage.
        return new ExModifierCatalog(entries, slots, merged, qualities, suits,
                refineMaterials, refineRecords, itemTypes, washingMaterials, itemLevels);
    }

    private static <T> Map<ResourceLocation, T> copy(RegistryAccess access, net.minecraft.resources.ResourceKey<net.minecraft.core.Registry<T>> key) {
        // Returns an immutable empty map when the access lacks the registry. Otherwise it fills a
        // fresh HashMap keyed by each holder's location, which the constructor then copies.
        Optional<net.minecraft.core.Registry<T>> registry = access.registry(key);
        if (registry.isEmpty()) {
            return Map.of();
        }
        java.util.HashMap<ResourceLocation, T> map = new java.util.HashMap<>();
        registry.get().holders().forEach(holder -> map.put(holder.key().location(), holder.value()));
        return map;
    }

    /**
     * Single-ID lookups turn a missing ID into Optional.empty(). The map getters wrap maps that
     * are already immutable in read-only views.
     */
    public Optional<ModifierEntryDefinition> entry(ResourceLocation id) { return Optional.ofNullable(entries.get(id)); }
    public Map<ResourceLocation, ModifierEntryDefinition> entries() { return Collections.unmodifiableMap(entries); }
    public Optional<SlotDefinition> slot(ResourceLocation id) { return Optional.ofNullable(slots.get(id)); }
    public Map<ResourceLocation, SlotDefinition> slots() { return Collections.unmodifiableMap(slots); }
    public Optional<ElementDefinition> element(ResourceLocation id) { return Optional.ofNullable(elements.get(id)); }
    public Map<ResourceLocation, ElementDefinition> elements() { return Collections.unmodifiableMap(elements); }

    /**
     * 反查：根据一个 {@link net.minecraft.world.damagesource.DamageSource} 返回对应的 element ID。
     * 匹配规则：damage_type 的 ResourceLocation 命中任意 element 的 {@code damage_types} 列表
     * 或 {@code school} 字段，否则 damage_type ID 本身就是 element ID。
     * source 为 null 或命中失败返回 null。
     */
    public ResourceLocation elementForDamage(net.minecraft.world.damagesource.DamageSource source) {
        if (source == null) return null;
        // A damage type held directly, without a registry key, has no ID to match, so the method
        // returns null.
        ResourceLocation type = source.typeHolder().unwrapKey()
                .map(net.minecraft.resources.ResourceKey::location).orElse(null);
        if (type == null) return null;
        // If element A lists damage type D, a source of type D returns A here even though D is not
        // itself an element ID.
        ResourceLocation fromIndex = damageTypeToElement.get(type);
        if (fromIndex != null) return fromIndex;
        // 字面回退: damage_type ID 恰好就是 element ID 的情况
        return elements.containsKey(type) ? type : null;
    }
    public Optional<QualityDefinition> quality(ResourceLocation id) { return Optional.ofNullable(qualities.get(id)); }
    public Map<ResourceLocation, QualityDefinition> qualities() { return Collections.unmodifiableMap(qualities); }
    public Optional<SuitDefinition> suit(ResourceLocation id) { return Optional.ofNullable(suits.get(id)); }
    public Map<ResourceLocation, SuitDefinition> suits() { return Collections.unmodifiableMap(suits); }
    public Optional<WashingMaterialDefinition> washing(ResourceLocation id) { return Optional.ofNullable(washingMaterials.get(id)); }
    public Map<ResourceLocation, WashingMaterialDefinition> washingMaterials() { return Collections.unmodifiableMap(washingMaterials); }
    /**
     * Refine materials and refine records offer only single-ID lookups, and item types only the
     * whole-map view.
     */
    public Optional<RefineMaterialDefinition> refineMaterial(ResourceLocation id) { return Optional.ofNullable(refineMaterials.get(id)); }
    public Optional<RefineRecordDefinition> refineRecord(ResourceLocation id) { return Optional.ofNullable(refineRecords.get(id)); }
    public Map<ResourceLocation, ItemTypeDefinition> itemTypes() { return Collections.unmodifiableMap(itemTypes); }
    public Optional<ItemLevelDefinition> itemLevel(ResourceLocation id) { return Optional.ofNullable(itemLevels.get(id)); }
    public Map<ResourceLocation, ItemLevelDefinition> itemLevels() { return Collections.unmodifiableMap(itemLevels); }
}
