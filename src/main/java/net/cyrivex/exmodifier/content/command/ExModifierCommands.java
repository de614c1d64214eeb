/*
 * Registers the operator commands that edit modifier data on a player's main-hand item or on the
 * player, plus catalog reload and pack subcommands. register builds one Brigadier tree under
 * "exmodifier", then a set of top-level aliases, then a separate "exmodpack" root. Each executes
 * lambda pulls its parsed arguments and passes them to a private handler. The handler calls
 * ModifierService, ExModifierApi or a runtime class, reports a translatable message to the command
 * source, and returns 1 on success or 0 on failure. Id suggestions are read from the live catalog
 * each time they are requested, so they follow a reload.
 */
package net.cyrivex.exmodifier.content.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Supplier;

import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.attachment.EntityElements;
import net.cyrivex.exmodifier.core.component.ItemElements;
import net.cyrivex.exmodifier.core.component.ItemLevelState;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.core.runtime.CustomEffectsRuntime;
import net.cyrivex.exmodifier.core.runtime.ItemLevelRuntime;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.cyrivex.exmodifier.pack.PackAccess;
import net.cyrivex.exmodifier.pack.PackCommands;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class ExModifierCommands {
    private ExModifierCommands() {
    }

    /**
     * Call once per dispatcher. The permission check sits on the root literal, so every subcommand
     * under "exmodifier" needs permission level 2, including the pack subtree attached at the end.
     * The order is the main tree, then the aliases, then the "exmodpack" root.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier checks the numeric bounds before any handler runs. Levels and xp must be at
        // least 1, the effect amplifier at least 0 and the duration at least 1, while an element
        // amount may be any int, including negative. "entry add" has two executes points: without
        // the trailing slot argument it passes Optional.empty(), and with it it passes the parsed
        // slot id. Otherwise both reach the same handler.
        LiteralArgumentBuilder<CommandSourceStack> root =
                Commands.literal("exmodifier")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("entry")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("entry", ResourceLocationArgument.id())
                                                        .suggests(suggestEntries())
                                                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> addEntry(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                        ResourceLocationArgument.getId(ctx, "entry"),
                                                                        IntegerArgumentType.getInteger(ctx, "level"), Optional.empty()))
                                                                .then(Commands.argument("slot", ResourceLocationArgument.id())
                                                                        .suggests(suggestSlots())
                                                                        .executes(ctx -> addEntry(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                                ResourceLocationArgument.getId(ctx, "entry"),
                                                                                IntegerArgumentType.getInteger(ctx, "level"),
                                                                                Optional.of(ResourceLocationArgument.getId(ctx, "slot")))))))))
                                .then(Commands.literal("set")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("entry", ResourceLocationArgument.id())
                                                        .suggests(suggestEntries())
                                                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> setEntry(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                        ResourceLocationArgument.getId(ctx, "entry"),
                                                                        IntegerArgumentType.getInteger(ctx, "level")))))))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("entry", ResourceLocationArgument.id())
                                                        .suggests(suggestEntries())
                                                        .executes(ctx -> removeEntry(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                ResourceLocationArgument.getId(ctx, "entry")))))))
                        .then(Commands.literal("slot")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("slot", ResourceLocationArgument.id())
                                                        .suggests(suggestSlots())
                                                        .executes(ctx -> addSlot(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                ResourceLocationArgument.getId(ctx, "slot")))))))
                        .then(Commands.literal("element")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("element", ResourceLocationArgument.id())
                                                        .suggests(suggestElements())
                                                        .then(Commands.argument("amount", IntegerArgumentType.integer())
                                                                .executes(ctx -> addElement(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                        ResourceLocationArgument.getId(ctx, "element"),
                                                                        IntegerArgumentType.getInteger(ctx, "amount"))))))))
                        .then(Commands.literal("quality")
                                .then(Commands.literal("set")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("quality", ResourceLocationArgument.id())
                                                        .suggests(suggestQualities())
                                                        .executes(ctx -> setQuality(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                ResourceLocationArgument.getId(ctx, "quality")))))))
                        .then(Commands.literal("level")
                                .then(Commands.literal("set")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> setLevel(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                IntegerArgumentType.getInteger(ctx, "level"))))))
                                .then(Commands.literal("xp")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("xp", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> addXp(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                IntegerArgumentType.getInteger(ctx, "xp")))))))
                        .then(Commands.literal("refine")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> refine(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                        .then(Commands.literal("effect")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("effect", ResourceLocationArgument.id())
                                                        .suggests(suggestEffects())
                                                        .then(Commands.argument("amplifier", IntegerArgumentType.integer(0))
                                                                .then(Commands.argument("duration", IntegerArgumentType.integer(1))
                                                                        .executes(ctx -> addEffect(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                                ResourceLocationArgument.getId(ctx, "effect"),
                                                                                IntegerArgumentType.getInteger(ctx, "amplifier"),
                                                                                IntegerArgumentType.getInteger(ctx, "duration")))))))))
                        .then(Commands.literal("book")
                                .then(Commands.literal("give")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("entry", ResourceLocationArgument.id())
                                                        .suggests(suggestEntries())
                                                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> giveBook(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                                        ResourceLocationArgument.getId(ctx, "entry"),
                                                                        IntegerArgumentType.getInteger(ctx, "level"))))))))
                        .then(Commands.literal("suit")
                                .then(Commands.literal("debug")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> suitDebug(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"))))))
                        .then(Commands.literal("reload")
                                .executes(ctx -> {
                                    // Rebinds the catalog from the server's current registries.
                                    // Every suggestion provider and handler here calls
                                    // ExModifierCatalog.current() when it runs, so they see the
                                    // rebound data without re-registering commands.
                                    ExModifierCatalog.bind(ctx.getSource().getServer().registryAccess());
                                    // The true flag sends the feedback to other operators as well
                                    // as to the caller. Every success message here uses it, apart
                                    // from the suit debug lines.
                                    ctx.getSource().sendSuccess(() -> Component.translatable("command.exmodifier.reloaded"), true);
                                    return 1;
                                }))
                        .then(PackCommands.packLiteral());
        dispatcher.register(root);
        // The aliases are registered as separate roots and do not share the "exmodifier" node.
        registerLegacyAliases(dispatcher);
        // The same pack commands are also reachable from their own root. Access there is decided
        // by PackAccess::allowed rather than by a permission level.
        dispatcher.register(PackCommands.fill(
                Commands.literal("exmodpack").requires(PackAccess::allowed)));
    }

    // Top-level shortcuts for the main-hand item commands.
    private static void registerLegacyAliases(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each alias repeats the argument shape and suggestions of its "exmodifier" counterpart
        // and calls the same handler. This one has no slot argument, so it always passes
        // Optional.empty().
        dispatcher.register(Commands.literal("addHandItemEntry")
                .requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("entry", ResourceLocationArgument.id())
                                .suggests(suggestEntries())
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> addEntry(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                ResourceLocationArgument.getId(ctx, "entry"),
                                                IntegerArgumentType.getInteger(ctx, "level"), Optional.empty()))))));
        // Same behaviour as "exmodifier slot add".
        dispatcher.register(Commands.literal("addHandItemSlot")
                .requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("slot", ResourceLocationArgument.id())
                                .suggests(suggestSlots())
                                .executes(ctx -> addSlot(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                        ResourceLocationArgument.getId(ctx, "slot"))))));
        // Same behaviour as "exmodifier element add". With an empty main hand it therefore edits
        // the player's own elements.
        dispatcher.register(Commands.literal("addHandElement")
                .requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("element", ResourceLocationArgument.id())
                                .suggests(suggestElements())
                                .then(Commands.argument("amount", IntegerArgumentType.integer())
                                        .executes(ctx -> addElement(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                                ResourceLocationArgument.getId(ctx, "element"),
                                                IntegerArgumentType.getInteger(ctx, "amount")))))));
        // Despite the "add" in its name, this alias calls setQuality and replaces the item's
        // quality.
        dispatcher.register(Commands.literal("addHandItemQuality")
                .requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("quality", ResourceLocationArgument.id())
                                .suggests(suggestQualities())
                                .executes(ctx -> setQuality(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"),
                                        ResourceLocationArgument.getId(ctx, "quality"))))));
    }

    /**
     * Suggestions are hints only. ResourceLocationArgument accepts any well-formed id, so each
     * handler still has to cope with ids the catalog does not contain.
     */
    private static SuggestionProvider<CommandSourceStack> suggestEntries() {
        return suggest(() -> ExModifierCatalog.current().entries().keySet());
    }

    private static SuggestionProvider<CommandSourceStack> suggestSlots() {
        return suggest(() -> ExModifierCatalog.current().slots().keySet());
    }

    private static SuggestionProvider<CommandSourceStack> suggestElements() {
        return suggest(() -> ExModifierCatalog.current().elements().keySet());
    }

    private static SuggestionProvider<CommandSourceStack> suggestQualities() {
        return suggest(() -> ExModifierCatalog.current().qualities().keySet());
    }

    private static SuggestionProvider<CommandSourceStack> suggestEffects() {
        // Effect ids come from the custom effects runtime rather than from the catalog. A catalog
        // reload only changes these if the runtime's definitions change too.
        return suggest(() -> CustomEffectsRuntime.definitions().keySet());
    }

    /**
     * The supplier is called again on every suggestion request, not when the command is built.
     * This is what lets reloaded ids appear straight away. Ids are offered as full
     * "namespace:path" strings.
     */
    private static SuggestionProvider<CommandSourceStack> suggest(Supplier<Collection<ResourceLocation>> ids) {
        return (ctx, builder) -> SharedSuggestionProvider.suggest(ids.get().stream().map(ResourceLocation::toString).toList(), builder);
    }

    /**
     * Acts on the main-hand item only, and success is whatever ModifierService.addEntry returns.
     * An absent slot is forwarded as empty; the service decides how to handle it.
     */
    private static int addEntry(
            CommandSourceStack source,
            ServerPlayer player,
            ResourceLocation entry,
            int level,
            Optional<ResourceLocation> slot
    ) {
        if (ModifierService.addEntry(player.getMainHandItem(), entry, level, slot)) {
            source.sendSuccess(() -> Component.translatable("command.exmodifier.entry_added", entry.toString()), true);
            return 1;
        }
        // Every failure in this class uses the same "entry_failed" key. The message therefore does
        // not say whether the id, the item or the service caused the failure.
        source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
        return 0;
    }

    /**
     * Passes the level straight to the service. Brigadier has already made sure it is at least 1.
     */
    private static int setEntry(CommandSourceStack source, ServerPlayer player, ResourceLocation entry, int level) {
        if (ModifierService.setEntry(player.getMainHandItem(), entry, level)) {
            source.sendSuccess(() -> Component.translatable("command.exmodifier.entry_set", entry.toString(), level), true);
            return 1;
        }
        source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
        return 0;
    }

    /**
     * Needs only the entry id. Any level the entry had is discarded by the service.
     */
    private static int removeEntry(CommandSourceStack source, ServerPlayer player, ResourceLocation entry) {
        if (ModifierService.removeEntry(player.getMainHandItem(), entry)) {
            source.sendSuccess(() -> Component.translatable("command.exmodifier.entry_removed", entry.toString()), true);
            return 1;
        }
        source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
        return 0;
    }

    private static int addSlot(CommandSourceStack source, ServerPlayer player, ResourceLocation slot) {
        if (ModifierService.addSlot(player.getMainHandItem(), slot)) {
            source.sendSuccess(() -> Component.translatable("command.exmodifier.slot_added", slot.toString()), true);
            return 1;
        }
        source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
        return 0;
    }

    /**
     * Never fails. With an empty main hand the element goes on the player entity; otherwise it
     * goes on the held stack. In both branches the current element map is wrapped in a fresh
     * EntityElements or ItemElements, changed through with(element, amount), and written back
     * through the matching ExModifierApi setter. Because amount is unbounded, a negative value
     * reaches with unchanged.
     */
    private static int addElement(CommandSourceStack source, ServerPlayer player, ResourceLocation element, int amount) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            EntityElements elements = new EntityElements(ExModifierApi.elementsOn(player));
            ExModifierApi.setEntityElements(player, elements.with(element, amount));
        } else {
            ItemElements elements = new ItemElements(ExModifierApi.elementsOn(stack));
            ExModifierApi.setElements(stack, elements.with(element, amount));
        }
        source.sendSuccess(() -> Component.translatable("command.exmodifier.element_added", element.toString(), amount), true);
        return 1;
    }

    /**
     * The main-hand item is the target and the offhand item is the second input. The service's
     * boolean decides the reply.
     */
    private static int refine(CommandSourceStack source, ServerPlayer player) {
        if (ModifierService.refine(player.getMainHandItem(), player.getOffhandItem())) {
            source.sendSuccess(() -> Component.translatable("command.exmodifier.refined"), true);
            return 1;
        }
        source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
        return 0;
    }

    /**
     * The only check is for an empty hand. The quality id is not looked up in the catalog before
     * it is written to the stack.
     */
    private static int setQuality(CommandSourceStack source, ServerPlayer player, ResourceLocation quality) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
            return 0;
        }
        ExModifierApi.setQuality(stack, quality);
        source.sendSuccess(() -> Component.translatable("command.exmodifier.quality_set", quality.toString()), true);
        return 1;
    }

    /**
     * applyTable runs first so the stack has level data from its table before it is read. If it
     * still has none, ItemLevelState.EMPTY is the base. The current xp is kept and only the level
     * is replaced. For example, a state with xp 40 at level 2 followed by "level set" 5 is written
     * as withXp(40, 5).
     */
    private static int setLevel(CommandSourceStack source, ServerPlayer player, int level) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
            return 0;
        }
        ItemLevelRuntime.applyTable(stack);
        ItemLevelState state =
                ExModifierApi.itemLevel(stack).orElse(ItemLevelState.EMPTY);
        ExModifierApi.setItemLevel(stack, state.withXp(state.xp(), level));
        source.sendSuccess(() -> Component.translatable("command.exmodifier.level_set", level), true);
        return 1;
    }

    /**
     * Unlike setLevel, this fails when the stack still has no level state after applyTable,
     * instead of falling back to EMPTY. The xp is then credited through ItemLevelRuntime.addXp,
     * under the same event name normal play would use for this table.
     */
    private static int addXp(CommandSourceStack source, ServerPlayer player, int xp) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
            return 0;
        }
        ItemLevelRuntime.applyTable(stack);
        ItemLevelState state = ExModifierApi.itemLevel(stack).orElse(null);
        if (state == null) {
            source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
            return 0;
        }
        // The event is the upEvent of the level definition named by the state's table id. If the
        // catalog has no definition for that id, "KILL" is used instead.
        String event = ExModifierCatalog.current().itemLevel(state.tableId())
                .map(def -> def.upEvent()).orElse("KILL");
        ItemLevelRuntime.addXp(player, stack, event, xp);
        source.sendSuccess(() -> Component.translatable("command.exmodifier.xp_added", xp), true);
        return 1;
    }

    /**
     * Applies a custom effect to the player themself, not to an item. It reports failure whenever
     * CustomEffectsRuntime.add returns false, for example for an id it cannot resolve.
     */
    private static int addEffect(
            CommandSourceStack source, ServerPlayer player, ResourceLocation effect, int amplifier, int duration
    ) {
        if (CustomEffectsRuntime.add(player, effect, amplifier, duration, true)) {
            source.sendSuccess(() -> Component.translatable("command.exmodifier.effect_added", effect.toString()), true);
            return 1;
        }
        source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
        return 0;
    }

    /**
     * This is the one handler that checks the entry id against the catalog before acting, so an
     * unknown id never reaches copyBook.
     */
    private static int giveBook(
            CommandSourceStack source, ServerPlayer player, ResourceLocation entry, int level
    ) {
        if (ExModifierCatalog.current().entry(entry).isEmpty()) {
            source.sendFailure(Component.translatable("command.exmodifier.entry_failed"));
            return 0;
        }
        ItemStack book = ModifierService.copyBook(entry, level);
        // When the inventory cannot take the whole book, it is dropped in the world at the player
        // instead. The success message is sent in either case.
        if (!player.getInventory().add(book)) {
            player.drop(book, false);
        }
        source.sendSuccess(() -> Component.translatable("command.exmodifier.book_given", entry.toString(), level), true);
        return 1;
    }

    /**
     * Sends one line per suit id with its piece count, such as "mymod:suit x3". The false flag
     * keeps these lines to the caller only. The command returns 1 even when the map is empty, and
     * then prints nothing.
     */
    private static int suitDebug(CommandSourceStack source, ServerPlayer player) {
        ExModifierApi.countSuitPieces(player).forEach((id, count) -> source.sendSuccess(() -> Component.literal(id + " x" + count), false));
        return 1;
    }

}
