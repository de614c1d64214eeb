/*
 * Parses a command argument as the raw text from the cursor to the next space or to the end of
 * input, with no quoting or escaping. token() is the only way to get an instance.
 */
package net.cyrivex.exmodifier.content.command;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** One token up to the next space: ids with ':' and '/', numbers, words. */
public final class TokenArgument implements ArgumentType<String> {
    private TokenArgument() {
    }

    public static TokenArgument token() {
        return new TokenArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // For the input minecraft:stone 5 it returns minecraft:stone and leaves the cursor on the
        // space; starting on a space, it returns an empty string.
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }
}
