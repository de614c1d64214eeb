/*
 * Drives the pack editor through simulated clicks, key presses and typing on the test client,
 * against a server whose world lives in a temporary directory, then checks the datapack files
 * under world/datapacks and the catalog loaded from them. start() gives every test pack "test",
 * holding element t:fire and marked as an editor pack. Most tests open the editor with openByK.
 * Several tests wrap the static PackNetwork.clientReceiver to record each snapshot JSON the client
 * receives, and restore it in a finally block because later tests share that field. The edit and
 * pick helpers bundle the click, type and commit steps that form rows and the picker need.
 */
package net.cyrivex.exmodifier.client.pack;

import static com.mojang.blaze3d.platform.InputConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.pack.PackNetwork;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor on the host's 427x240 GUI: packs x 8-92, kinds x 98-180, entries x 188-296, form x 308-420 (rows 28 apart from y 84). */
class PackEditorScreenTest extends TestWorld {
    static final Minecraft MC = Minecraft.getInstance();
    @TempDir Path dir;

    /** Pack "test" (namespace t) is an editor pack holding the element t:fire. */
    @BeforeEach
    void start() throws IOException {
        // start writes the element into pack "test" (see the path checked in the delete test) and
        // returns the running server used by every test.
        server = start(dir, Map.of("t/exmodifier/element/fire.json", "{\"damage_bonus\":0.5}"));
        // The marker file with a namespace is written into the pack folder created by start; it is
        // what the assertions treat as pack "test" with namespace t.
        Files.writeString(dir.resolve("world/datapacks/test/exmodifier-pack.json"), "{\"namespace\":\"t\"}");
        dev = dev(server);
    }

    static void click(double x, double y) { MC.click(x, y); }
    static void key(int code, int mods) { MC.pressKey(code, mods); }
    /**
     * The client tick after the key press lets the key mapping act before the caller inspects
     * MC.screen or the recorded snapshots.
     */
    static void openByK() { key(KEY_K, 0); Minecraft.tickClient(); }

    /** Clicks a form row, types straight into the inline editor it opens and commits with Enter. */
    static void edit(double x, double y, String text) {
        click(x, y);
        key(KEY_END, 0);
        // End then eight backspaces clear at most eight characters of the existing value before
        // the new text is typed.
        for (int i = 0; i < 8; i++) key(KEY_BACKSPACE, 0);
        MC.typeText(text);
        key(KEY_RETURN, 0);
    }

    /** Opens the picker from a "+" or a row, types straight into its search box and takes the first row. */
    static void pick(double x, double y, String text) {
        click(x, y);
        MC.typeText(text);
        // The picker's first result row sits at this fixed point, so the search text must rank the
        // wanted value first.
        click(150, 80);
    }

    JsonObject json(String path) throws IOException {
        // Paths are relative to world/datapacks, so "mine/exmodifier-pack.json" is the marker of
        // pack mine.
        return JsonParser.parseString(Files.readString(dir.resolve("world/datapacks/" + path))).getAsJsonObject();
    }

    @Test
    void keyOrItemAsksTheServerAndOpensTheEditorOnTheWorldsPacks() {
        List<String> seen = new ArrayList<>();
        Consumer<String> real = PackNetwork.clientReceiver;
        // The wrapper records each snapshot and still forwards it, so the screen keeps updating
        // while the test watches.
        PackNetwork.clientReceiver = json -> { seen.add(json); real.accept(json); };
        try {
            openByK();
            assertInstanceOf(PackEditorScreen.class, MC.screen);
            // The latest snapshot's first pack is the one from start(), with t:fire as its first
            // document.
            JsonObject pack = JsonParser.parseString(seen.getLast()).getAsJsonObject().getAsJsonArray("packs").get(0).getAsJsonObject();
            assertEquals("test", pack.get("name").getAsString());
            assertEquals("t:fire", pack.getAsJsonArray("documents").get(0).getAsJsonObject().get("id").getAsString());
            MC.setScreen(null);
            dev.getInventory().add(new ItemStack(ExModifierContent.PACK_EDITOR.get()));
            MC.gameMode.useItem(MC.player, InteractionHand.MAIN_HAND);
            assertInstanceOf(PackEditorScreen.class, MC.screen);
            // Exactly two snapshots arrive, one for the key and one for the item, so both routes
            // ask the server.
            assertEquals(2, seen.size());
        } finally {
            PackNetwork.clientReceiver = real;
        }
    }

