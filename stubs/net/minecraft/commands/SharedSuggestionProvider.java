// Stand-in for Minecraft's SharedSuggestionProvider: a source that knows player names, and helpers keeping the candidates that match the typed text.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** Keeps candidates starting with the typed text, or whose part after "namespace:" does (case-insensitive). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            String c = candidate.toLowerCase(Locale.ROOT);
            if (c.startsWith(typed) || c.startsWith(typed, c.indexOf(':') + 1)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
