// Stand-in for Minecraft's Language: the en_us translation table, from the lang files on the classpath and extra folders.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    /**
     * Loads on first use from every matching classpath file for two namespaces, with later files
     * replacing earlier keys; the game's default language reads only its own en_us file.
     */
    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (String ns : List.of("minecraft", "exmodifier")) {
                try {
                    for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json")))
                        instance.load(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8), url.toString());
                } catch (IOException e) {
                    System.out.println("[host] language: cannot read " + ns + " lang files: " + e);
                }
            }
        }
        return instance;
    }

    /** Host entry: adds every assets/<namespace>/lang/en_us.json under dir. */
    public static void loadExtra(Path dir) {
        Path assets = dir.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path file : namespaces.sorted().map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                getInstance().load(Files.newBufferedReader(file), file.toString());
        } catch (IOException e) {
            System.out.println("[host] language: cannot read " + assets + ": " + e);
        }
    }

    private void load(Reader reader, String source) {
        try (reader) {
            int before = table.size();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            System.out.println("[host] language: " + (table.size() - before) + " keys from " + source);
        } catch (IOException | RuntimeException e) {
            System.out.println("[host] language: bad lang file " + source + ": " + e.getMessage());
        }
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    public boolean has(String key) { return table.containsKey(key); }
}
