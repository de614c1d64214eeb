// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses lines against it (a node whose requirement fails is invisible), runs and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a parse; unparsed text or a node without executor is a syntax error at where parsing stopped. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        var errors = CommandSyntaxException.BUILT_IN_EXCEPTIONS;
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw (parse.getContext().getRange().isEmpty() ? errors.dispatcherUnknownCommand() : errors.dispatcherUnknownArgument()).createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw errors.dispatcherUnknownCommand().createWithContext(reader);
        // Runs only this context's own command; unlike Brigadier, this stub follows no redirect or
        // fork.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContext<>(source, root, 0));
    }

    /** Tries every usable child at the reader; keeps the branch that read the whole line, else one without errors. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContext<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                // A RuntimeException from parsing propagates here, while Brigadier turns it into a
                // syntax error for that child.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ')
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new ParseResults<>(contextSoFar, original, errors);
        potentials.sort(Comparator.comparing((ParseResults<S> p) -> p.getReader().canRead()).thenComparing(p -> !p.getExceptions().isEmpty()));
        return potentials.getFirst();
    }

    /** Asks each usable child of the node before the line's end; providers see the arguments typed before the word being completed. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> parsed = parse.getContext();
        String typed = parse.getReader().getString();
        // The cursor is always the line's end; Brigadier also has an overload that completes at a
        // given cursor.
        int cursor = typed.length();
        // Find the node whose children complete the text at the cursor, and where that word starts.
        CommandNode<S> parent = parsed.getRootNode();
        int start = parsed.getRange().getStart();
        List<ParsedCommandNode<S>> nodes = parsed.getNodes();
        if (parsed.getRange().getEnd() < cursor && !nodes.isEmpty()) {
            parent = nodes.getLast().getNode();
            start = nodes.getLast().getRange().getEnd() + 1;
        } else {
            for (ParsedCommandNode<S> node : nodes) {
                if (node.getRange().getStart() <= cursor && cursor <= node.getRange().getEnd()) {
                    start = node.getRange().getStart();
                    break;
                }
                parent = node.getNode();
            }
        }
        CommandContext<S> context = new CommandContext<>(parsed.getSource(), root, 0);
        for (var arg : parsed.getArguments().entrySet())
            if (arg.getValue().getRange().getEnd() < start) context.withArgument(arg.getKey(), arg.getValue());
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parsed.getSource())) continue;
            try {
                all.add(child.listSuggestions(context, new SuggestionsBuilder(typed, start)).join());
            } catch (CommandSyntaxException | RuntimeException ex) {
                System.out.println("[commands] suggestions of " + child + " failed: " + ex);
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(typed, all));
    }
}
