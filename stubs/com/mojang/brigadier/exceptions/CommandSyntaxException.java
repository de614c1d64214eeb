// Stand-in for Brigadier's CommandSyntaxException: a parse/execution error with the input and where it failed.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Object type, Message message) { this(type, message, null, -1); }

    public CommandSyntaxException(Object type, Message message, String input, int cursor) {
        // The type is dropped and no stack trace is kept; Brigadier keeps both by default.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return message.getString() + (context == null ? "" : " at position " + cursor + ": " + context);
    }

    public Message getRawMessage() { return message; }

    /** Up to 10 characters of input before the failure, then "<--[HERE]"; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
