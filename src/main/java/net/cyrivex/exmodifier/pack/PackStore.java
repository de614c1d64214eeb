/*
 * Reads and writes configurator packs as datapack folders under one datapacks root. A pack is a
 * folder holding pack.mcmeta and an exmodifier-pack.json marker that stores its namespace. Each
 * document lives at data/<namespace>/exmodifier/<kind folder>/<id path>.json. Paths are built
 * through folder, which refuses names that resolve outside the root, and files are written through
 * a temporary sibling that is then moved into place. Mutating methods report IO failures through
 * PackResult, while readers fall back to empty lists, empty Optionals or _error placeholder
 * objects.
 */
package net.cyrivex.exmodifier.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * 数据包落盘层：把配置器的修改写成 datapack 目录，并能把 datapack 读回为文档记录。
 */
public final class PackStore {

    /**
     * Pretty-printed output keeps the stored files readable; with HTML escaping off, characters
     * such as < and = are written as they are.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Upper bound, in serialized characters, for a single document accepted by upsert.
     */
    private static final int MAX_JSON = 256 * 1024;

    private final Path root;

    public PackStore(final Path datapacksRoot) {
        this.root = datapacksRoot;
    }

    /**
     * A folder counts as a pack only when PackIds maps its name to a pack name and it contains the
     * marker file; the result is sorted by name, and any listing error yields an empty list.
     */
    public List<String> packs() {
        if (root == null || !Files.isDirectory(root)) {
            return List.of();
        }
        try (Stream<Path> stream = Files.list(root)) {
            return stream
                    .filter(Files::isDirectory)
                    .map(path -> PackIds.nameOfFolder(path.getFileName().toString()))
                    .filter(name -> name != null && Files.isRegularFile(folder(name).resolve("exmodifier-pack.json")))
                    .sorted()
                    .toList();
        } catch (final IOException ex) {
            return List.of();
        }
    }

