/*
 * Declares each COMMON setting once on a shared builder, with its default and, for numbers, its
 * accepted range, then builds SPEC from those entries. The rest of the mod reads the public static
 * fields and never the spec values directly. load runs on both the loading and the reloading
 * config events and overwrites every field from the spec, so the fields and the spec stay in step.
 */
package net.cyrivex.exmodifier;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The COMMON config; its values are copied into the static fields each time it loads or reloads. */
public final class Config {
    /**
     * The one builder that every define below uses. Static initializers run top to bottom, so
     * every entry exists before SPEC is built from it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue REFINE_SYSTEM = BUILDER
            .comment("Enable refining (anvil refine, refine stars and their attribute bonus).")
            .define("refineSystem", true);
    private static final ModConfigSpec.ConfigValue<String> REFINE_ATTRIBUTE = BUILDER
            .comment("Attribute raised by refine stars on the main-hand item.")
            .define("refineAttribute", "minecraft:generic.attack_damage");
    private static final ModConfigSpec.DoubleValue REFINE_EFFECT = BUILDER
            .comment("Bonus per refine star (multiplied base) when the item's quality sets none.")
            .defineInRange("refineEffect", 0.05, 0.0, 100.0);
    private static final ModConfigSpec.IntValue MAX_REFINE = BUILDER
            .comment("Refine stars allowed on any item; qualities and refine records may allow more.")
            .defineInRange("maxRefine", 10, 0, 1000);
    private static final ModConfigSpec.BooleanValue CAN_USE_SAME_ITEM_REFINE = BUILDER
            .comment("Allow refining an item with another of the same item.")
            .define("canUseSameItemRefine", true);
    private static final ModConfigSpec.BooleanValue REFINE_NEED_SAME_STAR = BUILDER
            .comment("A same-item refine needs both items at the same star count.")
            .define("refineNeedSameStar", false);
    private static final ModConfigSpec.BooleanValue REFINE_ALWAYS_TOOLTIP = BUILDER
            .comment("Show the refine star row even on items with no stars.")
            .define("refineAlwaysTooltip", false);
    private static final ModConfigSpec.BooleanValue ENTRY_FOLD = BUILDER
            .comment("Fold the entry lines of a tooltip into a count until shift is held.")
            .define("entryFold", false);
    private static final ModConfigSpec.BooleanValue ENTRY_COLOR = BUILDER
            .comment("Colour entry lines in tooltips.")
            .define("entryColor", true);
    private static final ModConfigSpec.BooleanValue ENTRY_UNDER_LINE = BUILDER
            .comment("Underline entry lines in tooltips.")
            .define("entryUnderLine", false);
    private static final ModConfigSpec.BooleanValue REFRESH_REPLACE_OLD = BUILDER
            .comment("A wash drops every unlocked entry instead of keeping the material's keep_entries.")
            .define("refreshReplaceOld", false);
    private static final ModConfigSpec.BooleanValue ELEMENT_SYSTEM = BUILDER
            .comment("Enable element combat.")
            .define("elementSystem", true);
    /**
     * Range is 0 to 1000, and 0 turns item level tables off.
     */
    private static final ModConfigSpec.IntValue ADD_LEVEL_SYSTEM_COUNT = BUILDER
            .comment("Above 0, gear gets an item level table when it first earns XP.")
            .defineInRange("addLevelSystemCount", 1, 0, 1000);

    /**
     * Must stay after every define so that SPEC contains all of them.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Each field starts at its spec default, so code that reads it before the first load sees the
     * same value; a changed default must be changed in both places.
     */
    public static boolean refineSystem = true;
    public static String refineAttribute = "minecraft:generic.attack_damage";
    public static double refineEffect = 0.05;
    public static int maxRefine = 10;
    public static boolean canUseSameItemRefine = true;
    /**
     * Booleans without an initializer start false, which matches the false defaults of their spec
     * entries.
     */
    public static boolean refineNeedSameStar;
    public static boolean refineAlwaysTooltip;
    public static boolean entryFold;
    public static boolean entryColor = true;
    public static boolean entryUnderLine;
    public static boolean refreshReplaceOld;
    public static boolean elementSystem = true;
    public static int addLevelSystemCount = 1;

    private Config() {
    }

    /**
     * Registered for both the Loading and Reloading events in the mod's constructor, so a reloaded
     * config file is picked up without a restart.
     */
    static void load(ModConfigEvent event) {
        // Config events can carry other specs, and this identity check turns any other spec into a
        // no-op.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        // Each get() reads the value the loaded config holds now; the assignments are independent
        // of each other, so their order does not matter.
        refineSystem = REFINE_SYSTEM.get();
        refineAttribute = REFINE_ATTRIBUTE.get();
        refineEffect = REFINE_EFFECT.get();
        maxRefine = MAX_REFINE.get();
        canUseSameItemRefine = CAN_USE_SAME_ITEM_REFINE.get();
        refineNeedSameStar = REFINE_NEED_SAME_STAR.get();
        refineAlwaysTooltip = REFINE_ALWAYS_TOOLTIP.get();
        entryFold = ENTRY_FOLD.get();
        entryColor = ENTRY_COLOR.get();
        entryUnderLine = ENTRY_UNDER_LINE.get();
        refreshReplaceOld = REFRESH_REPLACE_OLD.get();
        elementSystem = ELEMENT_SYSTEM.get();
        addLevelSystemCount = ADD_LEVEL_SYSTEM_COUNT.get();
    }
}
