// Stand-in for Brigadier's Suggestions: the sorted, distinct completions for one span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public record Suggestions(StringRange getRange, List<Suggestion> getList) {
    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(create("", List.of())); }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        return create(command, input.stream().flatMap(s -> s.getList().stream()).toList());
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        int start = suggestions.stream().mapToInt(s -> s.getRange().getStart()).min().orElse(0);
        int end = suggestions.stream().mapToInt(s -> s.getRange().getEnd()).max().orElse(0);
        StringRange range = StringRange.between(start, end);
        return new Suggestions(range, suggestions.stream().map(s -> s.expand(command, range)).distinct()
                .sorted(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER)).toList());
    }
}