    @Test
    void aKeyNothingRegisteredDoesNothing() {
        // With OPEN gone from the static KeyMapping.ALL, K maps to nothing; the finally block puts
        // it back for the other tests.
        KeyMapping.ALL.remove(PackEditorClient.OPEN);
        try {
            openByK();
            assertNull(MC.screen);
        } finally {
            KeyMapping.ALL.add(PackEditorClient.OPEN);
        }
    }

    @Test
    void createPackNewEntryEditSaveAndApply() throws IOException {
        openByK();
        // Packs column: the name field at y 214, the namespace field at y 230, then the create
        // button at x 70, which writes the marker checked next.
        click(20, 214);
        MC.typeText("mine");
        click(20, 230);
        MC.typeText("mn");
        click(70, 214);
        assertEquals("mn", json("mine/exmodifier-pack.json").get("namespace").getAsString());
        // Entries column: type the entry name, then create it; a new entry is written as an empty
        // object.
        click(200, 214);
        MC.typeText("spark");
        click(270, 214);
        assertEquals("{}", json("mine/data/mn/exmodifier/element/spark.json").toString());
        // The first form row (y 84 plus half a row) holds damage_bonus for an element; Ctrl+S
        // saves it to the file.
        edit(320, 88, "0.25");
        key(KEY_S, MOD_CONTROL);
        assertEquals(0.25, json("mine/data/mn/exmodifier/element/spark.json").get("damage_bonus").getAsDouble());
        // The button at the top right applies the packs, after which the live catalog holds
        // mn:spark; 0.25 is exact as a float.
        click(350, 10);
        assertEquals(0.25F, ExModifierCatalog.current().element(ResourceLocation.parse("mn:spark")).orElseThrow().damageBonus());
    }

    @Test
    void mapRowsAndListItemsThroughThePickerThenTheSaveButton() throws IOException {
        openByK();
        // Selects the first entry, t:fire.
        click(200, 60);
        // The map row at y 172 gets key t:fire and value 0.75, giving restrain {"t:fire":0.75}.
        pick(310, 172, "t:fire");
        edit(380, 172, "0.75");
        // Lava is added to the damage_types list, the control at x 402 takes it out again, and
        // fall is added, so only fall is saved.
        pick(310, 213, "minecraft:lava");
        click(402, 214);
        pick(310, 213, "minecraft:fall");
        // A save the server refuses (the pack has gone) keeps the edits for the next save.
        Path folder = dir.resolve("world/datapacks/test"), moved = dir.resolve("world/datapacks/gone");
        Files.move(folder, moved);
        click(310, 30);
        Files.move(moved, folder);
        // The second save, with the folder back, writes the edits kept from the refused one.
        click(310, 30);
        JsonObject fire = json("test/data/t/exmodifier/element/fire.json");
        assertEquals("{\"t:fire\":0.75}", fire.get("restrain").toString());
        assertEquals("[\"minecraft:fall\"]", fire.get("damage_types").toString());
        // damage_bonus was never edited and keeps the 0.5 from start().
        assertEquals(0.5, fire.get("damage_bonus").getAsDouble());
    }

