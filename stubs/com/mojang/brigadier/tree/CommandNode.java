// Stand-in for Brigadier's CommandNode: a node of the command tree with children, an optional executor and a requirement.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() { return command; }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child; one of the same name is merged (it takes the executor and grandchildren). */
    public void addChild(CommandNode<S> node) {
        // Adding a RootCommandNode is not refused here; Brigadier throws
        // UnsupportedOperationException.
        CommandNode<S> existing = children.putIfAbsent(node.getName(), node);
        if (existing == null) return;
        if (node.command != null) existing.command = node.command;
        node.getChildren().forEach(existing::addChild);
    }

    /** The children worth trying at the reader: the literal equal to the next word if any, else the arguments. */
    public List<CommandNode<S>> getRelevantNodes(StringReader input) {
        String rest = input.getRemaining();
        String word = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
        for (CommandNode<S> child : getChildren())
            if (child instanceof LiteralCommandNode && child.getName().equals(word)) return List.of(child);
        return getChildren().stream().filter(c -> c instanceof ArgumentCommandNode).toList();
    }

    public String getName() { return ""; }

    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        return Suggestions.empty();
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "<" + getName() + ">"; }
}
