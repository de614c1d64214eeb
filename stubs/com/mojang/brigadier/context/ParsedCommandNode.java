// Stand-in for Brigadier's ParsedCommandNode: a tree node matched by the input, with its span.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> getNode, StringRange getRange) {
}