    @Test
    void boolToggleSuggestionPopupAndAttributeRows() throws IOException {
        openByK();
        // Picks the kind column entry whose files go to attri_effect, then creates entry aura
        // there.
        click(120, 210);
        click(200, 214);
        MC.typeText("aura");
        click(270, 214);
        // The bool row toggles visible to true.
        click(310, 172);
        // The plain name "heart" is saved as minecraft:heart.
        edit(320, 116, "heart");
        click(310, 86);
        // The amount typed as 3 is saved as the double 3.0 in the attributes list.
        edit(325, 88, "3");
        pick(380, 88, "add_multiplied_total");
        pick(310, 88, "minecraft:generic.max_health");
        click(310, 100);
        click(412, 102);
        key(KEY_S, MOD_CONTROL);
        JsonObject aura = json("test/data/t/exmodifier/attri_effect/aura.json");
        assertTrue(aura.get("visible").getAsBoolean());
        assertEquals("minecraft:heart", aura.get("particle").getAsString());
        assertEquals("[{\"attribute\":\"minecraft:generic.max_health\",\"amount\":3.0,\"operation\":\"add_multiplied_total\"}]",
                aura.get("attributes").toString());
    }

    @Test
    void suitLevelsWithEffectRows() throws IOException {
        openByK();
        // Picks the suit kind and creates entry set.
        click(120, 100);
        click(200, 214);
        MC.typeText("set");
        click(270, 214);
        click(310, 114);
        // The assertions read pieces 2, duration 100 and visible true from the first level and its
        // first effect.
        edit(320, 128, "2");
        click(316, 196);
        click(398, 198);
        edit(340, 198, "100");
        key(KEY_S, MOD_CONTROL);
        JsonObject level = json("test/data/t/exmodifier/suit/set.json").getAsJsonArray("levels").get(0).getAsJsonObject();
        assertEquals(2, level.get("pieces").getAsInt());
        JsonObject effect = level.getAsJsonArray("effects").get(0).getAsJsonObject();
        assertEquals(100, effect.get("duration").getAsInt());
        assertTrue(effect.get("visible").getAsBoolean());
    }

    @Test
    void deletesNeedASecondClickThenRemoveEntryAndPack() {
        Path fire = dir.resolve("world/datapacks/test/data/t/exmodifier/element/fire.json");
        openByK();
        click(200, 60);
        // The first delete click only arms the delete, so the file is still there; the second
        // removes it.
        click(350, 30);
        assertTrue(Files.exists(fire));
        click(350, 30);
        assertFalse(Files.exists(fire));
        // The pack delete button also takes two clicks before the whole folder goes.
        click(70, 230);
        click(70, 230);
        assertFalse(Files.exists(dir.resolve("world/datapacks/test")));
    }

    @Test
    void importCopiesARegisteredDefinitionIntoThePack() throws IOException {
        openByK();
        // Creates pack "other" with no namespace typed, then imports t:fire through the picker.
        click(20, 214);
        MC.typeText("other");
        click(70, 214);
        pick(190, 196, "t:fire");
        // The copy keeps its t namespace inside the new pack.
        assertEquals(0.5, json("other/data/t/exmodifier/element/fire.json").get("damage_bonus").getAsDouble());
    }

    @Test
    void closingSendsCloseSoNoMoreSnapshotsArrive() {
        openByK();
        // Escape closes the screen and tells the server, so the later push must not show "pushed"
        // in the player's messages.
        key(KEY_ESCAPE, 0);
        assertNull(MC.screen);
        PackNetwork.syncOpen(server, false, "pushed");
        assertTrue(MC.player.messages.stream().noneMatch(m -> m.getString().equals("pushed")));
    }

