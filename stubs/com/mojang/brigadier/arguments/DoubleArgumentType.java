// Stand-in for Brigadier's DoubleArgumentType: a double argument whose bounds are checked while parsing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record DoubleArgumentType(double getMinimum, double getMaximum) implements ArgumentType<Double> {
    public static DoubleArgumentType doubleArg() { return doubleArg(-Double.MAX_VALUE); }

    public static DoubleArgumentType doubleArg(double min) { return doubleArg(min, Double.MAX_VALUE); }

    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }

    public static double getDouble(CommandContext<?> context, String name) { return context.getArgument(name, Double.class); }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double result = reader.readDouble();
        if (result >= getMinimum && result <= getMaximum) return result;
        reader.setCursor(start);
        boolean low = result < getMinimum;
        // Brigadier throws doubleTooLow or doubleTooBig here; this stub reports both through one
        // outOfBounds call.
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.outOfBounds(reader, "Double", low, low ? getMinimum : getMaximum, result);
    }
}
