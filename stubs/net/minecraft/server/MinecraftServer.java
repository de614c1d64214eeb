// Stand-in for Minecraft's integrated server: starts on a world folder, loads datapacks into the registry access, runs ticks, players and commands.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.commands.HostCommands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

public class MinecraftServer implements Executor, CommandSource {
    private static MinecraftServer current;

    private final Path worldDir;
    private final PackRepository packRepository;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Map<String, Integer> permissions = new HashMap<>();
    /** Entities given a name by the host's summon command, for command targets. */
    public final Map<String, net.minecraft.world.entity.Entity> named = new LinkedHashMap<>();
    /** What the console was told, for tests. */
    public final List<String> consoleLog = new ArrayList<>();
    private RegistryAccess.Frozen registryAccess;
    private ServerLevel overworld;
    private String owner;
    private boolean running = true;

    protected MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.packRepository = new PackRepository(worldDir.resolve("datapacks"));
    }

    public static MinecraftServer current() {
        return current;
    }

    /** Host entry: loads the mod, reads the world's datapacks and starts the server. */
    public static MinecraftServer start(Path worldDir) {
        Path abs = worldDir.toAbsolutePath().normalize();
        ModLoader.load(abs.getParent(), Dist.CLIENT);
        // The client's resource packs in the run folder add their language files.
        try (Stream<Path> packs = Files.list(abs.getParent().resolve("resourcepacks"))) {
            packs.sorted().forEach(net.minecraft.locale.Language::loadExtra);
        } catch (java.io.IOException absent) {
        }
        MinecraftServer server = new MinecraftServer(worldDir);
        current = server;
        System.out.println("[host] Starting server on " + worldDir);
        server.packRepository.reload();
        server.packRepository.setSelected(server.packRepository.getAvailableIds());
        System.out.println("[datapack] Packs: " + server.packRepository.getSelectedIds());
        server.registryAccess = server.loadRegistries();
        HostCommands.register(server.commands.getDispatcher());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        server.overworld = new ServerLevel(server);
        System.out.println("[host] Server started");
        return server;
    }

    // ---- datapacks -------------------------------------------------------------------------

    private RegistryAccess.Frozen loadRegistries() {
        List<Path> packs = packRepository.selectedFolders();
        List<Registry<?>> all = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        for (DataPackRegistryEvent.DataPackRegistryData<?> data : DataPackRegistryEvent.registered()) {
            all.add(loadRegistry(data, packs));
        }
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap((key, value) -> Registry.register(damageTypes, key.location(), value));
        Map<ResourceLocation, List<String>> damageBase = new HashMap<>();
        DamageTypes.vanillaTags().forEach((tag, keys) -> damageBase.put(tag.location(), keys.stream().map(k -> k.location().toString()).toList()));
        bindTags(damageTypes, "damage_type", packs, damageBase);
        all.add(damageTypes);
        all.add(Enchantments.createRegistry());
        bindTags((MappedRegistry<Item>) BuiltInRegistries.ITEM, "item", packs, Map.of());
        return RegistryAccess.of(all);
    }

    /** Fills one datapack registry from data/<ns>/<registry folder>/**.json of each pack (later packs override). */
    private <T> Registry<T> loadRegistry(DataPackRegistryEvent.DataPackRegistryData<T> data, List<Path> packs) {
        ResourceLocation rid = data.key().location();
        String folder = rid.getNamespace().equals("minecraft") ? rid.getPath() : rid.getNamespace() + "/" + rid.getPath();
        Map<ResourceLocation, T> found = new LinkedHashMap<>();
        for (Path pack : packs) {
            for (Map.Entry<ResourceLocation, Path> file : jsonFiles(pack, folder).entrySet()) {
                try {
                    JsonElement json = JsonParser.parseString(Files.readString(file.getValue(), StandardCharsets.UTF_8));
                    DataResult<T> result = data.codec().parse(JsonOps.INSTANCE, json);
                    if (result.result().isPresent()) found.put(file.getKey(), result.result().get());
                    else System.out.println("[datapack] Skipped " + file.getValue() + ": " + result.error().get().message());
                } catch (IOException | RuntimeException e) {
                    // Files that fail to read or parse are skipped with a console line, unlike
                    // Minecraft, whose datapack registry loading fails the world load when an
                    // entry does not parse.
                    System.out.println("[datapack] Skipped " + file.getValue() + ": " + e.getMessage());
                }
            }
        }
        MappedRegistry<T> registry = new MappedRegistry<>(data.key());
        found.forEach((id, value) -> Registry.register(registry, id, value));
        System.out.println("[datapack] " + rid + ": " + found.size() + " entries");
        return registry;
    }

    /** id -> file for every .json under data/<ns>/<folder> of one pack; id = ns:relative path without .json. */
    private static Map<ResourceLocation, Path> jsonFiles(Path pack, String folder) {
        Map<ResourceLocation, Path> out = new LinkedHashMap<>();
        Path data = pack.resolve("data");
        if (!Files.isDirectory(data)) return out;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : namespaces.filter(Files::isDirectory).sorted().toList()) {
                Path dir = ns.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".json") && Files.isRegularFile(p)).sorted().toList()) {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.tryParse(ns.getFileName() + ":" + rel.substring(0, rel.length() - 5));
                        if (id == null) System.out.println("[datapack] Skipped " + f + ": invalid id " + ns.getFileName() + ":" + rel);
                        else out.put(id, f);
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("[datapack] Cannot read " + data + ": " + e.getMessage());
        }
        return out;
    }

    /** Binds tags from data/<ns>/tags/<dir>/**.json ({"values": [ids or #tags]}) over the given base tags. */
    private static <T> void bindTags(MappedRegistry<T> registry, String dir, List<Path> packs, Map<ResourceLocation, List<String>> base) {
        Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
        base.forEach((k, v) -> raw.put(k, new ArrayList<>(v)));
        for (Path pack : packs) {
            for (Map.Entry<ResourceLocation, Path> file : jsonFiles(pack, "tags/" + dir).entrySet()) {
                try {
                    var obj = JsonParser.parseString(Files.readString(file.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
                    List<String> values = raw.computeIfAbsent(file.getKey(), k -> new ArrayList<>());
                    if (obj.has("replace") && obj.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement v : obj.getAsJsonArray("values")) {
                        // Object entries keep only their id and their required flag is ignored;
                        // ids not in the registry are later dropped without a message, unlike
                        // Minecraft, where a missing required entry makes the whole tag fail to
                        // load.
                        values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                    }
                } catch (IOException | RuntimeException e) {
                    System.out.println("[datapack] Skipped " + file.getValue() + ": " + e.getMessage());
                }
            }
        }
        Map<TagKey<T>, List<Holder.Reference<T>>> tags = new LinkedHashMap<>();
        for (ResourceLocation tag : raw.keySet()) {
            Set<Holder.Reference<T>> members = new LinkedHashSet<>();
            resolveTag(registry, tag, raw, members, new HashSet<>());
            tags.put(TagKey.create(registry.key(), tag), List.copyOf(members));
        }
        registry.bindTags(tags);
        if (!raw.isEmpty() && !dir.equals("damage_type")) System.out.println("[datapack] " + dir + " tags: " + raw.keySet());
    }

    private static <T> void resolveTag(MappedRegistry<T> registry, ResourceLocation tag, Map<ResourceLocation, List<String>> raw,
                                       Set<Holder.Reference<T>> out, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag)) return;
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                ResourceLocation inner = ResourceLocation.tryParse(value.substring(1));
                if (inner != null) resolveTag(registry, inner, raw, out, visiting);
            } else {
                ResourceLocation id = ResourceLocation.tryParse(value);
                if (id != null) registry.getHolder(id).ifPresent(out::add);
            }
        }
    }

    /** Selects the given packs, rebuilds the registry access from them and posts OnDatapackSyncEvent. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        packRepository.setSelected(selectedIds);
        System.out.println("[datapack] Reloading: " + packRepository.getSelectedIds());
        // Rebuilds every datapack registry, damage types and enchantments included, which
        // Minecraft's reload does not do, since those registries stay as loaded with the world; it
        // also runs synchronously and returns an already completed future.
        registryAccess = loadRegistries();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
        return CompletableFuture.completedFuture(null);
    }

    // ---- players ---------------------------------------------------------------------------

    /** Host entry: a survival player joins; the first one is the world's owner and gets the client. */
    public ServerPlayer addPlayer(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (owner == null) owner = name;
        ServerPlayer player = new ServerPlayer(this, overworld, profile);
        // Every player joins at 0.5, 64, 0.5, not at the world spawn as in Minecraft.
        player.setPos(0.5, 64, 0.5);
        // The owner's client (LocalPlayer, ClientLevel, data mirror) is linked before joining, so join-time data reaches it.
        if (Minecraft.getInstance().serverPlayer() == null || Minecraft.getInstance().serverPlayer().getServer() != this) Minecraft.getInstance().setServerPlayer(player);
        playerList.placeNewPlayer(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, player));
        return player;
    }

    public void setPermission(String name, int level) {
        permissions.put(name.toLowerCase(), level);
    }

    public int getProfilePermissions(GameProfile profile) {
        // Levels come only from setPermission, keyed by lower-cased name, and default to 0; no ops
        // list is read as in Minecraft.
        return permissions.getOrDefault(profile.name().toLowerCase(), 0);
    }

    public boolean isSingleplayer() {
        // Always true here; in Minecraft a dedicated server answers false.
        return true;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return owner != null && owner.equalsIgnoreCase(profile.name());
    }

    // ---- ticking, commands, stop -----------------------------------------------------------

    public void tick() {
        overworld.tick();
        // Also ticks the client, after the level and in the same call, where Minecraft's client
        // runs on its own loop.
        Minecraft.tickClient();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    public CommandSourceStack createCommandSourceStack() {
        // Positioned at Vec3.ZERO, not at the overworld spawn as Minecraft's console source is.
        return new CommandSourceStack(this, Vec3.ZERO, 4, "Server", Component.literal("Server"), this, null);
    }

    private static final Pattern AS_PLAYER = Pattern.compile("^([A-Za-z0-9_]{1,16}):\\s+(.*)$");

    /** Host entry: one console line, run by the console, or as "<player>: <command>" by that player. */
    public int runCommand(String line) {
        Matcher m = AS_PLAYER.matcher(line.trim());
        if (m.matches()) {
            ServerPlayer player = playerList.getPlayerByName(m.group(1));
            if (player == null) {
                System.out.println("[console] No player named " + m.group(1));
                return 0;
            }
            return commands.performPrefixedCommand(player.createCommandSourceStack(), m.group(2));
        }
        return commands.performPrefixedCommand(createCommandSourceStack(), line.trim());
    }

    public void stop() {
        if (!running) return;
        running = false;
        System.out.println("[host] Stopping server");
        // Only removes the players and unlinks the client; nothing is saved, unlike Minecraft's
        // stop, which saves the worlds.
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) playerList.remove(p);
        Minecraft.getInstance().setServerPlayer(null);
        if (current == this) current = null;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void execute(Runnable task) {
        // Every task runs at once on whatever thread submits it, where Minecraft's server queues
        // tasks from other threads for its own thread.
        task.run(); // single-threaded: the calling thread is the server thread
    }

    // ---- CommandSource (the console) -------------------------------------------------------

    @Override
    public void sendSystemMessage(Component message) {
        consoleLog.add(message.getString());
        System.out.println("[console] " + message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    // ---- accessors -------------------------------------------------------------------------

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }
}
