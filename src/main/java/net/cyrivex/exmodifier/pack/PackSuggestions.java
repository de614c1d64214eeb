/*
 * Supplies the candidate lists used for key and value completion: fixed option lists, a merge of
 * registry ids, extra ids and pack-defined keys tagged with their source, a case-insensitive
 * substring filter, and the dotted key paths of a pack JSON. merge and filter share matches and
 * rank, so both put prefix hits before namespace-suffix hits before plain substring hits, then
 * break ties by source and the id's natural string order.
 */
package net.cyrivex.exmodifier.pack;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 键名补全的共用源数据: 枚举列表与"注册表+包中已有键"的合并、模糊过滤 */
public final class PackSuggestions {
    private PackSuggestions() {}

    /** 修饰器操作 */
    public static List<String> operations() {
        return List.of("add_value", "add_multiplied_base", "add_multiplied_total");
    }

    /** 上浮事件 */
    public static List<String> upEvents() {
        return List.of("KILL", "ATTACK", "ON_HURT");
    }

    /** 常用触发器 id */
    public static List<String> triggers() {
        return List.of("exmodifier:tick", "exmodifier:attack", "exmodifier:on_hurt", "exmodifier:kill",
                "exmodifier:die", "exmodifier:swing", "exmodifier:crit", "exmodifier:dig", "exmodifier:dodge",
                "exmodifier:swim", "exmodifier:in_lava", "exmodifier:shoot");
    }

    /** 补全来源标签: registered=注册表, pack=数据包内定义的键, both=两者皆有, other=其他来源 */
    public enum Origin { REGISTERED, PACK, BOTH, OTHER }
    /** 带来源的补全项: id 为补全文本, origin 为其来源 */
    public record Hit(String id, Origin origin) {}

    /** 布尔补全 */
    public static List<String> booleans() {
        return List.of("true", "false");
    }

    /** 合并注册表 id、其他来源 id 与数据包键, 按"前缀>命名空间后缀>包含"+来源优先排序, limit 限制条数(<=0 不限) */
    public static List<Hit> merge(Collection<String> registered, Collection<String> pack,
            Collection<String> extra, String typed, int limit) {
        // Insertion order matters here: registered first, then extra, then pack. An id found in
        // both registered and extra ends as BOTH, any id also found in pack ends as BOTH, and a
        // pack-only id stays PACK. Keys are case-sensitive, so "A:x" and "a:x" stay separate
        // entries.
        Map<String, Origin> map = new LinkedHashMap<>();
        if (registered != null) {
            for (String id : registered) {
                put(map, id, Origin.REGISTERED);
            }
        }
        if (extra != null) {
            for (String id : extra) {
                put(map, id, Origin.OTHER);
            }
        }
        if (pack != null) {
            for (String id : pack) {
                put(map, id, Origin.PACK);
            }
        }
        // The needle is trimmed and lowercased once. A null or blank input matches every id.
        String needle = typed == null ? "" : typed.trim().toLowerCase(Locale.ROOT);
        // A limit of zero or less means no cap.
        int cap = limit <= 0 ? Integer.MAX_VALUE : limit;
        // Example with needle "att": "attack_speed" from the pack ranks 0+0=0 and
        // "exmodifier:attack" from the registry ranks 10+3=13, so the pack key comes first.
        return map.entrySet().stream()
                .filter(e -> matches(e.getKey(), needle))
                .sorted(Comparator.<Map.Entry<String, Origin>>comparingInt(
                                e -> rank(e.getKey(), e.getValue(), needle))
                        .thenComparing(Map.Entry::getKey))
                .limit(cap)
                .map(e -> new Hit(e.getKey(), e.getValue()))
                .toList();
    }

    /** 合并三种来源的 id(不带来源标签) */
    public static List<String> ids(Collection<String> registered, Collection<String> pack, Collection<String> extra) {
        // With an empty needle every id scores 20, so order is purely by source (pack, both,
        // other, registered) and then alphabetical.
        return merge(registered, pack, extra, "", Integer.MAX_VALUE).stream().map(Hit::id).toList();
    }

