// Stand-in for Brigadier's Suggestion: one completion text replacing a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange getRange, String getText) {
    /** The same completion widened to a larger span, keeping the text around it. */
    public Suggestion expand(String command, StringRange range) {
        return new Suggestion(range, command.substring(range.getStart(), getRange.getStart()) + getText
                + command.substring(getRange.getEnd(), range.getEnd()));
    }
}
