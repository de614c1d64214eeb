/*
 * Builds the Brigadier command tree for editing content packs and runs each command against the
 * PackStore that PackLiveIndex.store returns for the server. Most entry edits go through withDoc,
 * which reads the pack, kind and id arguments, loads the stored JSON document and hands it to an
 * Editor lambda. The lambda changes the document through PackMutations and writes it back with
 * store.upsert. Every executor reads arguments by name through arg, so the argument names in the
 * tree have to match the names the executors ask for. Suggestion providers read the same store and
 * the server registries so that completions reflect the packs as they are now.
 */
package net.cyrivex.exmodifier.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.cyrivex.exmodifier.content.command.TokenArgument;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * 包编辑命令：建包、删包、增删条目、逐字段改写并应用。各参数都带建议。
 */
public final class PackCommands {

    /**
     * Only static members are used, so no instance is ever made.
     */
    private PackCommands() {}

    /**
     * Returns a new "pack" literal with the full subtree attached, ready to register under any
     * parent node.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> packLiteral() {
        return fill(Commands.literal("pack"));
    }

    /**
     * Hangs every pack subcommand on the given literal and returns that literal. "create" without
     * a namespace passes an empty string. "apply" without a pack passes an empty string, which
     * apply turns into null. Under "edit", the whole entry() subtree sits below the "pack"
     * argument, so every entry executor and suggestion provider can read "pack".
     */
    public static LiteralArgumentBuilder<CommandSourceStack> fill(LiteralArgumentBuilder<CommandSourceStack> root) {
        return root
                .executes(ctx -> openOrHelp(ctx.getSource()))
                .then(Commands.literal("help").executes(ctx -> help(ctx.getSource())))
                .then(Commands.literal("gui").executes(ctx -> gui(ctx.getSource())))
                .then(Commands.literal("list").executes(ctx -> list(ctx.getSource())))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", TokenArgument.token())
                                .executes(ctx -> create(ctx, ""))
                                .then(Commands.argument("namespace", TokenArgument.token())
                                        .executes(ctx -> create(ctx, arg(ctx, "namespace"))))))
                .then(Commands.literal("delete")
                        .then(Commands.argument("pack", TokenArgument.token()).suggests(suggestPacks())
                                .executes(PackCommands::delete)))
                .then(Commands.literal("apply")
                        .executes(ctx -> apply(ctx, ""))
                        .then(Commands.argument("pack", TokenArgument.token()).suggests(suggestPacks())
                                .executes(ctx -> apply(ctx, arg(ctx, "pack")))))
                .then(Commands.literal("edit")
                        .then(Commands.argument("pack", TokenArgument.token()).suggests(suggestPacks())
                                .then(entry())));
    }

    /**
     * Builds the "entry" subtree. Each leaf names its arguments so that the shared executors find
     * them: "kind", "id", "field", then "value", "index" or "key". "take" and "attribute remove"
     * both call takeValue, with the last argument named "value" and "index" respectively. "level
     * add" defaults its trigger to "exmodifier:tick", and "attribute add" defaults per_level to 0.
     * "import" takes an optional "as" argument that sets the target id.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> entry() {
        return Commands.literal("entry")
                .then(Commands.literal("list")
                        .executes(ctx -> listEntries(ctx, null))
                        .then(Commands.argument("kind", TokenArgument.token()).suggests(suggestKinds())
                                .executes(ctx -> listEntries(ctx, kind(ctx)))))
                .then(Commands.literal("show").then(kindId(PackCommands::show)))
                .then(Commands.literal("new").then(kindId(PackCommands::createEntry, false)))
                .then(Commands.literal("remove").then(kindId(PackCommands::removeEntry, true)))
                .then(Commands.literal("import")
                        .then(Commands.argument("kind", TokenArgument.token()).suggests(suggestKinds())
                                .then(Commands.argument("id", TokenArgument.token()).suggests(suggestRegistered())
                                        .executes(PackCommands::importEntry)
                                        .then(Commands.argument("as", TokenArgument.token())
                                                .executes(PackCommands::importEntry)))))
                .then(Commands.literal("set").then(kindIdField("value", PackCommands::setValue)))
                .then(Commands.literal("add").then(kindIdField("value", PackCommands::addValue)))
                .then(Commands.literal("take").then(kindIdField("value", PackCommands::takeValue)))
                // 属性：先说往哪个字段加，字段本身要能点出来
                .then(Commands.literal("attribute")
                        .then(Commands.literal("add")
                                .then(afterPackId(Commands.argument("field", TokenArgument.token()).suggests(suggestFields())
                                        .then(Commands.argument("attribute", TokenArgument.token()).suggests(suggestSource(SuggestSource.ATTRIBUTE))
                                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                                        .then(Commands.argument("operation", TokenArgument.token()).suggests(suggestSource(SuggestSource.OPERATION))
                                                                .executes(ctx -> attribute(ctx, 0D))
                                                                .then(Commands.argument("per_level", DoubleArgumentType.doubleArg())
                                                                        .executes(ctx -> attribute(ctx, DoubleArgumentType.getDouble(ctx, "per_level"))))))))))
                        .then(Commands.literal("remove").then(kindIdField("index", PackCommands::takeValue))))
                .then(Commands.literal("effect")
                        .then(Commands.literal("add")
                                .then(afterPackId(Commands.argument("field", TokenArgument.token()).suggests(suggestFields())
                                        .then(Commands.argument("effect", TokenArgument.token()).suggests(suggestSource(SuggestSource.EFFECT))
                                                .then(Commands.argument("duration", IntegerArgumentType.integer(1))
                                                        .then(Commands.argument("amplifier", IntegerArgumentType.integer(0))
                                                                .executes(PackCommands::effect))))))))
                // 档位
                .then(Commands.literal("level")
                        .then(Commands.literal("add")
                                .then(Commands.argument("id", TokenArgument.token()).suggests(suggestSuitIds())
                                        .then(Commands.argument("pieces", IntegerArgumentType.integer(1))
                                                .executes(ctx -> level(ctx, "exmodifier:tick"))
                                                .then(Commands.argument("trigger", TokenArgument.token()).suggests(suggestSource(SuggestSource.TRIGGER))
                                                        .executes(ctx -> level(ctx, arg(ctx, "trigger")))))))
                        .then(Commands.literal("remove")
                                .then(Commands.argument("id", TokenArgument.token()).suggests(suggestSuitIds())
                                        .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                                .executes(PackCommands::removeLevel)))))
                // 映射
                .then(Commands.literal("map")
                        .then(Commands.literal("put")
                                .then(afterPackId(Commands.argument("field", TokenArgument.token()).suggests(suggestFields())
                                        .then(Commands.argument("key", TokenArgument.token()).suggests(suggestValues())
                                                .then(Commands.argument("number", DoubleArgumentType.doubleArg())
                                                        .executes(PackCommands::mapPut))))))
                        .then(Commands.literal("remove").then(kindIdField("key", PackCommands::mapRemove))));
    }

    /**
     * Builds a "kind" argument followed by an "id" argument. The executor goes on the id node
     * only, so a command that stops after the kind has no executor. packIds picks the id
     * suggestions: ids already in the pack, or ids that could be created (see ids).
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> kindId(
            Function<CommandContext<CommandSourceStack>, Integer> action, boolean packIds) {
        RequiredArgumentBuilder<CommandSourceStack, String> id = Commands.argument("id", TokenArgument.token())
                .suggests(packIds ? suggestPackIds() : suggestNewIds());
        if (action != null) id.executes(action::apply);
        return Commands.argument("kind", TokenArgument.token()).suggests(suggestKinds()).then(id);
    }

    /**
     * Overload that suggests ids already in the pack. "show" uses it because it only reads an
     * existing entry.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> kindId(
            Function<CommandContext<CommandSourceStack>, Integer> action) {
        return kindId(action, true);
    }

    /**
     * Builds kind, then id (suggesting ids already in the pack), then the given builder. The
     * subtrees for attribute, effect and map use it because their field is followed by more
     * arguments.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> afterPackId(ArgumentBuilder<CommandSourceStack, ?> next) {
        RequiredArgumentBuilder<CommandSourceStack, String> id =
                Commands.argument("id", TokenArgument.token()).suggests(suggestPackIds()).then(next);
        return Commands.argument("kind", TokenArgument.token()).suggests(suggestKinds()).then(id);
    }

    /**
     * Builds kind, id, field, then one token argument called valueName. The executor only runs
     * once all four are given. valueName must be the name the action reads: "value" for
     * set/add/take, "index" for attribute remove, "key" for map remove.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> kindIdField(
            String valueName, Function<CommandContext<CommandSourceStack>, Integer> action) {
        return afterPackId(Commands.argument("field", TokenArgument.token()).suggests(suggestFields())
                .then(Commands.argument(valueName, TokenArgument.token()).suggests(suggestValues())
                        .executes(action::apply)));
    }

    // ---- 包与整表 ----

    private static int openOrHelp(CommandSourceStack source) {
        // The bare command opens the editor for players and falls back to the help text for any
        // other source, such as the console.
        return source.getEntity() instanceof ServerPlayer ? gui(source) : help(source);
    }

    /**
     * Sends each help line as its own success message and returns 1.
     */
    private static int help(CommandSourceStack source) {
        String[] lines = {
                "/exmodifier pack gui  打开可视化编辑器",
                "/exmodifier pack create <包名> [命名空间]",
                "/exmodifier pack edit <包> entry new <类型> <id>",
                "/exmodifier pack edit <包> entry add <类型> <id> <字段> <值>",
                "字段值会提示已注册词条，以及本包里还没重载的词条",
                "/exmodifier pack edit <包> entry attribute add <类型> <id> <字段> <属性> <数值> <运算> [每级]",
                "/exmodifier pack apply <包>"
        };
        for (String line : lines) {
            source.sendSuccess(() -> Component.literal(line), false);
        }
        return 1;
    }

    /**
     * The editor can only be opened for a ServerPlayer entity. Any other source gets a translated
     * failure and the result 0.
     */
    private static int gui(CommandSourceStack source) {
        if (source.getEntity() instanceof ServerPlayer player) {
            PackNetwork.open(player);
            return 1;
        }
        source.sendFailure(Component.translatable("command.exmodifier.pack.player_only"));
        return 0;
    }

    /**
     * The command result is the number of packs, so it is 0 when there are none. In that case the
     * message shows "-" in place of an empty join.
     */
    private static int list(CommandSourceStack source) {
        List<String> packs = PackLiveIndex.store(source.getServer()).packs();
        source.sendSuccess(() -> Component.translatable("command.exmodifier.pack.list",
                packs.isEmpty() ? "-" : String.join(", ", packs)), false);
        return packs.size();
    }

    /**
     * namespace is "" when the optional argument was left out. How an empty namespace is treated
     * is up to the store's create method.
     */
    private static int create(CommandContext<CommandSourceStack> ctx, String namespace) {
        return feedback(ctx.getSource(), PackLiveIndex.store(ctx.getSource().getServer()).create(arg(ctx, "name"), namespace));
    }

    /**
     * The store decides what happens when the pack does not exist. Its PackResult is reported
     * through feedback.
     */
    private static int delete(CommandContext<CommandSourceStack> ctx) {
        return feedback(ctx.getSource(), PackLiveIndex.store(ctx.getSource().getServer()).delete(arg(ctx, "pack")));
    }

    /**
     * A blank pack name is passed on as null. The calling player is passed when there is one, and
     * null for other sources.
     */
    private static int apply(CommandContext<CommandSourceStack> ctx, String pack) {
        return feedback(ctx.getSource(), PackApply.apply(ctx.getSource().getServer(),
                pack.isBlank() ? null : pack,
                ctx.getSource().getEntity() instanceof ServerPlayer player ? player : null));
    }

    // ---- 条目 ----

    private static int listEntries(CommandContext<CommandSourceStack> ctx, PackKind kind) {
        PackStore store = PackLiveIndex.store(ctx.getSource().getServer());
        String pack = arg(ctx, "pack");
        List<String> lines = new ArrayList<>();
        for (var doc : store.load(pack).documents()) {
            if (kind == null || doc.kind() == kind) {
                lines.add(doc.kind().folder() + " " + doc.id());
            }
        }
        ctx.getSource().sendSuccess(() -> Component.literal(lines.isEmpty() ? "(空)" : String.join("\n", lines)), false);
        return lines.size();
    }

    /**
     * Prints the raw JSON of an existing entry. The ok result carries the id, so feedback echoes
     * the id in a second message.
     */
    private static int show(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            ctx.getSource().sendSuccess(() -> Component.literal(json.toString()), false);
            return PackResult.ok(id.toString());
        });
    }

    /**
     * Does not use withDoc because the entry need not exist yet. The id is qualified against the
     * pack's namespace, and the kind's empty template is stored with upsert.
     */
    private static int createEntry(CommandContext<CommandSourceStack> ctx) {
        PackStore store = PackLiveIndex.store(ctx.getSource().getServer());
        PackKind kind = kind(ctx);
        ResourceLocation id = PackIds.qualify(arg(ctx, "id"), store.namespace(arg(ctx, "pack")));
        if (kind == null || id == null) {
            return fail(ctx.getSource(), "类型或 ID 不合法");
        }
        return feedback(ctx.getSource(), store.upsert(arg(ctx, "pack"), kind, id, kind.emptyJson()));
    }

    /**
     * Goes through withDoc, so the entry must exist as a JSON object before it can be removed. The
     * loaded json itself is not used.
     */
    private static int removeEntry(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> store.remove(pack, kind, id));
    }

    /**
     * Copies registered content into the pack. The id is found with resolveRegistered and exported
     * as JSON. It is stored under the same id, or under "as" qualified against the pack namespace.
     * Because arg returns "" when "as" was not given, both import branches share this method.
     * Example: importing foo into a pack with namespace mypack may find exmodifier:foo, and adding
     * "as bar" would store the copy under the pack-qualified bar.
     */
    private static int importEntry(CommandContext<CommandSourceStack> ctx) {
        PackStore store = PackLiveIndex.store(ctx.getSource().getServer());
        PackKind kind = kind(ctx);
        if (kind == null) {
            return fail(ctx.getSource(), "未知类型");
        }
        ResourceLocation from = resolveRegistered(ctx, kind, arg(ctx, "id"));
        JsonElement exported = from == null ? null
                : PackLiveIndex.export(ctx.getSource().getServer().registryAccess(), kind, from);
        if (exported == null) {
            return fail(ctx.getSource(), "已注册内容里没有这个 ID");
        }
        String as = arg(ctx, "as");
        ResourceLocation target = as.isBlank() ? from : PackIds.qualify(as, store.namespace(arg(ctx, "pack")));
        if (target == null) {
            return fail(ctx.getSource(), "目标 ID 不合法");
        }
        return feedback(ctx.getSource(), store.upsert(arg(ctx, "pack"), kind, target, exported));
    }

    // ---- 字段级改写 ----

    private static int setValue(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            String path = arg(ctx, "field");
            PackField field = PackKind.resolve(kind, path);
            if (field == null) {
                return PackResult.fail("未知字段");
            }
            if (field.isList() || field.isMap() || field.type() == PackField.FieldType.ATTRIBUTE_LIST
                    || field.type() == PackField.FieldType.EFFECT_LIST
                    || field.type() == PackField.FieldType.SUIT_LEVEL_LIST) {
                return PackResult.fail("列表或属性请用 add / attribute / effect / map / level");
            }
            JsonObject object = PackMutations.object(json);
            String value = resolveRef(ctx, field.source(), arg(ctx, "value"));
            if (value == null) {
                return PackResult.fail("引用不唯一，请补全命名空间");
            }
            if (!PackMutations.setScalar(object, field, path, value)) {
                return PackResult.fail("值无法解析");
            }
            return store.upsert(pack, kind, id, object);
        });
    }

    /**
     * Appends one element, but only to fields typed ID_LIST or STRING_LIST. The element is the
     * resolveRef result, stored as a JSON string primitive.
     */
    private static int addValue(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            String path = arg(ctx, "field");
            PackField field = PackKind.resolve(kind, path);
            if (field == null || (field.type() != PackField.FieldType.ID_LIST
                    && field.type() != PackField.FieldType.STRING_LIST)) {
                return PackResult.fail("add 只用于 ID 列表或字符串列表");
            }
            String value = resolveRef(ctx, field.source(), arg(ctx, "value"));
            if (value == null) {
                return PackResult.fail("引用不唯一，请补全命名空间");
            }
            JsonObject object = PackMutations.object(json);
            PackMutations.add(object, path, new JsonPrimitive(value));
            return store.upsert(pack, kind, id, object);
        });
    }

    /**
     * Shared by "take" and "attribute remove". On the attribute branch there is no "value"
     * argument, so arg gives "" and the "index" argument is used instead. PackMutations.remove
     * gets the raw text and reports whether anything was removed.
     */
    private static int takeValue(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            String path = arg(ctx, "field");
            String raw = arg(ctx, "value").isBlank() ? arg(ctx, "index") : arg(ctx, "value");
            JsonObject object = PackMutations.object(json);
            if (!PackMutations.remove(object, path, raw)) {
                return PackResult.fail("没有这项");
            }
            return store.upsert(pack, kind, id, object);
        });
    }

    /**
     * Adds an attribute entry to a field typed ATTRIBUTE_LIST. perLevel is 0 when the optional
     * argument is missing. The attribute name goes through resolveRef with the ATTRIBUTE source,
     * so a short name with one match, or none, is expanded. The operation string is passed on
     * exactly as typed.
     */
    private static int attribute(CommandContext<CommandSourceStack> ctx, double perLevel) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            String path = arg(ctx, "field");
            PackField field = PackKind.resolve(kind, path);
            if (field == null || field.type() != PackField.FieldType.ATTRIBUTE_LIST) {
                return PackResult.fail("不是属性列表");
            }
            String attribute = resolveRef(ctx, SuggestSource.ATTRIBUTE, arg(ctx, "attribute"));
            if (attribute == null) {
                return PackResult.fail("属性不唯一");
            }
            JsonObject object = PackMutations.object(json);
            PackMutations.addAttribute(object, path, attribute, DoubleArgumentType.getDouble(ctx, "amount"),
                    perLevel, arg(ctx, "operation"), "");
            return store.upsert(pack, kind, id, object);
        });
    }

    /**
     * Adds an effect entry to a field typed EFFECT_LIST. The argument types already make duration
     * at least 1 and amplifier at least 0. The effect name is expanded through resolveRef with the
     * EFFECT source.
     */
    private static int effect(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            String path = arg(ctx, "field");
            PackField field = PackKind.resolve(kind, path);
            if (field == null || field.type() != PackField.FieldType.EFFECT_LIST) {
                return PackResult.fail("不是效果列表");
            }
            String effect = resolveRef(ctx, SuggestSource.EFFECT, arg(ctx, "effect"));
            if (effect == null) {
                return PackResult.fail("效果不唯一");
            }
            JsonObject object = PackMutations.object(json);
            PackMutations.addEffect(object, path, effect, IntegerArgumentType.getInteger(ctx, "duration"),
                    IntegerArgumentType.getInteger(ctx, "amplifier"), false, false);
            return store.upsert(pack, kind, id, object);
        });
    }

    /**
     * Works on suit entries only, so there is no kind argument and withDoc is not used. The id is
     * qualified against the pack namespace and read as PackKind.SUIT. If resolveRef cannot settle
     * the trigger, the raw text is kept instead of failing. The default "exmodifier:tick" contains
     * a colon, so it is passed through unchanged.
     */
    private static int level(CommandContext<CommandSourceStack> ctx, String trigger) {
        PackStore store = PackLiveIndex.store(ctx.getSource().getServer());
        String pack = arg(ctx, "pack");
        ResourceLocation id = PackIds.qualify(arg(ctx, "id"), store.namespace(pack));
        JsonElement json = id == null ? null : store.read(pack, PackKind.SUIT, id).orElse(null);
        if (json == null) {
            return fail(ctx.getSource(), "套装不在包内");
        }
        String resolved = resolveRef(ctx, SuggestSource.TRIGGER, trigger);
        JsonObject object = PackMutations.object(json);
        PackMutations.addSuitLevel(object, IntegerArgumentType.getInteger(ctx, "pieces"),
                resolved == null ? trigger : resolved);
        return feedback(ctx.getSource(), store.upsert(pack, PackKind.SUIT, id, object));
    }

    /**
     * Removes a suit level by its position in the "levels" field. The integer index is turned into
     * text for PackMutations.remove, and a false return means no level was at that index.
     */
    private static int removeLevel(CommandContext<CommandSourceStack> ctx) {
        PackStore store = PackLiveIndex.store(ctx.getSource().getServer());
        String pack = arg(ctx, "pack");
        ResourceLocation id = PackIds.qualify(arg(ctx, "id"), store.namespace(pack));
        JsonElement json = id == null ? null : store.read(pack, PackKind.SUIT, id).orElse(null);
        if (json == null) {
            return fail(ctx.getSource(), "套装不在包内");
        }
        JsonObject object = PackMutations.object(json);
        if (!PackMutations.remove(object, "levels", Integer.toString(IntegerArgumentType.getInteger(ctx, "index")))) {
            return fail(ctx.getSource(), "没有这个档位");
        }
        return feedback(ctx.getSource(), store.upsert(pack, PackKind.SUIT, id, object));
    }

    /**
     * Sets one map key to a number. The key is expanded by resolveRef with the field's source. For
     * INT_MAP fields the double is cast to int, which cuts off the fraction toward zero: 2.9
     * becomes 2 and -1.5 becomes -1. Other map fields keep the double.
     */
    private static int mapPut(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            String path = arg(ctx, "field");
            PackField field = PackKind.resolve(kind, path);
            if (field == null || !field.isMap()) {
                return PackResult.fail("不是映射字段");
            }
            String key = resolveRef(ctx, field.source(), arg(ctx, "key"));
            if (key == null) {
                return PackResult.fail("键不唯一");
            }
            JsonObject object = PackMutations.object(json);
            double number = DoubleArgumentType.getDouble(ctx, "number");
            PackMutations.putMap(object, path, key, field.type() == PackField.FieldType.INT_MAP
                    ? new JsonPrimitive((int) number) : new JsonPrimitive(number));
            return store.upsert(pack, kind, id, object);
        });
    }

    /**
     * The key is passed on as typed, without resolveRef. It is not expanded, so it has to match
     * the stored key.
     */
    private static int mapRemove(CommandContext<CommandSourceStack> ctx) {
        return withDoc(ctx, (store, pack, kind, id, json) -> {
            JsonObject object = PackMutations.object(json);
            if (!PackMutations.removeMap(object, arg(ctx, "field"), arg(ctx, "key"))) {
                return PackResult.fail("没有这个键");
            }
            return store.upsert(pack, kind, id, object);
        });
    }

    // ---- 通用读改写 ----

    private interface Editor {
        PackResult apply(PackStore store, String pack, PackKind kind, ResourceLocation id, JsonElement json);
    }

    /**
     * Checks in order: the kind and id must be valid, the entry must exist in the pack, and it
     * must be a JSON object. Only then does the editor run. Any earlier failure sends a message
     * and returns 0 without calling the editor, so editors can assume an object document.
     */
    private static int withDoc(CommandContext<CommandSourceStack> ctx, Editor editor) {
        PackStore store = PackLiveIndex.store(ctx.getSource().getServer());
        String pack = arg(ctx, "pack");
        PackKind kind = kind(ctx);
        ResourceLocation id = PackIds.qualify(arg(ctx, "id"), store.namespace(pack));
        if (kind == null || id == null) {
            return fail(ctx.getSource(), "类型或 ID 不合法");
        }
        JsonElement json = store.read(pack, kind, id).orElse(null);
        if (json == null || !json.isJsonObject()) {
            return fail(ctx.getSource(), "条目不在包内。先 new，或 import 已注册内容");
        }
        return feedback(ctx.getSource(), editor.apply(store, pack, kind, id, json));
    }

    // ---- 解析与反馈 ----

    /**
     * 把简写引用补成满名：已含冒号或无需补全的来源原样返回；唯一匹配直接采用；
     * 多个匹配依次优先本包命名空间、exmodifier、minecraft，仍定不下则返回 null；
     * 无匹配时按来源补 minecraft 或本包命名空间。
     */
    private static String resolveRef(CommandContext<CommandSourceStack> ctx, SuggestSource source, String raw) {
        if (raw == null) {
            return null;
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // These sources take free-form or fixed-word values that need no namespace, so they are
        // returned trimmed, just as an already qualified name is.
        if (trimmed.contains(":") || source == null || source == SuggestSource.NONE
                || source == SuggestSource.BOOL || source == SuggestSource.OPERATION
                || source == SuggestSource.UP_EVENT) {
            return trimmed;
        }
        MinecraftServer server = ctx.getSource().getServer();
        String pack = arg(ctx, "pack");
        // The candidates are the same strings offered as completions for this source in this pack.
        List<String> options = PackLiveIndex.suggest(server, pack, source);
        String namespace = PackLiveIndex.store(server).namespace(pack);
        List<String> matches = new ArrayList<>();
        // An option matches when it equals the input or ends with ":" plus the input. For example,
        // "speed" matches "minecraft:speed" and "mypack:speed".
        for (String option : options) {
            if (option.equals(trimmed) || option.endsWith(":" + trimmed)) {
                matches.add(option);
            }
        }
        if (matches.size() == 1) {
            return matches.get(0);
        }
        // In that example, with pack namespace mypack, both options match, and the preferred
        // "mypack:speed" wins. If neither the pack namespace, exmodifier nor minecraft form is
        // among the matches, the result is null.
        if (matches.size() > 1) {
            String preferred = namespace + ":" + trimmed;
            return matches.contains(preferred) ? preferred
                    : matches.contains("exmodifier:" + trimmed) ? "exmodifier:" + trimmed
                    : matches.contains("minecraft:" + trimmed) ? "minecraft:" + trimmed : null;
        }
        // 无匹配：原版注册表类来源补 minecraft，其余补本包命名空间
        if (source == SuggestSource.ITEM || source == SuggestSource.EFFECT
                || source == SuggestSource.ENTITY || source == SuggestSource.ATTRIBUTE
                || source == SuggestSource.PARTICLE || source == SuggestSource.DAMAGE_TYPE
                || source == SuggestSource.ITEM_TAG) {
            return "minecraft:" + trimmed;
        }
        return namespace + ":" + trimmed;
    }

    /**
     * Finds the id of registered content of the given kind. A candidate is accepted only when
     * PackLiveIndex.export returns JSON for it. The literal form is tried only when the input
     * contains a colon. Returns null when no candidate exports.
     */
    private static ResourceLocation resolveRegistered(CommandContext<CommandSourceStack> ctx, PackKind kind, String raw) {
        MinecraftServer server = ctx.getSource().getServer();
        String namespace = PackLiveIndex.store(server).namespace(arg(ctx, "pack"));
        // 先试字面，再试本空间，再试原版，最后试 exmodifier。
        ResourceLocation direct = raw.contains(":") ? PackIds.qualify(raw, namespace) : null;
        if (direct != null && PackLiveIndex.export(server.registryAccess(), kind, direct) != null) {
            return direct;
        }
        ResourceLocation local = PackIds.qualify(raw, namespace);
        if (local != null && PackLiveIndex.export(server.registryAccess(), kind, local) != null) {
            return local;
        }
        ResourceLocation minecraft = PackIds.qualify(raw, "minecraft");
        if (minecraft != null && PackLiveIndex.export(server.registryAccess(), kind, minecraft) != null) {
            return minecraft;
        }
        ResourceLocation mod = PackIds.qualify(raw, "exmodifier");
        return mod != null && PackLiveIndex.export(server.registryAccess(), kind, mod) != null ? mod : null;
    }

    /**
     * Converts a PackResult into chat output and a command result. On success its message is sent
     * and 1 is returned. On failure the message goes through fail.
     */
    private static int feedback(CommandSourceStack source, PackResult result) {
        if (!result.ok()) {
            return fail(source, result.message());
        }
        source.sendSuccess(() -> Component.literal(result.message()), false);
        return 1;
    }

    /**
     * Sends the text as a failure message and returns 0 as the command result.
     */
    private static int fail(CommandSourceStack source, String message) {
        source.sendFailure(Component.literal(message));
        return 0;
    }

    /**
     * Looks up the kind by its folder name, the same names that suggestKinds offers.
     */
    private static PackKind kind(CommandContext<CommandSourceStack> ctx) {
        return PackKind.byFolder(arg(ctx, "kind"));
    }

    /**
     * Brigadier's getArgument throws IllegalArgumentException when the argument was not parsed on
     * this branch. Catching it turns any missing argument into "". That is how optional arguments
     * ("namespace", "as", "value" versus "index") and suggestion providers that run before later
     * arguments are typed read safely.
     */
    private static String arg(CommandContext<?> ctx, String name) {
        try {
            return ctx.getArgument(name, String.class);
        } catch (IllegalArgumentException ex) {
            return "";
        }
    }

    // ---- 建议 ----

    private static SuggestionProvider<CommandSourceStack> suggestPacks() {
        return (ctx, builder) -> SharedSuggestionProvider.suggest(
                PackLiveIndex.store(ctx.getSource().getServer()).packs(), builder);
    }

    /**
     * Suggests the folder name of every PackKind.
     */
    private static SuggestionProvider<CommandSourceStack> suggestKinds() {
        return (ctx, builder) -> SharedSuggestionProvider.suggest(
                Arrays.stream(PackKind.values()).map(PackKind::folder).toList(), builder);
    }

    /**
     * Used wherever the entry must already exist in the pack.
     */
    private static SuggestionProvider<CommandSourceStack> suggestPackIds() {
        return (ctx, builder) -> SharedSuggestionProvider.suggest(ids(ctx, true), builder);
    }

    /**
     * Used by "new", where ids that are not yet in the pack are useful too.
     */
    private static SuggestionProvider<CommandSourceStack> suggestNewIds() {
        return (ctx, builder) -> SharedSuggestionProvider.suggest(ids(ctx, false), builder);
    }

    /**
     * Suggests registered ids of the typed kind for "import". When the kind's id source is ITEM or
     * ENTITY, the vanilla ids of that source are added to a copied list, so the list returned by
     * registered is not changed.
     */
    private static SuggestionProvider<CommandSourceStack> suggestRegistered() {
        return (ctx, builder) -> {
            PackKind kind = kind(ctx);
            List<String> registered = kind == null ? List.of()
                    : PackLiveIndex.registered(ctx.getSource().getServer().registryAccess(), kind);
            SuggestSource extra = kind == null ? SuggestSource.NONE : kind.idSource();
            if (extra == SuggestSource.ITEM || extra == SuggestSource.ENTITY) {
                registered = new ArrayList<>(registered);
                registered.addAll(PackLiveIndex.vanilla(ctx.getSource().getServer().registryAccess(), extra));
            }
            return SharedSuggestionProvider.suggest(registered, builder);
        };
    }

    /**
     * Suggests only the ids of SUIT entries in the pack, matching what level and removeLevel can
     * read.
     */
    private static SuggestionProvider<CommandSourceStack> suggestSuitIds() {
        return (ctx, builder) -> SharedSuggestionProvider.suggest(
                PackLiveIndex.store(ctx.getSource().getServer()).ids(arg(ctx, "pack"), PackKind.SUIT), builder);
    }

    /**
     * Reads the current entry, qualified as the executors qualify it, so field paths can depend on
     * its content. When the entry is absent, a null document is passed to fieldPaths. An unknown
     * kind gives no suggestions.
     */
    private static SuggestionProvider<CommandSourceStack> suggestFields() {
        return (ctx, builder) -> {
            PackKind kind = kind(ctx);
            if (kind == null) {
                return builder.buildFuture();
            }
            JsonElement json = PackLiveIndex.store(ctx.getSource().getServer())
                    .read(arg(ctx, "pack"), kind, PackIds.qualify(arg(ctx, "id"),
                            PackLiveIndex.store(ctx.getSource().getServer()).namespace(arg(ctx, "pack"))))
                    .orElse(null);
            return SharedSuggestionProvider.suggest(PackSuggestions.fieldPaths(kind, json), builder);
        };
    }

    /**
     * The value suggestions depend on the field typed so far. An unknown field falls back to
     * SuggestSource.NONE.
     */
    private static SuggestionProvider<CommandSourceStack> suggestValues() {
        return (ctx, builder) -> {
            PackField field = PackKind.resolve(kind(ctx), arg(ctx, "field"));
            SuggestSource source = field == null ? SuggestSource.NONE : field.source();
            return SharedSuggestionProvider.suggest(
                    PackLiveIndex.suggest(ctx.getSource().getServer(), arg(ctx, "pack"), source), builder);
        };
    }

    /**
     * For arguments whose kind of value is fixed by the tree, such as attribute, effect, operation
     * and trigger.
     */
    private static SuggestionProvider<CommandSourceStack> suggestSource(SuggestSource source) {
        return (ctx, builder) -> SharedSuggestionProvider.suggest(
                PackLiveIndex.suggest(ctx.getSource().getServer(), arg(ctx, "pack"), source), builder);
    }

    /**
     * With packOnly, returns the pack's own ids of that kind. Otherwise, PackSuggestions.ids
     * combines the registered ids, this pack's ids and the ids from store.idsExcept, and vanilla
     * ids are added for kinds whose id source is ITEM or ENTITY. An unknown kind yields an empty
     * list.
     */
    private static List<String> ids(CommandContext<CommandSourceStack> ctx, boolean packOnly) {
        PackKind kind = kind(ctx);
        if (kind == null) {
            return List.of();
        }
        PackStore store = PackLiveIndex.store(ctx.getSource().getServer());
        String pack = arg(ctx, "pack");
        if (packOnly) {
            return store.ids(pack, kind);
        }
        List<String> merged = new ArrayList<>(PackSuggestions.ids(
                PackLiveIndex.registered(ctx.getSource().getServer().registryAccess(), kind),
                store.ids(pack, kind),
                store.idsExcept(pack, kind)));
        if (kind.idSource() == SuggestSource.ITEM || kind.idSource() == SuggestSource.ENTITY) {
            merged.addAll(PackLiveIndex.vanilla(ctx.getSource().getServer().registryAccess(), kind.idSource()));
        }
        return merged;
    }
}
