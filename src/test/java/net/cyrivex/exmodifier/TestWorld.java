package net.cyrivex.exmodifier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.brigadier.suggestion.Suggestion;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;

/**
 * Starts the stand-in host on a temporary world whose datapack "test" holds the given files. A test class that extends it
 * gets the world with Dev, and after each test its listeners removed, config and extra mods reset and the server stopped.
 */
public abstract class TestWorld {
    /**
     * Static because on() is static. stop() unregisters every listener after each test, so none
     * leaks into the next one.
     */
    private static final List<Consumer<?>> LISTENERS = new ArrayList<>();
    protected MinecraftServer server;
    protected ServerPlayer dev;

    /** Files are keyed by their path under the pack's data folder, e.g. "t/exmodifier/slot/a.json". */
    public static MinecraftServer start(Path dir, Map<String, String> files) {
        Path world = dir.resolve("world");
        try {
            Path pack = world.resolve("datapacks/test");
            Files.createDirectories(pack);
            // Without pack.mcmeta the folder is not taken as a datapack.
            Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":48,\"description\":\"test\"}}");
            for (var file : files.entrySet()) {
                Path path = pack.resolve("data").resolve(file.getKey());
                // Keys hold nested paths, so each file's parent folders are made first.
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
        // Gives an empty string when nothing was logged, so an assertion fails by comparison
        // instead of getLast throwing.
        return server.consoleLog.isEmpty() ? "" : server.consoleLog.getLast();
    }

    /** Files for {@link #start}: a path under t/exmodifier/ (or, after "!", under data/) without .json, then JSON in single quotes; and so on. */
    public static Map<String, String> pack(String... pairs) {
        Map<String, String> files = new HashMap<>();
        // Arguments come in pairs of path then JSON. An odd count throws on the missing last JSON,
        // and a repeated path keeps the later JSON.
        for (int i = 0; i < pairs.length; i += 2) {
            String path = pairs[i].startsWith("!") ? pairs[i].substring(1) : "t/exmodifier/" + pairs[i];
            // Every single quote becomes a double quote, so JSON text here cannot hold an
            // apostrophe. For example, ("slot/a", "{'xp_cost': 2}") writes
            // t/exmodifier/slot/a.json.
            files.put(path + ".json", pairs[i + 1].replace('\'', '"'));
        }
        return files;
    }

    public static ResourceLocation t(String path) {
        return ResourceLocation.fromNamespaceAndPath("t", path);
    }

    public static int count(ServerPlayer player, Item item) {
        // Counts only the main inventory list, not armour or offhand.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** What the command line offers for the text typed so far. */
    public static List<String> suggestions(CommandSourceStack source, String typed) {
        var dispatcher = source.getServer().getCommands().getDispatcher();
        // join waits for the suggestions to be computed before reading them.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(typed, source)).join().getList().stream().map(Suggestion::getText).toList();
    }

    protected void startWithDev(Path dir, Map<String, String> files) {
        server = start(dir, files);
        dev = dev(server);
    }

    @AfterEach
    protected void stop() {
        // @AfterEach runs even when a test fails, so listeners, config and host.extraMods are
        // reset before the next test starts.
        LISTENERS.forEach(NeoForge.EVENT_BUS::unregister);
        LISTENERS.clear();
        Config.elementSystem = true;
        Config.addLevelSystemCount = 1;
        System.clearProperty("host.extraMods");
        // server is null when a test failed before start.
        if (server != null) server.stop();
    }

    /** Registers the listener, last of all, until the test ends. */
    protected static <E extends Event> void on(Class<E> type, Consumer<E> listener) {
        LISTENERS.add(listener);
        // LOWEST priority makes it run after the other listeners, so it sees values they already
        // changed.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, type, listener);
    }

    /** Every event of the type posted from now on. */
    protected static <E extends Event> List<E> listen(Class<E> type) {
        List<E> seen = new ArrayList<>();
        // The list fills as events are posted, so read it after the action under test.
        on(type, seen::add);
        return seen;
    }

    protected int run(String command) {
        return server.runCommand(command);
    }

    protected LivingEntity summon(String type, String name) {
        run("summon minecraft:" + type + " " + name);
        // The cast assumes a living type. The result is null if the summon failed or left no
        // entity under that name.
        return (LivingEntity) server.named.get(name);
    }
}
