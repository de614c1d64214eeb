// Stand-in for Minecraft's CommandSourceStack: who runs a command (source, position, permission, entity) and where its feedback goes.
package net.minecraft.commands;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Vec3 position;
    private final int permission;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    /**
     * Unlike the game's constructor, this one takes no rotation or level, so a stack made here
     * carries neither.
     */
    public CommandSourceStack(CommandSource source, Vec3 pos, int permission, String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, pos, permission, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 pos, int permission, String textName, Component displayName, MinecraftServer server,
                               Entity entity, boolean silent) {
        this.source = source;
        this.position = pos;
        this.permission = permission;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(source, position, level, textName, displayName, server, entity, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, position, permission, textName, displayName, server, entity, true);
    }

    public boolean hasPermission(int level) { return permission >= level; }

    public Entity getEntity() { return entity; }

    public MinecraftServer getServer() { return server; }

    public Vec3 getPosition() { return position; }

    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }

    /** Feedback to the source unless output is suppressed (broadcasting to operators is not modelled). */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        if (!silent && source.acceptsSuccess()) source.sendSystemMessage(message.get());
    }

    /** Failure feedback, styled red, unless output is suppressed. */
    public void sendFailure(Component message) {
        if (!silent && source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        List<String> names = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) names.add(player.getScoreboardName());
        return names;
    }
}
