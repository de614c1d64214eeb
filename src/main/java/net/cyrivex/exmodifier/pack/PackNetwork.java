/*
 * Runs the configurator's request-and-snapshot loop between client and server. A client calls
 * request, which sends a Request payload. On the server, onRequest moves to the main thread,
 * checks PackAccess again, and lets handle dispatch the action to PackStore, PackApply or the
 * import helpers. The server then replies with a full JSON snapshot, built by snapshot and carried
 * by a Sync payload to clientReceiver. The OPEN set decides who receives refreshes: open and every
 * action except close add the player, while close, logout and a failed access check remove them.
 */
package net.cyrivex.exmodifier.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.cyrivex.exmodifier.Exmodifier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** 配置器的网络：客户端发请求，服务端验权、处理并回发完整快照。 */
public final class PackNetwork {

    /**
     * Upper bound, 786432 characters, used both for the snapshot length check and as the maximum
     * string length in both codecs, so a snapshot that passes snapshot's check also fits the Sync
     * codec.
     */
    public static final int SYNC_LIMIT = 768 * 1024;
    /**
     * UUIDs of players subscribed to refreshes; a concurrent key set, so syncOpen can iterate
     * while other code adds or removes entries.
     */
    private static final Set<UUID> OPEN = ConcurrentHashMap.newKeySet();

    private PackNetwork() {
    }

