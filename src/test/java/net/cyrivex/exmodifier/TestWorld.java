package net.cyrivex.exmodifier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Starts the stand-in host on a temporary world whose datapack "test" holds the given files. */
public final class TestWorld {
    private TestWorld() {
    }

    /** Files are keyed by their path under the pack's data folder, e.g. "t/exmodifier/slot/a.json". */
    public static MinecraftServer start(Path dir, Map<String, String> files) {
        Path world = dir.resolve("world");
        try {
            Path pack = world.resolve("datapacks/test");
            Files.createDirectories(pack);
            Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":48,\"description\":\"test\"}}");
            for (var file : files.entrySet()) {
                Path path = pack.resolve("data").resolve(file.getKey());
                Files.createDirectories(path.getParent());
                Files.writeString(path, file.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return MinecraftServer.start(world);
    }

    /** The world's owner, as the console run adds it. */
    public static ServerPlayer dev(MinecraftServer server) {
        return server.addPlayer("Dev");
    }

    /** The last thing the console was told. */
    public static String lastConsole(MinecraftServer server) {
        return server.consoleLog.isEmpty() ? "" : server.consoleLog.getLast();
    }
}
