// Stand-in for Brigadier's ParseResults: how far a command line parsed, its context and per-node errors.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public record ParseResults<S>(CommandContext<S> getContext, StringReader getReader, Map<CommandNode<S>, CommandSyntaxException> getExceptions) {
}
