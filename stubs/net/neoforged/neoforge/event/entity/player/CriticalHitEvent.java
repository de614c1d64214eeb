// Stand-in for NeoForge's CriticalHitEvent: posted during a player's attack to decide the critical hit and its multiplier.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    /**
     * Read-only here; NeoForge's event lets listeners set both.
     */
    private float damageMultiplier;
    private boolean criticalHit;

    public CriticalHitEvent(Player player, float damageMultiplier, boolean isVanillaCritical) {
        super(player);
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = isVanillaCritical;
    }

    public boolean isCriticalHit() { return criticalHit; }

    public float getDamageMultiplier() { return damageMultiplier; }
}
