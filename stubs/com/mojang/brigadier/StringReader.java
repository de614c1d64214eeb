// Stand-in for Brigadier's StringReader: a cursor over a command line reading words and numbers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.*;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(StringReader other) { string = other.string; cursor = other.cursor; }

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public int getTotalLength() { return string.length(); }

    public String getRemaining() { return string.substring(cursor); }

    public boolean canRead(int length) { return cursor + length <= string.length(); }

    public boolean canRead() { return canRead(1); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    /**
     * Errors come from new exception types carrying Brigadier's texts, not from its built-in
     * reader exceptions such as readerExpectedInt.
     */
    private SimpleCommandExceptionType error(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }

    /** Reads a number token ([0-9.-]); bad or missing ones are errors at its start. */
    private double readNumber(boolean integer) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        String number = string.substring(start, cursor);
        String kind = integer ? "integer" : "double";
        if (number.isEmpty()) throw error("Expected " + kind).createWithContext(this);
        try {
            return integer ? Integer.parseInt(number) : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid " + kind + " '" + number + "'").createWithContext(this);
        }
    }

    public int readInt() throws CommandSyntaxException { return (int) readNumber(true); }

    public double readDouble() throws CommandSyntaxException { return readNumber(false); }
}
