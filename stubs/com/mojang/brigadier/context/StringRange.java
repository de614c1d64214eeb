// Stand-in for Brigadier's StringRange: a [start, end) span of the command line.
package com.mojang.brigadier.context;

public record StringRange(int getStart, int getEnd) {
    public static StringRange at(int pos) { return new StringRange(pos, pos); }

    public static StringRange between(int start, int end) { return new StringRange(start, end); }

    public static StringRange encompassing(StringRange a, StringRange b) {
        return new StringRange(Math.min(a.getStart, b.getStart), Math.max(a.getEnd, b.getEnd));
    }

    public boolean isEmpty() { return getStart == getEnd; }
}
