// Stand-in for net.minecraft.world.level.material.MapColor: a block's map colour.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);
    public final int id, col;

    /**
     * Public here; Minecraft's constructor is private.
     */
    public MapColor(int id, int col) { this.id = id; this.col = col; }
}
