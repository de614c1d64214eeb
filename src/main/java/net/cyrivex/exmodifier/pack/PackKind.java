/*
 * Lists the kinds of datapack document the mod edits. Each kind ties a folder name to a datapack
 * registry key, a decoding codec and the suggestion source for its ids. byFolder maps user text to
 * a kind. fields gives each kind's editable top-level fields, and resolve maps a dotted JSON path,
 * with list indexes removed, to the field it edits, including the sub-fields of suit levels.
 * invalid checks a JSON document by parsing it with the kind's codec and returns a shortened error
 * message.
 */
package net.cyrivex.exmodifier.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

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
import net.cyrivex.exmodifier.core.registry.ExModifierDatapack;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public enum PackKind {
    /**
     * Each constant passes its folder, registry key, codec and id suggestion source in that order.
     * Every folder equals the lowercased constant name.
     */
    MODIFIER_ENTRY("modifier_entry", ExModifierDatapack.MODIFIER_ENTRIES, ModifierEntryDefinition.CODEC, SuggestSource.ENTRY),
    SLOT("slot", ExModifierDatapack.SLOTS, SlotDefinition.CODEC, SuggestSource.SLOT),
    ELEMENT("element", ExModifierDatapack.ELEMENTS, ElementDefinition.CODEC, SuggestSource.ELEMENT),
    QUALITY("quality", ExModifierDatapack.QUALITIES, QualityDefinition.CODEC, SuggestSource.QUALITY),
    SUIT("suit", ExModifierDatapack.SUITS, SuitDefinition.CODEC, SuggestSource.SUIT),
    REFINE_MATERIAL("refine_material", ExModifierDatapack.REFINE_MATERIALS, RefineMaterialDefinition.CODEC, SuggestSource.ITEM),
    REFINE_RECORD("refine_record", ExModifierDatapack.REFINE_RECORDS, RefineRecordDefinition.CODEC, SuggestSource.ITEM),
    ITEM_TYPE("item_type", ExModifierDatapack.ITEM_TYPES, ItemTypeDefinition.CODEC, SuggestSource.ITEM_TYPE),
    WASHING_MATERIAL("washing_material", ExModifierDatapack.WASHING_MATERIALS, WashingMaterialDefinition.CODEC, SuggestSource.ITEM),
    DEFAULT_ITEM_ELEMENT("default_item_element", ExModifierDatapack.DEFAULT_ITEM_ELEMENTS, DefaultItemElementDefinition.CODEC, SuggestSource.ITEM),
    DEFAULT_ENTITY_ELEMENT("default_entity_element", ExModifierDatapack.DEFAULT_ENTITY_ELEMENTS, DefaultEntityElementDefinition.CODEC, SuggestSource.ENTITY),
    ITEM_LEVEL("item_level", ExModifierDatapack.ITEM_LEVELS, ItemLevelDefinition.CODEC, SuggestSource.NONE),
    ATTRI_EFFECT("attri_effect", ExModifierDatapack.ATTR_EFFECTS, AttriEffectDefinition.CODEC, SuggestSource.ATTRI_EFFECT),
    DEFAULT_ITEM_ENTRY("default_item_entry", ExModifierDatapack.DEFAULT_ITEM_ENTRIES, DefaultItemEntryDefinition.CODEC, SuggestSource.ITEM),
    DYNAMIC_ATTRIBUTE("dynamic_attribute", ExModifierDatapack.DYNAMIC_ATTRIBUTES, DynamicAttributeDefinition.CODEC, SuggestSource.DYNAMIC_ATTRIBUTE);

    /**
     * Folder name. byFolder matches against it, and labelKey uses it as a suffix.
     */
    private final String folder;
    /**
     * The datapack registry that documents of this kind belong to.
     */
    private final ResourceKey<? extends Registry<?>> registryKey;
    /**
     * A wildcard codec. Within this enum it is used only to parse, in invalid.
     */
    private final Codec<?> codec;
    /**
     * Suggestion source for the document's own id. For example, REFINE_MATERIAL and several other
     * kinds use ITEM, while ITEM_LEVEL uses NONE.
     */
    private final SuggestSource idSource;

    PackKind(String folder, ResourceKey<? extends Registry<?>> registryKey, Codec<?> codec, SuggestSource idSource) {
        this.folder = folder;
        this.registryKey = registryKey;
        this.codec = codec;
        this.idSource = idSource;
    }

    public String folder() {
        return folder;
    }

    /**
     * For example, SLOT gives "kind.exmodifier.slot".
     */
    public String labelKey() {
        return "kind.exmodifier." + folder;
    }

    public ResourceKey<? extends Registry<?>> registryKey() {
        return registryKey;
    }

    public Codec<?> codec() {
        return codec;
    }

    public SuggestSource idSource() {
        return idSource;
    }

    /**
     * Accepts either the folder or the constant name, in any case and with surrounding spaces, so
     * " Item_Type " and "ITEM_TYPE" both give ITEM_TYPE. Returns null for null input or when no
     * kind matches, and scans kinds in declaration order.
     */
    public static PackKind byFolder(String raw) {
        if (raw == null) {
            return null;
        }
        String folder = raw.trim().toLowerCase(Locale.ROOT);
        for (PackKind kind : values()) {
            if (kind.folder.equals(folder) || kind.name().equalsIgnoreCase(folder)) {
                return kind;
            }
        }
        return null;
    }

    /**
     * Builds a new immutable list on each call and keeps the declared order. Keys are top-level
     * JSON keys of the kind's document. The switch names every constant, so each kind has a list.
     */
    public List<PackField> fields() {
        return switch (this) {
            case MODIFIER_ENTRY -> List.of(
                field("item_types", PackField.FieldType.ID_LIST, SuggestSource.ITEM_TYPE),
                field("slots", PackField.FieldType.ID_LIST, SuggestSource.SLOT),
                field("weight", PackField.FieldType.FLOAT, SuggestSource.NONE),
                field("max_level", PackField.FieldType.INT, SuggestSource.NONE),
                field("random", PackField.FieldType.BOOL, SuggestSource.BOOL),
                field("cant_select", PackField.FieldType.BOOL, SuggestSource.BOOL),
                field("attributes", PackField.FieldType.ATTRIBUTE_LIST, SuggestSource.ATTRIBUTE),
                field("special_effects", PackField.FieldType.ID_LIST, SuggestSource.SPECIAL),
                field("suits", PackField.FieldType.ID_LIST, SuggestSource.SUIT),
                field("description_key", PackField.FieldType.STRING, SuggestSource.NONE)
            );
            case SLOT -> List.of(
                field("unlock_item", PackField.FieldType.ID, SuggestSource.ITEM),
                field("xp_cost", PackField.FieldType.INT, SuggestSource.NONE),
                field("consume_count", PackField.FieldType.INT, SuggestSource.NONE)
            );
            // restrain maps element ids to floats, and its keys are suggested from ELEMENT.
            case ELEMENT -> List.of(
                field("damage_bonus", PackField.FieldType.FLOAT, SuggestSource.NONE),
                field("damage_resist", PackField.FieldType.FLOAT, SuggestSource.NONE),
                field("color", PackField.FieldType.COLOR, SuggestSource.NONE),
                field("restrain", PackField.FieldType.FLOAT_MAP, SuggestSource.ELEMENT),
                field("damage_types", PackField.FieldType.ID_LIST, SuggestSource.DAMAGE_TYPE),
                field("school", PackField.FieldType.ID, SuggestSource.SCHOOL)
            );
            case QUALITY -> List.of(
                field("max_refine", PackField.FieldType.INT, SuggestSource.NONE),
                field("tooltip_key", PackField.FieldType.STRING, SuggestSource.NONE),
                field("weight", PackField.FieldType.FLOAT, SuggestSource.NONE),
                field("rarity", PackField.FieldType.INT, SuggestSource.NONE),
                field("grow_value", PackField.FieldType.FLOAT, SuggestSource.NONE),
                field("auto_refresh", PackField.FieldType.BOOL, SuggestSource.BOOL),
                field("cant_remove_entry", PackField.FieldType.BOOL, SuggestSource.BOOL),
                field("show_in_head_tooltip", PackField.FieldType.BOOL, SuggestSource.BOOL),
                field("refine_need_same_star", PackField.FieldType.BOOL, SuggestSource.BOOL),
                field("bound_entries", PackField.FieldType.ID_LIST, SuggestSource.ENTRY),
                field("only_items", PackField.FieldType.ID_LIST, SuggestSource.ITEM),
                field("only_tags", PackField.FieldType.STRING_LIST, SuggestSource.ITEM_TAG),
                field("item_types", PackField.FieldType.ID_LIST, SuggestSource.ITEM_TYPE)
            );
            // levels is a list of objects. Their sub-fields are not listed here and are described
            // only in resolve.
            case SUIT -> List.of(
                field("entries", PackField.FieldType.ID_LIST, SuggestSource.ENTRY),
                field("levels", PackField.FieldType.SUIT_LEVEL_LIST, SuggestSource.NONE)
            );
            case REFINE_MATERIAL -> List.of(
                field("bonus", PackField.FieldType.DOUBLE, SuggestSource.NONE),
                field("consume_count", PackField.FieldType.INT, SuggestSource.NONE)
            );
            case REFINE_RECORD -> List.of(
                field("quality", PackField.FieldType.ID, SuggestSource.QUALITY),
                field("max_count", PackField.FieldType.INT, SuggestSource.NONE)
            );
            // Items here are typed as plain strings, unlike the ID_LIST items of
            // DEFAULT_ITEM_ELEMENT and DEFAULT_ITEM_ENTRY.
            case ITEM_TYPE -> List.of(
                field("items", PackField.FieldType.STRING_LIST, SuggestSource.ITEM),
                field("tags", PackField.FieldType.STRING_LIST, SuggestSource.ITEM_TAG)
            );
            case WASHING_MATERIAL -> List.of(
                field("consume_count", PackField.FieldType.INT, SuggestSource.NONE),
                field("xp_cost", PackField.FieldType.INT, SuggestSource.NONE),
                field("keep_entries", PackField.FieldType.INT, SuggestSource.NONE),
                field("add_entries", PackField.FieldType.INT, SuggestSource.NONE),
                field("min_weight", PackField.FieldType.FLOAT, SuggestSource.NONE)
            );
            // Element values are integers for items, but floats for entities in
            // DEFAULT_ENTITY_ELEMENT.
            case DEFAULT_ITEM_ELEMENT -> List.of(
                field("items", PackField.FieldType.ID_LIST, SuggestSource.ITEM),
                field("elements", PackField.FieldType.INT_MAP, SuggestSource.ELEMENT)
            );
            case DEFAULT_ENTITY_ELEMENT -> List.of(
                field("entities", PackField.FieldType.ID_LIST, SuggestSource.ENTITY),
                field("elements", PackField.FieldType.FLOAT_MAP, SuggestSource.ELEMENT)
            );
            case ITEM_LEVEL -> List.of(
                field("max_level", PackField.FieldType.INT, SuggestSource.NONE),
                field("default_level", PackField.FieldType.INT, SuggestSource.NONE),
                field("xp_per_level", PackField.FieldType.INT, SuggestSource.NONE),
                field("attributes", PackField.FieldType.ATTRIBUTE_LIST, SuggestSource.ATTRIBUTE),
                field("expression", PackField.FieldType.STRING, SuggestSource.NONE),
                field("xp_add_expression", PackField.FieldType.STRING, SuggestSource.NONE),
                field("up_event", PackField.FieldType.STRING, SuggestSource.UP_EVENT),
                field("weight", PackField.FieldType.FLOAT, SuggestSource.NONE),
                field("item_types", PackField.FieldType.ID_LIST, SuggestSource.ITEM_TYPE),
                field("only_items", PackField.FieldType.ID_LIST, SuggestSource.ITEM),
                field("only_tags", PackField.FieldType.STRING_LIST, SuggestSource.ITEM_TAG)
            );
            case ATTRI_EFFECT -> List.of(
                field("attributes", PackField.FieldType.ATTRIBUTE_LIST, SuggestSource.ATTRIBUTE),
                field("particle", PackField.FieldType.ID, SuggestSource.PARTICLE),
                field("description_key", PackField.FieldType.STRING, SuggestSource.NONE),
                field("visible", PackField.FieldType.BOOL, SuggestSource.BOOL)
            );
            case DEFAULT_ITEM_ENTRY -> List.of(
                field("items", PackField.FieldType.ID_LIST, SuggestSource.ITEM),
                field("entries", PackField.FieldType.ID_LIST, SuggestSource.ENTRY),
                field("level", PackField.FieldType.INT, SuggestSource.NONE)
            );
            case DYNAMIC_ATTRIBUTE -> List.of(
                field("min", PackField.FieldType.DOUBLE, SuggestSource.NONE),
                field("max", PackField.FieldType.DOUBLE, SuggestSource.NONE),
                field("default", PackField.FieldType.DOUBLE, SuggestSource.NONE)
            );
        };
    }

    /**
     * Returns null for a null kind, for a null or blank path, and for a path with no known field.
     */
    public static PackField resolve(PackKind kind, String path) {
        if (kind == null || path == null || path.isBlank()) {
            return null;
        }
        // Removes each ".<digits>" segment that is followed by a dot or by the end. For example,
        // "levels.2.attributes.0" becomes "levels.attributes", and "slots.1" becomes "slots".
        String normalized = path.trim().replaceAll("\\.\\d+(?=\\.|$)", "");
        // This branch is taken for any kind, not only SUIT. A bare "levels" has no dot, so it
        // skips this branch and is found in the field list instead.
        if (normalized.startsWith("levels.")) {
            String sub = normalized.substring("levels.".length());
            // Only one level below a suit level is known. For example,
            // "levels.0.attributes.0.amount" normalizes to sub "attributes.amount", which falls to
            // default and yields null.
            return switch (sub) {
                case "pieces" -> field("pieces", PackField.FieldType.INT, SuggestSource.NONE);
                case "trigger" -> field("trigger", PackField.FieldType.ID, SuggestSource.TRIGGER);
                case "attributes" -> field("attributes", PackField.FieldType.ATTRIBUTE_LIST, SuggestSource.ATTRIBUTE);
                case "effects" -> field("effects", PackField.FieldType.EFFECT_LIST, SuggestSource.EFFECT);
                case "commands" -> field("commands", PackField.FieldType.STRING_LIST, SuggestSource.NONE);
                case "special_effects" -> field("special_effects", PackField.FieldType.ID_LIST, SuggestSource.SPECIAL);
                default -> null;
            };
        }
        // Tries both the trimmed path and its index-free form. A path that reaches inside a list
        // element, such as "attributes.0.amount", normalizes to "attributes.amount", matches no
        // key and returns null.
        for (PackField field : kind.fields()) {
            if (field.key().equals(path.trim()) || field.key().equals(normalized)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Parses a fresh empty object on each call, so every caller gets its own instance.
     */
    public JsonElement emptyJson() {
        return JsonParser.parseString("{}");
    }

    /**
     * An empty Optional means the codec accepted the JSON. Otherwise the result holds the codec's
     * error message, cut to 240 characters.
     */
    public Optional<String> invalid(JsonElement json) {
        // Java null, and any element that is not an object such as an array, a primitive or
        // JsonNull, is rejected before the codec runs.
        if (json == null || !json.isJsonObject()) {
            return Optional.of("JSON 必须是对象");
        }
        // The decoded value is discarded. Any error, even one that carries a partial result, makes
        // the document invalid.
        DataResult<?> result = codec.parse(JsonOps.INSTANCE, json);
        return result.error().map(error -> {
            String message = error.message();
            // For example, a 300-character message keeps only its first 240 characters.
            return message.length() > 240 ? message.substring(0, 240) : message;
        });
    }

    private static PackField field(String key, PackField.FieldType type, SuggestSource source) {
        return new PackField(key, type, source);
    }
}
