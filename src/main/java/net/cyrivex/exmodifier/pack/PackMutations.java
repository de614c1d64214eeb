package net.cyrivex.exmodifier.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Structural edits on pack JSON documents, addressed by dotted paths such as
 * {@code levels.3.stats} or {@code attributes.0.amount}.
 *
 * Paths always descend: object keys by name, array slots by index. The last segment names the slot
 * being written. When creating, a missing intermediate is created, and an array or map slot holding
 * a value of the wrong type is replaced.
 */
public final class PackMutations {

    private PackMutations() {}

    public static JsonObject object(JsonElement element) {
        // A null or non-object element gives a new detached object; edits to it do not reach the
        // element passed in.
        return element == null || !element.isJsonObject() ? new JsonObject() : element.getAsJsonObject();
    }

    /** Set the slot at {@code path}, creating whatever is missing along the way. */
    public static void set(JsonObject root, String path, JsonElement value) {
        // Runs before the path is resolved, so a "levels.N..." path lands in a real level with
        // pieces and trigger. Otherwise descend() would pad the array with bare containers.
        ensureSuitLevel(root, path);
        Slot slot = slot(root, path, true);
        if (slot == null) return;
        slot.put(value);
    }

    /**
     * Append a value to the array at {@code path}. A value equal to a primitive already in the array
     * is not added again.
     */
    public static void add(JsonObject root, String path, JsonElement value) {
        ensureSuitLevel(root, path);
        JsonArray array = array(root, path, true);
        if (array == null || value == null) return;
        // Only primitives in the array are compared. An object or array value is matched by its
        // JSON text against those primitives, so an equal object already present does not stop the
        // append.
        String key = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        for (JsonElement present : array) {
            if (present.isJsonPrimitive() && present.getAsString().equals(key)) return;
        }
        array.add(value);
    }

