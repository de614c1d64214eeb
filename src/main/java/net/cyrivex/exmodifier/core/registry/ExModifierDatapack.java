/*
 * Declares registry keys for fifteen datapack definition types under the mod's namespace. It
 * registers each as a datapack registry with its codec when NeoForge fires the new-registry event.
 * ExModifierCatalog copies ten of these registries into its snapshot. The default item element,
 * default entity element, attribute effect, default item entry and dynamic attribute registries
 * are not part of that snapshot.
 */
package net.cyrivex.exmodifier.core.registry;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.core.data.AttriEffectDefinition;
import net.cyrivex.exmodifier.core.data.DefaultEntityElementDefinition;
import net.cyrivex.exmodifier.core.data.DefaultItemElementDefinition;
import net.cyrivex.exmodifier.core.data.DefaultItemEntryDefinition;
import net.cyrivex.exmodifier.core.data.DynamicAttributeDefinition;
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
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * 纯数据包注册表: 各定义的注册表键, 以及用编解码器注册这些数据包注册表
 */
public final class ExModifierDatapack {
    /**
     * Each key's element type is inferred from the field it is assigned to, so lookups through
     * these keys are typed to their definition class. The path string is the registry name, and
     * changing it changes the directory the datapack loader reads these definitions from.
     */
    public static final ResourceKey<Registry<ModifierEntryDefinition>> MODIFIER_ENTRIES = key("modifier_entry");
    public static final ResourceKey<Registry<SlotDefinition>> SLOTS = key("slot");
    public static final ResourceKey<Registry<ElementDefinition>> ELEMENTS = key("element");
    public static final ResourceKey<Registry<QualityDefinition>> QUALITIES = key("quality");
    public static final ResourceKey<Registry<SuitDefinition>> SUITS = key("suit");
    public static final ResourceKey<Registry<RefineMaterialDefinition>> REFINE_MATERIALS = key("refine_material");
    public static final ResourceKey<Registry<RefineRecordDefinition>> REFINE_RECORDS = key("refine_record");
    public static final ResourceKey<Registry<ItemTypeDefinition>> ITEM_TYPES = key("item_type");
    public static final ResourceKey<Registry<WashingMaterialDefinition>> WASHING_MATERIALS = key("washing_material");
    public static final ResourceKey<Registry<DefaultItemElementDefinition>> DEFAULT_ITEM_ELEMENTS = key("default_item_element");
    public static final ResourceKey<Registry<DefaultEntityElementDefinition>> DEFAULT_ENTITY_ELEMENTS = key("default_entity_element");
    public static final ResourceKey<Registry<ItemLevelDefinition>> ITEM_LEVELS = key("item_level");
    /**
     * The constant name and its path differ; only the path attri_effect is visible to datapacks.
     */
    public static final ResourceKey<Registry<AttriEffectDefinition>> ATTR_EFFECTS = key("attri_effect");
    public static final ResourceKey<Registry<DefaultItemEntryDefinition>> DEFAULT_ITEM_ENTRIES = key("default_item_entry");
    public static final ResourceKey<Registry<DynamicAttributeDefinition>> DYNAMIC_ATTRIBUTES = key("dynamic_attribute");

    /**
     * Holds only static keys and a static event handler, so it is never instantiated.
     */
    private ExModifierDatapack() {
    }

    /**
     * The type parameter is inferred from the assignment target, which lets one helper produce
     * every typed key from a path.
     */
    private static <T> ResourceKey<Registry<T>> key(String path) {
        return ResourceKey.createRegistryKey(Exmodifier.id(path));
    }

    /**
     * Static handler: the class must be subscribed to the bus that posts
     * DataPackRegistryEvent.NewRegistry, or none of these registries exist. ExModifierCatalog.copy
     * then returns an empty map for each of them.
     */
    @SubscribeEvent
    public static void register(DataPackRegistryEvent.NewRegistry event) {
        // The second codec is the network codec, and passing it makes the registry sync to
        // clients. Reusing the full codec sends every field, defaults included, and a null here
        // would keep the registry server-only.
        event.dataPackRegistry(MODIFIER_ENTRIES, ModifierEntryDefinition.CODEC, ModifierEntryDefinition.CODEC);
        event.dataPackRegistry(SLOTS, SlotDefinition.CODEC, SlotDefinition.CODEC);
        event.dataPackRegistry(ELEMENTS, ElementDefinition.CODEC, ElementDefinition.CODEC);
        event.dataPackRegistry(QUALITIES, QualityDefinition.CODEC, QualityDefinition.CODEC);
        event.dataPackRegistry(SUITS, SuitDefinition.CODEC, SuitDefinition.CODEC);
        event.dataPackRegistry(REFINE_MATERIALS, RefineMaterialDefinition.CODEC, RefineMaterialDefinition.CODEC);
        event.dataPackRegistry(REFINE_RECORDS, RefineRecordDefinition.CODEC, RefineRecordDefinition.CODEC);
        event.dataPackRegistry(ITEM_TYPES, ItemTypeDefinition.CODEC, ItemTypeDefinition.CODEC);
        event.dataPackRegistry(WASHING_MATERIALS, WashingMaterialDefinition.CODEC, WashingMaterialDefinition.CODEC);
        event.dataPackRegistry(DEFAULT_ITEM_ELEMENTS, DefaultItemElementDefinition.CODEC, DefaultItemElementDefinition.CODEC);
        event.dataPackRegistry(DEFAULT_ENTITY_ELEMENTS, DefaultEntityElementDefinition.CODEC, DefaultEntityElementDefinition.CODEC);
        event.dataPackRegistry(ITEM_LEVELS, ItemLevelDefinition.CODEC, ItemLevelDefinition.CODEC);
        event.dataPackRegistry(ATTR_EFFECTS, AttriEffectDefinition.CODEC, AttriEffectDefinition.CODEC);
        event.dataPackRegistry(DEFAULT_ITEM_ENTRIES, DefaultItemEntryDefinition.CODEC, DefaultItemEntryDefinition.CODEC);
        // Every key declared above is registered here, one call per key, each with its
        // definition's own codec for both loading and syncing.
        event.dataPackRegistry(DYNAMIC_ATTRIBUTES, DynamicAttributeDefinition.CODEC, DynamicAttributeDefinition.CODEC);
    }
}
