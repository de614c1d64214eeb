// Stand-in for Minecraft's EntityArgument (single player): a player name or @s/@p, resolved to an online player when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.*;
import com.mojang.brigadier.suggestion.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid name or selector"));

    public static EntityArgument player() { return new EntityArgument(); }

    /** The player the argument names: by name, @s (the source, if a player), @p (the one nearest the source). */
    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        Vec3 at = source.getPosition();
        ServerPlayer player = switch (selector) {
            case "@s" -> source.getPlayer();
            case "@p" -> source.getServer().getPlayerList().getPlayers().stream().min(Comparator.comparingDouble(
                    p -> Math.pow(p.getX() - at.x, 2) + Math.pow(p.getY() - at.y, 2) + Math.pow(p.getZ() - at.z, 2))).orElse(null);
            default -> source.getServer().getPlayerList().getPlayerByName(selector);
        };
        if (player == null) throw NO_PLAYERS_FOUND.create();
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        // Here @r, UUIDs and selectors with bracketed options fail as an invalid name or selector,
        // while the game accepts them for a single player.
        if (text.equals("@s") || text.equals("@p") || text.matches("\\w{1,16}")) return text;
        reader.setCursor(start);
        throw INVALID.createWithContext(reader);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>(List.of("@p", "@s"));
        if (context.getSource() instanceof SharedSuggestionProvider provider) names.addAll(provider.getOnlinePlayerNames());
        return SharedSuggestionProvider.suggest(names, builder);
    }
}
