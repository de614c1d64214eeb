// Stand-in for Minecraft's Commands: owns the server's dispatcher and builder helpers; runs command lines, reporting errors to the source as the game does.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.*;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a line with or without its leading "/"; returns the command's result, 0 on error. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(dispatcher.parse(command, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                // Up to 10 characters before the error, the rest underlined, then "<--[HERE]".
                String input = e.getInput();
                int at = Math.min(input.length(), e.getCursor());
                MutableComponent line = Component.literal((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at)).withStyle(ChatFormatting.GRAY);
                if (at < input.length()) line.append(Component.literal(input.substring(at)).withStyle(ChatFormatting.RED).withStyle(ChatFormatting.UNDERLINE));
                source.sendFailure(line.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED).withStyle(ChatFormatting.ITALIC)));
            }
        } catch (RuntimeException e) {
            System.out.println("[commands] '" + command + "' threw " + e);
            e.printStackTrace(System.out);
            // Unlike the game, which shows a fixed message and puts the exception in its hover
            // text, the exception is printed into the message itself.
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