    @Test
    void aPlayerWithoutAccessIsRefusedAndOneWhoLosesItGetsTheRefusalSnapshot() {
        // Alex has no permission, so K only brings a refusal message and no screen.
        ServerPlayer alex = server.addPlayer("Alex");
        MC.setServerPlayer(alex);
        openByK();
        assertNull(MC.screen);
        assertEquals("需要 OP 或单人存档主人", MC.player.messages.getLast().getString());
        alex.getInventory().add(new ItemStack(ExModifierContent.PACK_EDITOR.get()));
        // The item route is refused too, and the server player gets the translated denied message.
        MC.gameMode.useItem(MC.player, InteractionHand.MAIN_HAND);
        assertNull(MC.screen);
        assertEquals(net.minecraft.network.chat.Component.translatable("command.exmodifier.pack.denied").getString(),
                alex.messages.getLast().getString());
        // Access is granted just long enough to open the editor, then taken away while the screen
        // stays open.
        server.setPermission("Alex", 2);
        openByK();
        server.setPermission("Alex", 0);
        List<String> seen = new ArrayList<>();
        Consumer<String> real = PackNetwork.clientReceiver;
        PackNetwork.clientReceiver = json -> { seen.add(json); real.accept(json); };
        try {
            // Another player's change reaches only those who still have access.
            PackNetwork.syncOpen(server, false, "pushed");
            Minecraft.tickClient();
            assertTrue(seen.isEmpty(), seen.toString());
            // Alex then tries a two-click delete; the reply is a snapshot without packs, the
            // screen stays, and the file is untouched.
            click(200, 60);
            click(350, 30);
            click(350, 30);
            assertFalse(JsonParser.parseString(seen.getLast()).getAsJsonObject().has("packs"), seen.getLast());
        } finally {
            PackNetwork.clientReceiver = real;
        }
        assertInstanceOf(PackEditorScreen.class, MC.screen);
        assertTrue(Files.exists(dir.resolve("world/datapacks/test/data/t/exmodifier/element/fire.json")));
    }

    @Test
    void codecsRoundTripAndRefuseOverlongStringsAndTheSnapshotFallsBack() throws IOException {
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        // The request round-trips non-ASCII text unchanged.
        PackNetwork.Request.STREAM_CODEC.encode(buf, new PackNetwork.Request("upsert", "{\"pack\":\"测试\"}"));
        assertEquals(new PackNetwork.Request("upsert", "{\"pack\":\"测试\"}"), PackNetwork.Request.STREAM_CODEC.decode(buf));
        PackNetwork.Sync.STREAM_CODEC.encode(buf, new PackNetwork.Sync("{}"));
        assertEquals("{}", PackNetwork.Sync.STREAM_CODEC.decode(buf).json());
        // A 65-character action is past the request codec's limit, and a sync one character over
        // SYNC_LIMIT is refused too.
        assertThrows(RuntimeException.class, () -> PackNetwork.Request.STREAM_CODEC.encode(buf, new PackNetwork.Request("a".repeat(65), "")));
        assertThrows(RuntimeException.class, () -> PackNetwork.Sync.STREAM_CODEC.encode(buf, new PackNetwork.Sync("a".repeat(PackNetwork.SYNC_LIMIT + 1))));

        Path big = dir.resolve("world/datapacks/test/data/t/exmodifier/element/big.json");
        Files.writeString(big, "{\"a\":\"\"}");
        // The snapshot is measured without its "extra" part, and big.json's string is padded by
        // SYNC_LIMIT minus that length, so the snapshot must drop extra yet can still carry the
        // packs.
        JsonObject full = JsonParser.parseString(PackNetwork.snapshot(server, true, true, "", "", "", "")).getAsJsonObject();
        full.remove("extra");
        Files.writeString(big, "{\"a\":\"" + "x".repeat(PackNetwork.SYNC_LIMIT - full.toString().length()) + "\"}");
        JsonObject trimmed = JsonParser.parseString(PackNetwork.snapshot(server, true, true, "", "", "", "")).getAsJsonObject();
        assertFalse(trimmed.has("extra"));
        assertTrue(trimmed.has("packs"));
        // A string of SYNC_LIMIT characters alone is too big even without extra, so the snapshot
        // falls back to ok false with no packs.
        Files.writeString(big, "{\"a\":\"" + "x".repeat(PackNetwork.SYNC_LIMIT) + "\"}");
        JsonObject fallback = JsonParser.parseString(PackNetwork.snapshot(server, true, true, "", "", "", "")).getAsJsonObject();
        assertFalse(fallback.has("packs"));
        assertFalse(fallback.get("ok").getAsBoolean());
    }
}
