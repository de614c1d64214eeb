// Stand-in for Brigadier's CommandContext: source, parsed arguments and nodes; filled while parsing (a copy per branch tried), then handed to executors and suggestion providers.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

public class CommandContext<S> {
    private final S source;
    private final CommandNode<S> rootNode;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;
    private StringRange range;

    public CommandContext(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.range = StringRange.at(start);
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.getResult();
        // Brigadier maps a primitive class like int.class to its wrapper first; here int.class
        // fails this check.
        if (!clazz.isInstance(result))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
        return clazz.cast(result);
    }

    public Command<S> getCommand() { return command; }

    public CommandNode<S> getRootNode() { return rootNode; }

    public List<ParsedCommandNode<S>> getNodes() { return nodes; }

    public StringRange getRange() { return range; }

    public Map<String, ParsedArgument<S, ?>> getArguments() { return arguments; }

    /**
     * Brigadier's CommandContext is fixed once built; these with-methods change this context in
     * place, as Brigadier's CommandContextBuilder does.
     */
    public CommandContext<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContext<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedCommandNode<>(node, range));
        this.range = StringRange.encompassing(this.range, range);
        return this;
    }

    public CommandContext<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    /** A copy that can be filled further without touching this one. */
    public CommandContext<S> copy() {
        CommandContext<S> copy = new CommandContext<>(source, rootNode, range.getStart());
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        copy.range = range;
        return copy;
    }
}
