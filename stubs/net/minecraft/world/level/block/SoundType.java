// Stand-in for net.minecraft.world.level.block.SoundType: a block's sound set (only named here).
package net.minecraft.world.level.block;

/**
 * Holds no sound events, unlike Minecraft's SoundType.
 */
public class SoundType {
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    private final String name;
    public final float volume, pitch;

    public SoundType(String name, float volume, float pitch) { this.name = name; this.volume = volume; this.pitch = pitch; }

    public String toString() { return name; }
}
