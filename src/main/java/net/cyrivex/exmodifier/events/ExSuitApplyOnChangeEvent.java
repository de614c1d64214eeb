package net.cyrivex.exmodifier.events;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Posted after a player's suits were re-applied on an equipment change. */
public class ExSuitApplyOnChangeEvent extends Event {
    private final Player player;

    /**
     * Posted after re-applying, so listeners see the suits already applied to the player.
     */
    public ExSuitApplyOnChangeEvent(Player player) {
        this.player = player;
    }

    public Player player() {
        return player;
    }
}
