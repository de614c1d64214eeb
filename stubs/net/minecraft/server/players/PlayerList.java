// Stand-in for Minecraft's PlayerList: the players on the integrated server; joining adds them to the overworld.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Joins a player: listed, then added to its level (EntityJoinLevelEvent). */
    public void placeNewPlayer(ServerPlayer player) {
        // No PlayerLoggedInEvent is posted here, unlike NeoForge's PlayerList, which fires it on
        // join.
        players.add(player);
        server.overworld().addFreshEntity(player);
        System.out.println("[host] " + player.getGameProfile().name() + " joined the game");
    }

    /** Host helper: a respawned player object takes the old one's place. */
    public void replace(ServerPlayer old, ServerPlayer now) {
        int i = players.indexOf(old);
        if (i >= 0) players.set(i, now);
        else players.add(now);
    }

    /** Logs a player out: posts PlayerLoggedOutEvent and removes it. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.discard();
        System.out.println("[host] " + player.getGameProfile().name() + " left the game");
    }
}
