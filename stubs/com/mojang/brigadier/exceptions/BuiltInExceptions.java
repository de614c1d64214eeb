// Stand-in for Brigadier's BuiltInExceptions: the dispatcher and number-bound errors, with the game's English texts.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.*;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }

    private final SimpleCommandExceptionType unknownCommand = simple("Unknown or incomplete command, see below for error"),
            unknownArgument = simple("Incorrect argument for command"),
            separator = simple("Expected whitespace to end one argument, but found trailing data");

    public SimpleCommandExceptionType dispatcherUnknownCommand() { return unknownCommand; }

    public SimpleCommandExceptionType dispatcherUnknownArgument() { return unknownArgument; }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return separator; }

    /** As "Integer must not be less than 1, found 0", pointing at the reader. */
    public CommandSyntaxException outOfBounds(StringReader reader, String kind, boolean low, Object limit, Object found) {
        // Brigadier has no outOfBounds; it offers typed getters such as integerTooLow.
        return simple(kind + " must not be " + (low ? "less" : "more") + " than " + limit + ", found " + found).createWithContext(reader);
    }
}