    public static void register(final RegisterPayloadHandlersEvent event) {
        // Both payloads are registered under protocol version "1"; client and server must agree on
        // it.
        final PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(Request.TYPE, Request.STREAM_CODEC, PackNetwork::onRequest);
        // The snapshot handler runs the receiver through enqueueWork rather than directly on the
        // network thread.
        registrar.playToClient(Sync.TYPE, Sync.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> clientReceiver.accept(payload.json())));
    }

    public static void logout(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the subscription so syncOpen stops looking the player up after they leave.
        OPEN.remove(event.getEntity().getUUID());
    }

    /** 客户端发送请求的入口。 */
    public static void request(final String action, final String body) {
        // A null body is sent as "{}", so the server's parse always receives an object text.
        PacketDistributor.sendToServer(new Request(action, body == null ? "{}" : body));
    }

    /** 服务端验权并推送首份快照。 */
    public static void open(final ServerPlayer player) {
        // A denied player gets only a chat message and is never added to OPEN, so no pack data
        // reaches them.
        if (!PackAccess.allowed(player)) {
            player.sendSystemMessage(Component.translatable("command.exmodifier.pack.denied"));
            return;
        }
        OPEN.add(player.getUUID());
        // The first snapshot is sent with open and ok both true and an empty message and
        // selection.
        send(player, snapshot(player.getServer(), true, true, "", "", "", ""));
    }

    /** 刷新所有打开配置器的客户端。 */
    public static void syncOpen(final MinecraftServer server, final boolean open, final String message) {
        // The snapshot is built once and the same string is sent to every subscriber.
        final String json = snapshot(server, open, true, message, "", "", "");
        // A UUID whose player is offline, or has lost access, is skipped, not removed.
        for (final UUID id : OPEN) {
            final ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null && PackAccess.allowed(player)) {
                send(player, json);
            }
        }
    }

    private static void onRequest(final Request payload, final IPayloadContext context) {
        // The handling is queued so that store access and player lookups happen on the server
        // thread rather than the network thread.
        context.enqueueWork(() -> {
            // Requests with no server-side player are ignored without a reply.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // Every request is checked again, since access can be lost while the screen stays
            // open; the refusal carries no packs or registered ids, and ends the subscription.
            if (!PackAccess.allowed(player)) {
                OPEN.remove(player.getUUID());
                send(player, "{\"open\":false,\"ok\":false,\"message\":\"需要 OP 或单人存档主人\"}");
                return;
            }
            handle(player, payload.action(), payload.body());
        });
    }

    private static void handle(final ServerPlayer player, final String action, final String body) {
        // A body that is not a JSON object becomes an empty object, so each text lookup below
        // yields "".
        final JsonObject json = parse(body);
        final MinecraftServer server = player.getServer();
        final PackStore store = PackLiveIndex.store(server);

        final String pack = text(json, "pack");
        // A kind unknown to PackKind.byFolder is passed on as null, and the store methods reject
        // it with a failure result.
        final PackKind kind = PackKind.byFolder(text(json, "kind"));
        PackResult result;
        String selectPack = "";
        String selectKind = "";
        String selectId = "";
        // A null action falls to the default branch and is answered as an unknown operation.
        switch (action == null ? "" : action) {
            case "open" -> {
                OPEN.add(player.getUUID());
                result = PackResult.ok("");
            }
            case "close" -> {
                OPEN.remove(player.getUUID());
                result = PackResult.ok("");
            }
            case "create" -> {
                result = store.create(text(json, "name"), text(json, "namespace"));
                if (result.ok()) {
                    selectPack = text(json, "name");
                }
            }
            case "delete" -> result = store.delete(pack);
            case "remove" -> {
                // An id given without a namespace is qualified with the pack's namespace from its
                // marker file.
                final ResourceLocation id = PackIds.qualify(text(json, "id"), store.namespace(pack));
                result = store.remove(pack, kind, id);
            }
            case "upsert" -> {
                final ResourceLocation id = PackIds.qualify(text(json, "id"), store.namespace(pack));
                final JsonElement element = parseElement(text(json, "json"));
                // The selection is set before the save, so the reply points at the edited entry
                // even when the save fails.
                selectPack = pack;
                selectKind = kind == null ? "" : kind.folder();
                selectId = id == null ? "" : id.toString();
                result = store.upsert(pack, kind, id, element);
            }
            case "import" -> result = importRegistered(server, store, pack, kind,
                    text(json, "id"), text(json, "as"));
            case "apply" -> result = PackApply.apply(server, pack, player);
            default -> result = PackResult.fail("未知操作");
        }

        // Only a successful import moves the selection; a failed one keeps it empty.
        if ("import".equals(action) && result.ok()) {
            selectPack = pack;
            selectKind = kind == null ? "" : kind.folder();
            // import 的新 ID 写在消息里（id:<...>），客户端跟进定位
            selectId = result.message().startsWith("id:") ? result.message().substring(3) : text(json, "as");
        }
        // Every action except close re-subscribes the player and gets a reply; the snapshot's open
        // flag is true only for the open action itself.
        if (!"close".equals(action)) {
            OPEN.add(player.getUUID());
            send(player, snapshot(server, "open".equals(action), result.ok(), result.message(),
                    selectPack, selectKind, selectId));
        }
    }

    /** 把已注册内容导入到包里（保持原 ID 或改成 `as`）。 */
    private static PackResult importRegistered(final MinecraftServer server, final PackStore store,
                                               final String pack, final PackKind kind, final String raw,
                                               final String as) {
        // Import needs a known kind, because both lookups below are per kind.
        if (kind == null) {
            return PackResult.fail("未知类型");
        }
        final ResourceLocation from = locateImport(server, store, pack, kind, raw);
        // The live registries are tried first, and the export is null when the registry entry
        // cannot be exported.
        final JsonElement exported = from == null ? null
                : PackLiveIndex.export(server.registryAccess(), kind, from);
        // 注册项导不出时，退回包里已有的同名定义
        final JsonElement value = exported != null ? exported
                : (from == null ? null : store.find(kind, from).orElse(null));
        if (value == null) {
            return PackResult.fail("已注册内容里没有 " + raw);
        }
        // A blank as keeps the source id, so the import copies the entry under its original name;
        // otherwise as is qualified with the pack's namespace.
        final ResourceLocation target = as == null || as.isBlank() ? from : PackIds.qualify(as, store.namespace(pack));
        if (target == null) {
            return PackResult.fail("目标 ID 不合法");
        }
        final PackResult saved = store.upsert(pack, kind, target, value);
        // Success carries the saved id as "id:<id>", for example "id:mine:sword", which handle
        // strips to "mine:sword" for the selection.
        return saved.ok() ? PackResult.ok("id:" + target) : saved;
    }

    /** 导入时允许省略命名空间：依次尝试当前包、exmodifier、minecraft 的命名空间。 */
    private static ResourceLocation locateImport(final MinecraftServer server, final PackStore store,
                                                 final String pack, final PackKind kind, final String raw) {
        // Null is returned for a blank name, so importRegistered answers that nothing was found.
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // A name containing a colon is treated as fully qualified, and no namespace search is
        // done.
        if (raw.contains(":")) {
            return PackIds.qualify(raw, store.namespace(pack));
        }
        // Example: with pack namespace "mine", the name "sword" tries mine:sword, then
        // exmodifier:sword, then minecraft:sword, and the first one found in the registries or in
        // any pack wins.
        for (final String namespace : List.of(store.namespace(pack), "exmodifier", "minecraft")) {
            final ResourceLocation id = PackIds.qualify(raw, namespace);
            if (id != null && (PackLiveIndex.export(server.registryAccess(), kind, id) != null
                    || store.find(kind, id).isPresent())) {
                return id;
            }
        }
        // When no candidate exists, the pack's own namespace is used, and importRegistered then
        // reports that nothing was found.
        return PackIds.qualify(raw, store.namespace(pack));
    }

    /** 构造整份快照；超限时先丢弃 extra 段，仍超限则只回发错误消息。 */
    public static String snapshot(final MinecraftServer server, final boolean open, final boolean ok,
                                  final String message, final String selectPack, final String selectKind,
                                  final String selectId) {
        final PackStore store = PackLiveIndex.store(server);
        final JsonObject root = new JsonObject();
        root.addProperty("open", open);
        root.addProperty("ok", ok);
        root.addProperty("message", message == null ? "" : message);
        root.addProperty("selectPack", selectPack == null ? "" : selectPack);
        root.addProperty("selectKind", selectKind == null ? "" : selectKind);
        root.addProperty("selectId", selectId == null ? "" : selectId);

        final JsonArray packs = new JsonArray();
        // Each pack is fully loaded, and every document is embedded with its JSON as a string, so
        // the snapshot grows with the total size of all packs.
        for (final String name : store.packs()) {
            final PackData data = store.load(name);
            final JsonObject pack = new JsonObject();
            pack.addProperty("name", data.name());
            pack.addProperty("namespace", data.namespace());
            final JsonArray documents = new JsonArray();
            for (final PackDocument document : data.documents()) {
                final JsonObject documentJson = new JsonObject();
                documentJson.addProperty("kind", document.kind().folder());
                documentJson.addProperty("id", document.id().toString());
                documentJson.addProperty("json", document.json().toString());
                documents.add(documentJson);
            }
            pack.add("documents", documents);
            packs.add(pack);
        }
        root.add("packs", packs);

        final JsonObject registered = new JsonObject();
        // Registered ids are listed for every kind, keyed by the kind's folder name.
        for (final PackKind kind : PackKind.values()) {
            final JsonArray ids = new JsonArray();
            for (final String id : PackLiveIndex.registered(server.registryAccess(), kind)) {
                ids.add(id);
            }
            registered.add(kind.folder(), ids);
        }
        root.add("registered", registered);

        final JsonObject extra = new JsonObject();
        extra.add("school", strings(PackLiveIndex.vanilla(server.registryAccess(), SuggestSource.SCHOOL)));
        extra.add("special", strings(PackLiveIndex.vanilla(server.registryAccess(), SuggestSource.SPECIAL)));
        extra.add("damage_type", strings(PackLiveIndex.vanilla(server.registryAccess(), SuggestSource.DAMAGE_TYPE)));
        root.add("extra", extra);

        String encoded = root.toString();
        // The length is counted in Java characters, the same measure that SYNC_LIMIT is compared
        // against.
        if (encoded.length() <= SYNC_LIMIT) {
            return encoded;
        }
        // Suggestion lists are dropped first because the editor can work without them.
        root.remove("extra");
        encoded = root.toString();
        if (encoded.length() <= SYNC_LIMIT) {
            return encoded;
        }
        // The final fallback carries no packs or selection, only the open flag and an error
        // message.
        return "{\"open\":" + open + ",\"ok\":false,\"message\":\"包太大，无法同步到客户端\"}";
    }

    private static JsonArray strings(final List<String> values) {
        final JsonArray array = new JsonArray();
        int count = 0;
        for (final String value : values) {
            // The check runs before the increment, so values at indexes 0 to 400 are added; a list
            // of 1000 yields 401 entries.
            if (count++ > 400) {
                break;
            }
            array.add(value);
        }
        return array;
    }

    private static void send(final ServerPlayer player, final String json) {
        // Each reply and refresh goes to one player only; nothing here broadcasts.
        PacketDistributor.sendToPlayer(player, new Sync(json));
    }

    private static JsonObject parse(final String body) {
        try {
            // Any parse failure or non-object root yields an empty object instead of an exception.
            final JsonElement element = JsonParser.parseString(body == null || body.isBlank() ? "{}" : body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (final RuntimeException ex) {
            return new JsonObject();
        }
    }

    private static JsonElement parseElement(final String raw) {
        try {
            // Malformed text becomes an empty object, which store.upsert then validates like any
            // other content.
            return JsonParser.parseString(raw == null || raw.isBlank() ? "{}" : raw);
        } catch (final RuntimeException ex) {
            return new JsonObject();
        }
    }

    private static String text(final JsonObject json, final String key) {
        // Missing keys and arrays or objects read as "", so a caller never sees null here.
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : "";
    }

    public record Request(String action, String body) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(Exmodifier.id("pack_request"));
        /**
         * The action name is limited to 64 characters; the body may be as long as a full snapshot.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), Request::action,
                ByteBufCodecs.stringUtf8(SYNC_LIMIT), Request::body,
                Request::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries one whole snapshot as a JSON string.
     */
    public record Sync(String json) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(Exmodifier.id("pack_sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(SYNC_LIMIT), Sync::json,
                Sync::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** 客户端接收快照的入口。 */
    public static Consumer<String> clientReceiver = json -> {
    };
}
