// Stand-in for Minecraft's server Main: the host console; starts on a world, Dev joins, each stdin line is a command.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public class Main {
    /** {@code java net.minecraft.server.Main <worldDir>}: lines are console commands, or "Dev: <command>" for the player. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = MinecraftServer.start(Path.of(args.length > 0 ? args[0] : "example/world"));
        server.addPlayer("Dev");
        System.out.println("[console] Ready. Type commands (\"Dev: <command>\" runs as the player), \"stop\" to end.");
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = in.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (echo) System.out.println("> " + line);
            try {
                if (line.endsWith("\t")) complete(server, line.substring(0, line.length() - 1));
                else server.runCommand(line);
            } catch (RuntimeException e) {
                System.out.println("[console] Error: " + e);
                e.printStackTrace(System.out);
            }
        }
        server.stop();
        System.out.flush();
        System.exit(0);
    }

    /** A line ending in Tab lists what the game offers to complete it with. */
    private static void complete(MinecraftServer server, String typed) {
        var dispatcher = server.getCommands().getDispatcher();
        var suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(typed, server.createCommandSourceStack())).join();
        System.out.println("[console] " + String.join(" ", suggestions.getList().stream().map(s -> s.getText()).toList()));
    }
}
