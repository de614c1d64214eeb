// Stand-in for net.minecraft.server.level.ServerPlayer: the server's player (messages, permissions, menus, client mirror, respawn).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    /** The client's copy of this player (LocalPlayer), set by the host; attachments are synced onto it. */
    public Player clientMirror;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    /**
     * Always true here, while the game's ServerPlayer ties success feedback to the
     * sendCommandFeedback game rule.
     */
    public boolean acceptsSuccess() { return true; }
    public boolean acceptsFailure() { return true; }

    public int getPermissionLevel() { return server.getProfilePermissions(getGameProfile()); }

    @Override
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), getPermissionLevel(), getName().getString(), getDisplayName(), server, this);
    }

    /** Opens the provider's menu on the server and its screen on the client (same menu object). */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        System.out.println("[world] " + getScoreboardName() + " opened menu " + provider.getDisplayName().getString() + " #" + containerCounter);
        // Opens the client screen directly on the server's menu object, where the game sends a
        // packet and the client builds its own menu.
        net.minecraft.client.gui.screens.MenuScreens.open(menu, clientMirror != null ? clientMirror.getInventory() : getInventory(), provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Respawns at once at 0.5, 0, 0.5, while in the game a dead player waits until its client
        // asks to respawn.
        respawn();
    }

    /** Respawn after death: a new ServerPlayer takes this one's place in the player list and level; posts PlayerEvent.Clone(new, old, true). */
    public ServerPlayer respawn() {
        ServerPlayer fresh = new ServerPlayer(server, serverLevel(), getGameProfile());
        fresh.clientMirror = clientMirror;
        fresh.setPos(0.5, 0, 0.5);
        server.getPlayerList().replace(this, fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, this, true));
        level().removeEntity(this);
        level().addFreshEntity(fresh);
        System.out.println("[world] " + getScoreboardName() + " respawned");
        return fresh;
    }
}
