package net.cyrivex.exmodifier.content.command;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** One token up to the next space: ids with ':' and '/', numbers, words. */
public final class TokenArgument implements ArgumentType<String> {
    private static final List<String> EXAMPLES = List.of("demo", "demo:sharp", "1.5");

    private TokenArgument() {
    }

    public static TokenArgument token() {
        return new TokenArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }
}
