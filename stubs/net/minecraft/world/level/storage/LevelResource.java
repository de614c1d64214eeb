// Stand-in for net.minecraft.world.level.storage.LevelResource: a named folder/file inside the world directory.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");
    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }

    public String toString() { return "/" + id; }
}
