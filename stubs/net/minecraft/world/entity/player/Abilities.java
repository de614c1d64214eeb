// Stand-in for net.minecraft.world.entity.player.Abilities: game-mode abilities (only instabuild = creative here).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
