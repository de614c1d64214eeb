package net.cyrivex.exmodifier.events;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Posted each tick a player swims or is in water. */
public class LivingPlayerSwimEvent extends Event {
    private final Player player;

    /**
     * Posted every tick while swimming, so listener work should stay cheap.
     */
    public LivingPlayerSwimEvent(Player player) {
        this.player = player;
    }

    public Player player() {
        return player;
    }
}
