// Stand-in for Minecraft's PackRepository: lists the built-in "vanilla" pack and the world's datapack folders, and keeps the selection.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class PackRepository {
    public static final String VANILLA = "vanilla";
    private final Path datapacksDir;
    private final Map<String, Path> available = new LinkedHashMap<>(); // id -> folder (null for vanilla)
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path datapacksDir) {
        this.datapacksDir = datapacksDir;
    }

    /** Rescans {@code <world>/datapacks}: every folder with a pack.mcmeta is pack {@code file/<folder>}. */
    public void reload() {
        available.clear();
        available.put(VANILLA, null);
        if (Files.isDirectory(datapacksDir)) {
            try (Stream<Path> dirs = Files.list(datapacksDir)) {
                // Only folders count here; the real repository also lists zip-file packs.
                dirs.filter(d -> Files.isRegularFile(d.resolve("pack.mcmeta"))).sorted()
                        .forEach(d -> available.put("file/" + d.getFileName(), d));
            } catch (IOException e) {
                System.out.println("[datapack] Cannot list " + datapacksDir + ": " + e.getMessage());
            }
        }
        selected.retainAll(available.keySet());
    }

    public Collection<String> getAvailableIds() {
        return List.copyOf(available.keySet());
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    /** Selects the given ids that are available (in that order); vanilla always stays first. */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        selected.add(VANILLA);
        for (String id : ids) {
            if (available.containsKey(id) && !selected.contains(id)) selected.add(id);
        }
    }

    /** Folders of the selected file packs, lowest priority first. */
    public List<Path> selectedFolders() {
        List<Path> out = new ArrayList<>();
        for (String id : selected) {
            if (available.get(id) != null) out.add(available.get(id));
        }
        return out;
    }
}