    /** 读整包；坏 JSON 以带 _error 的对象代替。 */
    public PackData load(final String name) {
        // An invalid or missing pack is returned as an empty record whose namespace equals its
        // name.
        if (!PackIds.validName(name) || !Files.isDirectory(folder(name))) {
            return new PackData(name, name, List.of());
        }
        final String namespace = readNamespace(name);
        final List<PackDocument> documents = new ArrayList<>();
        final Path data = folder(name).resolve("data");
        if (Files.isDirectory(data)) {
            // An IOException anywhere in the walk ends it, and the documents gathered so far are
            // still returned.
            try (Stream<Path> namespaces = Files.list(data)) {
                for (final Path namespaceDir : namespaces.filter(Files::isDirectory).toList()) {
                    // Only files under data/<ns>/exmodifier/<kind folder> are read; other datapack
                    // content is ignored.
                    final Path base = namespaceDir.resolve("exmodifier");
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    for (final PackKind kind : PackKind.values()) {
                        final Path kindDir = base.resolve(kind.folder());
                        if (!Files.isDirectory(kindDir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(kindDir)) {
                            for (final Path file : files.filter(p -> p.getFileName().toString().endsWith(".json")).toList()) {
                                final ResourceLocation id = idFor(namespaceDir.getFileName().toString(), kindDir, file);
                                if (id == null) {
                                    continue;
                                }
                                documents.add(new PackDocument(kind, id, readJson(file)));
                            }
                        }
                    }
                }
            } catch (final IOException ignored) {
            }
        }
        // Documents are sorted by kind folder, then by id, so snapshots list them in a stable
        // order.
        documents.sort(Comparator.comparing((PackDocument doc) -> doc.kind().folder())
                .thenComparing(doc -> doc.id().toString()));
        return new PackData(name, namespace, List.copyOf(documents));
    }

    public PackResult create(final String name, final String namespace) {
        if (!PackIds.validName(name)) {
            return PackResult.fail("包名只能是小写字母、数字和下划线");
        }
        // An empty namespace defaults to the pack name.
        final String ns = namespace == null || namespace.isBlank() ? name : namespace.trim();
        // The namespace is checked by parsing it as part of a full resource location with a fixed
        // path.
        if (ResourceLocation.tryParse(ns + ":placeholder") == null) {
            return PackResult.fail("命名空间不合法");
        }
        final Path folder = folder(name);
        // An existing folder is never overwritten, even when it is not a pack.
        if (Files.exists(folder)) {
            return PackResult.fail("包已存在");
        }
        try {
            Files.createDirectories(folder);
            write(folder.resolve("pack.mcmeta"), """
                    {
                      "pack": {
                        "pack_format": 48,
                        "description": "ExModifier pack %s"
                      }
                    }
                    """.formatted(name));
            final JsonObject meta = new JsonObject();
            meta.addProperty("namespace", ns);
            meta.addProperty("description", name);
            // The marker is written last; packs lists a folder only once this file exists.
            write(folder.resolve("exmodifier-pack.json"), GSON.toJson(meta));
            return PackResult.ok("已创建包 " + name);
        } catch (final IOException ex) {
            return PackResult.fail("无法创建包: " + ex.getMessage());
        }
    }

    public PackResult delete(final String name) {
        if (!PackIds.validName(name)) {
            return PackResult.fail("包名不合法");
        }
        final Path folder = folder(name);
        if (!Files.isDirectory(folder)) {
            return PackResult.fail("包不存在");
        }
        try {
            // The whole pack folder is removed, including any files that are not exmodifier
            // documents.
            deleteRecursively(folder);
            return PackResult.ok("已删除包 " + name);
        } catch (final IOException ex) {
            return PackResult.fail("无法删除包: " + ex.getMessage());
        }
    }

    public PackResult upsert(final String name, final PackKind kind, final ResourceLocation id, final JsonElement json) {
        final PackResult ready = requirePack(name, kind, id);
        if (!ready.ok()) {
            return ready;
        }
        // Only JSON objects are stored; arrays, primitives and null are rejected before the size
        // check.
        if (json == null || !json.isJsonObject()) {
            return PackResult.fail("内容必须是 JSON 对象");
        }
        if (json.toString().length() > MAX_JSON) {
            return PackResult.fail("内容过大");
        }
        // Kind-specific validation runs before anything touches the disk, so rejected content
        // leaves the pack unchanged.
        final Optional<String> invalid = kind.invalid(json);
        if (invalid.isPresent()) {
            return PackResult.fail(invalid.get());
        }
        try {
            final Path file = file(name, kind, id);
            // Parent folders are created for nested id paths such as weapons/sword.
            Files.createDirectories(file.getParent());
            write(file, GSON.toJson(json));
            return PackResult.ok("已保存 " + kind.folder() + " " + id);
        } catch (final IOException ex) {
            return PackResult.fail("无法写入: " + ex.getMessage());
        }
    }

    public PackResult remove(final String name, final PackKind kind, final ResourceLocation id) {
        final PackResult ready = requirePack(name, kind, id);
        if (!ready.ok()) {
            return ready;
        }
        try {
            final Path file = file(name, kind, id);
            // Removing an entry that does not exist fails instead of succeeding silently.
            if (!Files.isRegularFile(file)) {
                return PackResult.fail("条目不存在");
            }
            Files.delete(file);
            return PackResult.ok("已删除 " + id);
        } catch (final IOException ex) {
            return PackResult.fail("无法删除条目: " + ex.getMessage());
        }
    }

    public Optional<JsonElement> read(final String name, final PackKind kind, final ResourceLocation id) {
        if (!PackIds.validName(name) || kind == null || id == null || !PackIds.safe(id)) {
            return Optional.empty();
        }
        final Path file = file(name, kind, id);
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        // A file that cannot be parsed is still returned as present, holding an _error object.
        return Optional.of(readJson(file));
    }

    /** 按包名顺序在所有包里找指定条目，返回第一个找到的。 */
    public Optional<JsonElement> find(final PackKind kind, final ResourceLocation id) {
        if (kind == null || id == null) {
            return Optional.empty();
        }
        // Packs are searched in sorted name order, so when several packs define the same entry,
        // the alphabetically first pack wins.
        for (final String name : packs()) {
            final Optional<JsonElement> found = read(name, kind, id);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    /** 包内某类型的所有 ID 字符串。 */
    public List<String> ids(final String name, final PackKind kind) {
        if (kind == null) {
            return List.of();
        }
        // Loads and parses the whole pack even though only the ids are used.
        return load(name).documents().stream()
                .filter(doc -> doc.kind() == kind)
                .map(doc -> doc.id().toString())
                .toList();
    }

    /** 除指定包外所有包的某类型 ID。 */
    public List<String> idsExcept(final String name, final PackKind kind) {
        // Ids from several packs are concatenated, so an id defined in two packs appears twice.
        final List<String> ids = new ArrayList<>();
        for (final String pack : packs()) {
            if (pack.equals(name)) {
                continue;
            }
            ids.addAll(ids(pack, kind));
        }
        return ids;
    }

    public String namespace(final String name) {
        // Falls back to the pack name when the marker is missing, unreadable or has no namespace.
        return readNamespace(name);
    }

    public Path folder(final String name) {
        // Normalizing and then checking the prefix rejects names that would resolve outside the
        // datapacks root; such a name throws instead of returning a path.
        final Path folder = root.resolve(PackIds.folder(name)).normalize();
        if (root != null && !folder.startsWith(root.normalize())) {
            throw new IllegalArgumentException("pack path escaped datapacks");
        }
        return folder;
    }

    private PackResult requirePack(final String name, final PackKind kind, final ResourceLocation id) {
        if (!PackIds.validName(name)) {
            return PackResult.fail("包名不合法");
        }
        if (!Files.isDirectory(folder(name))) {
            return PackResult.fail("包不存在");
        }
        if (kind == null) {
            return PackResult.fail("未知类型");
        }
        // PackIds.safe is checked before any id reaches file, which builds folders from the id's
        // namespace and path.
        if (id == null || !PackIds.safe(id)) {
            return PackResult.fail("ID 不合法");
        }
        return PackResult.ok("");
    }

    private String readNamespace(final String name) {
        final Path meta = folder(name).resolve("exmodifier-pack.json");
        if (!Files.isRegularFile(meta)) {
            return name;
        }
        try {
            final JsonElement element = JsonParser.parseString(Files.readString(meta));
            // Any exception, including a namespace value that is not a string, falls back to the
            // pack name.
            return !element.isJsonObject() || !element.getAsJsonObject().has("namespace")
                    ? name : element.getAsJsonObject().get("namespace").getAsString();
        } catch (final Exception ex) {
            return name;
        }
    }

    private Path file(final String name, final PackKind kind, final ResourceLocation id) {
        Path dir = folder(name).resolve("data")
                .resolve(id.getNamespace()).resolve("exmodifier").resolve(kind.folder());
        // Slashes in the id path become subfolders: mine:weapons/sword of kind k maps to
        // data/mine/exmodifier/k/weapons/sword.json.
        final String[] parts = id.getPath().split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            dir = dir.resolve(parts[i]);
        }
        return dir.resolve(parts[parts.length - 1] + ".json");
    }

    private static ResourceLocation idFor(final String namespace, final Path kindDir, final Path file) {
        // Backslashes are replaced so that ids built on Windows use the same slash separator as
        // file expects.
        String path = kindDir.relativize(file).toString().replace('\\', '/');
        if (!path.endsWith(".json")) {
            return null;
        }
        path = path.substring(0, path.length() - ".json".length());
        // Example: weapons/sword.json in namespace folder mine gives mine:weapons/sword; a path
        // that PackIds rejects yields null and the file is skipped.
        return PackIds.qualify(namespace + ":" + path, namespace);
    }

    private static JsonElement readJson(final Path file) {
        try {
            return JsonParser.parseString(Files.readString(file));
        } catch (final Exception ex) {
            // A broken file keeps its place in the pack as an object whose _error holds the
            // exception message, or "unreadable" when there is none.
            final JsonObject error = new JsonObject();
            error.addProperty("_error", ex.getMessage() == null ? "unreadable" : ex.getMessage());
            return error;
        }
    }

    private static void write(final Path file, final String text) throws IOException {
        final Path tmp = file.resolveSibling(file.getFileName().toString() + ".tmp");
        // The content is written to a sibling "<name>.tmp" first, so the target file is replaced
        // only once the full text is on disk.
        Files.writeString(tmp, text, StandardCharsets.UTF_8);
        try {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (final IOException ex) {
            // When an atomic move throws, a plain replacing move is tried instead.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void deleteRecursively(final Path root) throws IOException {
        Files.walkFileTree(root, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
                // Files are deleted as they are visited, and each folder only after its contents,
                // because a folder must be empty before Files.delete can remove it.
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException {
                if (exc != null) {
                    // A failure inside a folder is rethrown, which aborts the walk and leaves the
                    // rest in place.
                    throw exc;
                }
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