    /**
     * Remove from the array at {@code path}. {@code valueOrIndex} may be an index or a value; an
     * object element matches on its {@code attribute} or {@code effect} field.
     */
    public static boolean remove(JsonObject root, String path, String valueOrIndex) {
        JsonArray array = array(root, path, false);
        if (array == null || valueOrIndex == null) return false;

        Integer index = tryIndex(valueOrIndex);
        // The digit check keeps "-1" or "+1" from counting as indexes. An index beyond the array
        // falls through to value matching, e.g. "5" on a three-element array removes a primitive
        // "5".
        if (index != null && index >= 0 && index < array.size() && valueOrIndex.matches("\\d+")) {
            array.remove((int) index);
            return true;
        }

        // Only the first matching element is removed.
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            if (element.isJsonPrimitive() && element.getAsString().equals(valueOrIndex)) {
                array.remove(i);
                return true;
            }
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (valueOrIndex.equals(text(object, "attribute"))
                        || valueOrIndex.equals(text(object, "effect"))) {
                    array.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /** Set one key of the map at {@code path}. */
    public static void putMap(JsonObject root, String path, String key, JsonElement value) {
        ensureSuitLevel(root, path);
        JsonObject map = map(root, path, true);
        // The map has already been created at this point, so a rejected key still leaves an empty
        // map at the path.
        if (map == null || key == null || key.isBlank()) return;
        map.add(key, value);
    }

    public static boolean removeMap(JsonObject root, String path, String key) {
        JsonObject map = map(root, path, false);
        if (map == null || key == null || !map.has(key)) return false;
        map.remove(key);
        return true;
    }

    /** Append an attribute entry with its amount and optional per-level amount, operation and expression. */
    public static void addAttribute(JsonObject root, String path, String attribute,
                                    double amount, double perLevel, String operation, String expression) {
        ensureSuitLevel(root, path);
        JsonArray array = array(root, path, true);
        if (array == null) return;
        JsonObject stat = new JsonObject();
        stat.addProperty("attribute", attribute);
        stat.addProperty("amount", amount);
        // A zero per-level amount is left out of the entry, not written as 0.
        if (perLevel != 0) stat.addProperty("amount_per_level", perLevel);
        if (operation != null && !operation.isBlank()) stat.addProperty("operation", operation);
        if (expression != null && !expression.isBlank()) stat.addProperty("expression", expression);
        array.add(stat);
    }

    /** Append a status effect entry. */
    public static void addEffect(JsonObject root, String path, String effect,
                                 int duration, int amplifier, boolean ambient, boolean visible) {
        ensureSuitLevel(root, path);
        JsonArray array = array(root, path, true);
        if (array == null) return;
        JsonObject effectBlock = new JsonObject();
        effectBlock.addProperty("effect", effect);
        // Clamped: duration 0 becomes 1, amplifier -3 becomes 0.
        effectBlock.addProperty("duration", Math.max(1, duration));
        effectBlock.addProperty("amplifier", Math.max(0, amplifier));
        effectBlock.addProperty("ambient", ambient);
        effectBlock.addProperty("visible", visible);
        array.add(effectBlock);
    }

    /** Append a suit level: how many pieces it starts at, and what it upgrades on. */
    public static void addSuitLevel(JsonObject root, int pieces, String trigger) {
        JsonArray levels = array(root, "levels", true);
        JsonObject level = new JsonObject();
        level.addProperty("pieces", Math.max(1, pieces));
        // Same default trigger that ensureSuitLevel fills in.
        level.addProperty("trigger", trigger == null || trigger.isBlank() ? "exmodifier:tick" : trigger);
        levels.add(level);
    }

    /**
     * Set a scalar field at {@code path}, converted by the field's declared type. Returns false when
     * the value cannot be converted.
     */
    public static boolean setScalar(JsonObject root, PackField field, String path, String raw) {
        if (field == null || raw == null) return false;
        // Null when the text does not fit the type, so nothing is written for bad input.
        JsonElement value = scalar(field, raw);
        if (value == null) return false;
        set(root, path, value);
        return true;
    }

    public static JsonElement scalar(PackField field, String raw) {
        // Input is trimmed first: " 12 " for an INT field gives 12. BOOL accepts only "true" or
        // "false" in any case, so "yes" is rejected.
        String value = raw.trim();
        try {
            return switch (field.type()) {
                case INT -> new JsonPrimitive(Integer.parseInt(value));
                case FLOAT -> new JsonPrimitive(Float.parseFloat(value));
                case DOUBLE -> new JsonPrimitive(Double.parseDouble(value));
                case BOOL -> "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)
                        ? new JsonPrimitive(Boolean.parseBoolean(value)) : null;
                case COLOR -> {
                    Integer color = PackIds.color(value);
                    yield color == null ? null : new JsonPrimitive(color);
                }
                // Text that is empty after trimming is rejected for strings and ids.
                case STRING, ID -> value.isEmpty() ? null : new JsonPrimitive(value);
                default -> null;
            };
        } catch (NumberFormatException error) {
            return null;
        }
    }

    /** The string members of the array at {@code path}. */
    public static List<String> strings(JsonObject root, String path) {
        JsonArray array = array(root, path, false);
        if (array == null) return List.of();
        List<String> out = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.isJsonPrimitive()) out.add(element.getAsString());
        }
        return out;
    }

