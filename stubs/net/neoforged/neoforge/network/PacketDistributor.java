// Stand-in for NeoForge's PacketDistributor: sends a payload across by encoding it with its registered stream codec, decoding it, and calling the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Client to server: handled for the server player linked to the client's player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, which writes to the connection, this stub finds the matching server
        // player and handles the payload at once in-process; with none it prints and drops it.
        Player client = Minecraft.getInstance().player;
        MinecraftServer server = MinecraftServer.current();
        ServerPlayer player = client == null || server == null ? null : server.getPlayerList().getPlayer(client.getUUID());
        if (player == null) {
            System.out.println("[network] dropped " + payload.type().id() + " to server: no connected client player");
            return;
        }
        send(PayloadRegistrar.toServer(payload.type().id()), payload, player.level().registryAccess(), player, "server");
        for (CustomPacketPayload p : payloads) sendToServer(p);
    }

    /** Server to client: queued for the client, only if that player is the one this host's client plays as. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, a player other than this host's client gets nothing; the payload is
        // only printed and dropped.
        Player client = Minecraft.getInstance().player;
        if (client == null || !client.getUUID().equals(player.getUUID())) {
            System.out.println("[network] dropped " + payload.type().id() + " to " + player.getScoreboardName() + ": no client");
            return;
        }
        Minecraft.INCOMING.add(() -> send(PayloadRegistrar.toClient(payload.type().id()), payload, player.level().registryAccess(), client, "client"));
        for (CustomPacketPayload p : payloads) sendToPlayer(player, p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(PayloadRegistrar.Registration<T> reg, CustomPacketPayload payload,
                                                             RegistryAccess access, Player receiver, String side) {
        if (reg == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the " + side);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        reg.codec().encode(buf, (T) payload);
        int size = buf.readableBytes();
        T decoded = reg.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + reg.type().id() + " left " + buf.readableBytes() + " bytes unread");
        System.out.println("[network] " + reg.type().id() + " -> " + side + " (" + size + " bytes)");
        IPayloadContext context = () -> receiver;
        reg.handler().handle(decoded, context);
    }
}
