// Stand-in for Brigadier's IntegerArgumentType: an int argument whose bounds are checked while parsing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int getMinimum, int getMaximum) implements ArgumentType<Integer> {
    public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE); }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor(), result = reader.readInt();
        if (result >= getMinimum && result <= getMaximum) return result;
        reader.setCursor(start);
        boolean low = result < getMinimum;
        // Brigadier throws integerTooLow or integerTooBig here; this stub reports both through one
        // outOfBounds call.
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.outOfBounds(reader, "Integer", low, low ? getMinimum : getMaximum, result);
    }
}