    /** 给定候选列表, 按前缀/包含模糊过滤并排序 */
    public static List<String> filter(Collection<String> values, String typed, int limit) {
        if (values == null) {
            return List.of();
        }
        String needle = typed == null ? "" : typed.trim().toLowerCase(Locale.ROOT);
        int cap = limit <= 0 ? Integer.MAX_VALUE : limit;
        // Null values are dropped and duplicates are kept. Every value is ranked as REGISTERED, so
        // the constant bonus leaves only match quality and string order to decide.
        return values.stream()
                .filter(v -> v != null && matches(v, needle))
                .sorted(Comparator.<String>comparingInt(v -> rank(v, Origin.REGISTERED, needle))
                        .thenComparing(v -> v))
                .limit(cap)
                .toList();
    }

    /**
     * 列出某种数据包 JSON 中可补全的键路径(套装额外列出 levels.N.* 路径, 至少一级)。
     */
    public static List<String> fieldPaths(PackKind kind, JsonElement json) {
        List<String> paths = new ArrayList<>();
        // Static keys come first, in the order the kind's field list yields them.
        for (PackField f : kind.fields()) {
            paths.add(f.key());
        }
        if (kind == PackKind.SUIT) {
            int count = 0;
            // A missing levels member, a non-object root or a non-array levels value leaves count
            // at 0.
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has("levels")
                    && json.getAsJsonObject().get("levels").isJsonArray()) {
                count = json.getAsJsonObject().getAsJsonArray("levels").size();
            }
            // At least one level is listed, so an empty suit still gets the levels.0.* paths. A
            // suit with 3 levels adds 3 × 6 = 18 paths.
            int shown = Math.max(count, 1);
            for (int i = 0; i < shown; i++) {
                paths.add("levels." + i + ".pieces");
                paths.add("levels." + i + ".trigger");
                paths.add("levels." + i + ".attributes");
                paths.add("levels." + i + ".effects");
                paths.add("levels." + i + ".commands");
                paths.add("levels." + i + ".special_effects");
            }
        }
        return paths;
    }

    private static void put(Map<String, Origin> map, String id, Origin incoming) {
        // Null and blank ids are skipped, so they never become candidates.
        if (id == null || id.isBlank()) {
            return;
        }
        map.merge(id, incoming, PackSuggestions::combine);
    }

    /**
     * When an id is seen again, the same origin is kept. PACK or REGISTERED meeting a different
     * origin gives BOTH, and so does OTHER arriving onto REGISTERED. The final return is reached
     * only when OTHER arrives onto PACK, an order merge never produces.
     */
    private static Origin combine(Origin current, Origin incoming) {
        if (current == incoming) {
            return current;
        }
        if (incoming == Origin.PACK && current != Origin.PACK) {
            return Origin.BOTH;
        }
        if (incoming == Origin.REGISTERED && current != Origin.REGISTERED) {
            return Origin.BOTH;
        }
        if (incoming == Origin.OTHER && current == Origin.REGISTERED) {
            return Origin.BOTH;
        }
        if (current == Origin.BOTH) {
            return Origin.BOTH;
        }
        return incoming;
    }

    private static boolean matches(String id, String needle) {
        // A case-insensitive substring test. An empty needle accepts all ids.
        return needle.isEmpty() || id.toLowerCase(Locale.ROOT).contains(needle);
    }

    /**
     * Lower ranks sort first. The match score (0 for a prefix, 10 when the needle follows a colon,
     * 20 otherwise or with no needle) is added to a source bonus of 0 to 3, which can only reorder
     * ids within the same match tier.
     */
    private static int rank(String id, Origin origin, String needle) {
        String lower = id.toLowerCase(Locale.ROOT);
        int score;
        if (needle.isEmpty()) {
            score = 20;
        } else if (lower.startsWith(needle)) {
            score = 0;
        } else if (lower.contains(":" + needle)) {
            score = 10;
        } else {
            score = 20;
        }
        // Pack keys are preferred, then BOTH, then OTHER, and plain registry ids come last.
        int sourceBonus = switch (origin) {
            case REGISTERED -> 3;
            case PACK -> 0;
            case BOTH -> 1;
            case OTHER -> 2;
        };
        return score + sourceBonus;
    }
}