    /**
     * When a path {@code levels.N...} reaches a suit level that does not exist yet, the level (and
     * any missing ones before it) is created with {@code pieces} and a {@code trigger}; an existing
     * level missing either gets it filled in.
     */
    private static void ensureSuitLevel(JsonObject root, String path) {
        if (path == null || !path.startsWith("levels.")) return;
        String[] parts = path.split("\\.");
        // Only a plain digit segment after "levels" counts; "levels.x" is left alone.
        if (parts.length < 2 || !parts[1].matches("\\d+")) return;
        int index = Integer.parseInt(parts[1]);
        JsonArray levels = array(root, "levels", true);
        // Padding gives each new level pieces equal to its position plus one. For example,
        // "levels.2.stats" on an empty array creates levels with pieces 1, 2 and 3.
        while (levels.size() <= index) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("pieces", levels.size() + 1);
            fresh.addProperty("trigger", "exmodifier:tick");
            levels.add(fresh);
        }
        // A non-object at the level's slot is replaced outright by a fresh level.
        if (!levels.get(index).isJsonObject()) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("pieces", index + 1);
            fresh.addProperty("trigger", "exmodifier:tick");
            levels.set(index, fresh);
            return;
        }
        JsonObject level = levels.get(index).getAsJsonObject();
        // Values already present on the level are kept; only missing ones are filled in.
        if (!level.has("pieces")) level.addProperty("pieces", index + 1);
        if (!level.has("trigger")) level.addProperty("trigger", "exmodifier:tick");
    }

    /* ---- path resolution ---- */

    private static JsonArray array(JsonObject root, String path, boolean create) {
        Slot slot = slot(root, path, create);
        if (slot == null) return null;
        JsonElement value = slot.get();
        // When creating, a value of the wrong type is replaced by an empty array, and its old
        // content is lost. When not creating, the caller gets null instead.
        if (value == null || value.isJsonNull() || !value.isJsonArray()) {
            if (!create) return null;
            value = new JsonArray();
            slot.put(value);
        }
        return value.getAsJsonArray();
    }

    private static JsonObject map(JsonObject root, String path, boolean create) {
        Slot slot = slot(root, path, create);
        if (slot == null) return null;
        JsonElement value = slot.get();
        if (value == null || value.isJsonNull() || !value.isJsonObject()) {
            if (!create) return null;
            value = new JsonObject();
            slot.put(value);
        }
        return value.getAsJsonObject();
    }

    /** The parent of {@code path}'s last segment, addressed so it can be read or written. */
    private static Slot slot(JsonObject root, String path, boolean create) {
        // Resolves only up to the parent; the last segment itself is never created here.
        if (root == null || path == null || path.isBlank()) return null;
        String[] parts = path.split("\\.");
        JsonElement cursor = root;

        for (int i = 0; i < parts.length - 1; i++) {
            // The next segment decides the container built for a missing step: a digit makes an
            // array, anything else an object. For example, "a.0.b" makes "a" an array and its slot
            // 0 an object.
            cursor = descend(cursor, parts[i], parts[i + 1], create);
            if (cursor == null) return null;
        }

        String last = parts[parts.length - 1];
        // A digit segment under an object is used as a plain key, e.g. "3".
        if (cursor.isJsonArray() && last.matches("\\d+")) {
            return new Slot(null, cursor.getAsJsonArray(), Integer.parseInt(last));
        }
        if (!cursor.isJsonObject()) return null;
        return new Slot(cursor.getAsJsonObject(), null, last);
    }

    private static JsonElement descend(JsonElement cursor, String part, String next, boolean create) {
        boolean indexedNext = next.matches("\\d+");
        if (part.matches("\\d+")) {
            if (cursor == null || !cursor.isJsonArray()) return null;
            JsonArray array = cursor.getAsJsonArray();
            int index = Integer.parseInt(part);
            if (index < 0) return null;
            // Missing slots up to the index are padded with containers of the kind the next
            // segment needs.
            if (index >= array.size()) {
                if (!create) return null;
                while (array.size() <= index) {
                    array.add(indexedNext ? new JsonArray() : new JsonObject());
                }
            }
            return array.get(index);
        }
        if (cursor == null || !cursor.isJsonObject()) return null;
        JsonObject object = cursor.getAsJsonObject();
        // A JSON null counts as missing. An existing primitive is not replaced, and the next step
        // then yields null and the edit is dropped.
        if (!object.has(part) || object.get(part).isJsonNull()) {
            if (!create) return null;
            object.add(part, indexedNext ? new JsonArray() : new JsonObject());
        }
        return object.get(part);
    }

    private static Integer tryIndex(String value) {
        try { return Integer.parseInt(value); } catch (NumberFormatException error) { return null; }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive()
                ? object.get(key).getAsString() : "";
    }

    /** A place inside a tree, from which the value it holds can be read and replaced. */
    private static final class Slot {
        private final JsonObject object;
        private final JsonArray array;
        private final String key;
        private final int index;

        /**
         * Index slot: key stays null and only the array is used.
         */
        private Slot(JsonObject object, JsonArray array, int index) {
            this.object = object;
            this.array = array;
            this.index = index;
            this.key = null;
        }

        /**
         * Key slot: index is -1 and only the object is used.
         */
        private Slot(JsonObject object, JsonArray array, String key) {
            this.object = object;
            this.array = array;
            this.index = -1;
            this.key = key;
        }

        private JsonElement get() {
            // An index past the end reads as no value.
            if (array != null) return index < 0 || index >= array.size() ? null : array.get(index);
            return object.has(key) ? object.get(key) : null;
        }

        private void put(JsonElement value) {
            if (array != null) {
                while (array.size() <= index) array.add(new JsonObject());
                array.set(index, value);
                return;
            }
            object.add(key, value);
        }
    }
}
