// Stand-in for net.minecraft.world.entity.player.Abilities: game-mode abilities (instabuild = creative).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, instabuild, mayBuild = true;
}
