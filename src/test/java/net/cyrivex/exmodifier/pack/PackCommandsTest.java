/*
 * Drives the exmodpack and exmodifier pack commands end to end on a server started in a temporary
 * folder. It checks console replies, command results and the JSON written under world/datapacks.
 * Most tests follow one order: start a server, optionally seeded with registered data files keyed
 * by namespace and path, then create a pack, edit its entries and read the files back. Small
 * helpers turn a command into its reply text and a pack file into compact JSON or null, so
 * assertions compare plain strings. The last test calls PackSuggestions.merge and PackMutations
 * directly, with no server.
 */
package net.cyrivex.exmodifier.pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.cyrivex.exmodifier.TestWorld;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackCommandsTest extends TestWorld {
    /**
     * Prefix for editing entries of pack mypack, so every test that uses it creates mypack first;
     * the trailing space lets the subcommand follow directly.
     */
    private static final String EDIT = "exmodpack edit mypack entry ";

    /**
     * Returns only what lastConsole gives after the run, so a command printing several lines
     * yields just its last one here; the show check reads the line before it from consoleLog.
     */
    private String say(String line) {
        run(line);
        return lastConsole(server);
    }

    /**
     * Reparsing makes the file's whitespace irrelevant, but Gson keeps member order, so the order
     * in which keys were written still counts; a missing file gives null. Example: pack mypack
     * with under mypack/exmodifier/element/water.json reads
     * world/datapacks/mypack/data/mypack/exmodifier/element/water.json.
     */
    private static String file(Path dir, String pack, String under) throws Exception {
        Path path = dir.resolve("world/datapacks/" + pack + "/data/" + under);
        return Files.isRegularFile(path) ? JsonParser.parseString(Files.readString(path)).toString() : null;
    }

    /**
     * Completions for a partial line, asked as the server's command source; a trailing space, as
     * in "exmodpack edit ", asks for the next word.
     */
    private List<String> suggest(String line) {
        return suggestions(server.createCommandSourceStack(), line);
    }

    @Test
    void createAndDeleteCheckNamesAndWriteThePackFiles(@TempDir Path dir) throws Exception {
        server = start(dir, Map.of());
        assertEquals("已创建包 mypack", say("exmodifier pack create mypack"));
        assertEquals("{\"namespace\":\"mypack\",\"description\":\"mypack\"}", 
                JsonParser.parseString(Files.readString(dir.resolve("world/datapacks/mypack/exmodifier-pack.json"))).toString());
        assertTrue(Files.isRegularFile(dir.resolve("world/datapacks/mypack/pack.mcmeta")));
        // A second word sets the namespace apart from the name: pack other gets namespace my_ns.
        assertEquals("已创建包 other", say("exmodifier pack create other my_ns"));
        assertEquals("my_ns", PackLiveIndex.store(server).namespace("other"));
        assertEquals("包已存在", say("exmodifier pack create mypack"));
        assertEquals("包名只能是小写字母、数字和下划线", say("exmodifier pack create Bad-Name"));
        assertEquals("命名空间不合法", say("exmodifier pack create third Bad:Ns"));
        // The result is the pack count, 2 for mypack and other; the test folder checked at the end
        // is not counted.
        assertEquals(2, server.runCommand("exmodifier pack list"));
        assertEquals("已删除包 other", say("exmodifier pack delete other"));
        assertFalse(Files.exists(dir.resolve("world/datapacks/other")));
        assertEquals("包不存在", say("exmodifier pack delete other"));
        // A name holding a path such as ../test is refused before any deletion, and
        // world/datapacks/test, which this test never creates, must still exist.
        assertEquals("包名不合法", say("exmodifier pack delete ../test"));
        assertTrue(Files.isDirectory(dir.resolve("world/datapacks/test")));
    }

    @Test
    void everyEditCommandWritesItsJson(@TempDir Path dir) throws Exception {
        // Registers content in namespace t (item type sword, elements fire and ice) so short ids
        // typed in edits can resolve to it.
        server = start(dir, Map.of(
                "t/exmodifier/item_type/sword.json", "{\"items\":[\"minecraft:iron_sword\"]}",
                "t/exmodifier/element/fire.json", "{}",
                "t/exmodifier/element/ice.json", "{\"color\":255,\"restrain\":{\"t:fire\":0.5}}"));
        say("exmodpack create mypack");
        String entry = "mypack/exmodifier/modifier_entry/sharp.json";
        assertEquals("已保存 modifier_entry mypack:sharp", say(EDIT + "new modifier_entry sharp"));
        assertEquals("{}", file(dir, "mypack", entry));
        say(EDIT + "set modifier_entry sharp weight 3");
        say(EDIT + "set modifier_entry sharp random true");
        say(EDIT + "add modifier_entry sharp item_types sword");
        // Slots with no registered match take the pack's namespace, a becoming mypack:a, so take
        // must name mypack:a and only mypack:b remains.
        say(EDIT + "add modifier_entry sharp slots a");
        say(EDIT + "add modifier_entry sharp slots b");
        say(EDIT + "take modifier_entry sharp slots mypack:a");
        say(EDIT + "attribute add modifier_entry sharp attributes attack_damage 2 add_value 0.5");
        say(EDIT + "attribute add modifier_entry sharp attributes armor 1 add_multiplied_base");
        // armor ends up stored as minecraft:armor, so short attribute names get the minecraft
        // namespace and removal must use the full minecraft:attack_damage.
        say(EDIT + "attribute remove modifier_entry sharp attributes minecraft:attack_damage");
        // Whole numbers typed for weight and amount are stored as doubles: 3 becomes 3.0 and 1
        // becomes 1.0.
        assertEquals("{\"weight\":3.0,\"random\":true,\"item_types\":[\"t:sword\"],\"slots\":[\"mypack:b\"],\"attributes\":"
                + "[{\"attribute\":\"minecraft:armor\",\"amount\":1.0,\"operation\":\"add_multiplied_base\"}]}", file(dir, "mypack", entry));
        assertEquals("没有这项", say(EDIT + "take modifier_entry sharp slots mypack:a"));
        assertEquals("条目不在包内。先 new，或 import 已注册内容", say(EDIT + "set modifier_entry nope weight 1"));

        say(EDIT + "new element water");
        // #00ff00 is read as hex and stored as the integer 65280, which is 0x00ff00.
        say(EDIT + "set element water color #00ff00");
        // fire and ice resolve to t:fire and t:ice, so removal needs the full key t:ice, and a
        // second removal reports it missing.
        say(EDIT + "map put element water restrain fire 0.5");
        say(EDIT + "map put element water restrain ice 2");
        say(EDIT + "map remove element water restrain t:ice");
        assertEquals("没有这个键", say(EDIT + "map remove element water restrain t:ice"));
        assertEquals("{\"color\":65280,\"restrain\":{\"t:fire\":0.5}}", file(dir, "mypack", "mypack/exmodifier/element/water.json"));

        say(EDIT + "new suit sea");
        say(EDIT + "level add sea 2");
        say(EDIT + "level add sea 4 attack");
        say(EDIT + "effect add suit sea levels.1.effects speed 100 1");
        say(EDIT + "set suit sea levels.1.pieces 3");
        // Only levels 0 and 1 exist, so writing into levels.3 first creates levels 2 and 3 with
        // pieces equal to index plus one (3 and 4) and trigger exmodifier:tick; removing level 0
        // shifts them to 1 and 2.
        say(EDIT + "add suit sea levels.3.commands say_hi");
        say(EDIT + "level remove sea 0");
        assertEquals("没有这个档位", say(EDIT + "level remove sea 9"));
        assertEquals("{\"levels\":[{\"pieces\":3,\"trigger\":\"exmodifier:attack\",\"effects\":[{\"effect\":\"minecraft:speed\","
                + "\"duration\":100,\"amplifier\":1,\"ambient\":false,\"visible\":false}]},{\"pieces\":3,\"trigger\":\"exmodifier:tick\"},"
                + "{\"pieces\":4,\"trigger\":\"exmodifier:tick\",\"commands\":[\"say_hi\"]}]}",
                file(dir, "mypack", "mypack/exmodifier/suit/sea.json"));

        // Without a new name the registered t:ice is saved under its own id; with cold it becomes
        // mypack:cold holding the same JSON.
        assertEquals("已保存 element t:ice", say(EDIT + "import element t:ice"));
        assertEquals("已保存 element mypack:cold", say(EDIT + "import element t:ice cold"));
        assertEquals("{\"color\":255,\"restrain\":{\"t:fire\":0.5}}", file(dir, "mypack", "mypack/exmodifier/element/cold.json"));
        assertEquals("已注册内容里没有这个 ID", say(EDIT + "import element nope"));
        // show prints the JSON and then the id, so the JSON is the line before the last.
        assertEquals("mypack:cold", say(EDIT + "show element cold"));
        assertEquals("{\"color\":255,\"restrain\":{\"t:fire\":0.5}}", server.consoleLog.get(server.consoleLog.size() - 2));
        // Results count entries: suit sea and modifier_entry sharp give 2, and the unfiltered list
        // gives 5 (sharp, water, sea, t:ice, cold) while cold still exists.
        assertEquals(2, server.runCommand(EDIT + "list suit") + server.runCommand(EDIT + "list modifier_entry"));
        assertEquals(5, server.runCommand(EDIT + "list"));
        assertEquals("已删除 mypack:cold", say(EDIT + "remove element cold"));
        assertEquals(null, file(dir, "mypack", "mypack/exmodifier/element/cold.json"));
    }

    @Test
    void aValueTheCodecRefusesIsReportedAndNothingIsWritten(@TempDir Path dir) throws Exception {
        server = start(dir, Map.of());
        say("exmodpack create mypack");
        say(EDIT + "new modifier_entry sharp");
        say(EDIT + "set modifier_entry sharp weight 3");
        // Captured after the last successful edit; each refused edit below must leave the file
        // equal to it.
        String before = file(dir, "mypack", "mypack/exmodifier/modifier_entry/sharp.json");
        assertEquals("值无法解析", say(EDIT + "set modifier_entry sharp max_level abc"));
        assertEquals(0, server.runCommand(EDIT + "attribute add modifier_entry sharp attributes armor 1 bogus"));
        assertTrue(lastConsole(server).contains("bogus"), lastConsole(server));
        // set refuses list fields such as slots, and add refuses scalar fields such as weight;
        // each reply names the subcommands to use.
        assertEquals("列表或属性请用 add / attribute / effect / map / level", say(EDIT + "set modifier_entry sharp slots x"));
        assertEquals("add 只用于 ID 列表或字符串列表", say(EDIT + "add modifier_entry sharp weight 1"));
        // An id whose path climbs out of the pack reads nothing.
        Files.writeString(dir.resolve("world/secret.json"), "{\"key\":1}");
        assertEquals("条目不在包内。先 new，或 import 已注册内容", say(EDIT + "show modifier_entry ../../../../../../secret"));
        assertEquals(before, file(dir, "mypack", "mypack/exmodifier/modifier_entry/sharp.json"));
        // Validation works without a write: a slot whose xp_cost is a string yields a present
        // result.
        assertTrue(PackKind.SLOT.invalid(JsonParser.parseString("{\"xp_cost\":\"many\"}")).isPresent());
        assertEquals("内容必须是 JSON 对象", PackLiveIndex.store(server).upsert("mypack", PackKind.SLOT,
                net.minecraft.resources.ResourceLocation.parse("mypack:s"), JsonParser.parseString("[]")).message());
    }

    @Test
    void applyEnablesThePackSoANewEntryIsUsable(@TempDir Path dir) {
        startWithDev(dir, Map.of());
        // "st" is also the end of the pack "ast", listed before it: apply must still pick "st"
        say("exmodpack create ast");
        say("exmodpack create st");
        say("exmodpack edit st entry new modifier_entry sharp");
        // Before apply the new entry is not loaded, so giving a book for st:sharp returns 0.
        assertEquals(0, server.runCommand("exmodifier book give Dev st:sharp 1"));
        assertEquals(1, server.runCommand("Dev: exmodpack apply st"));
        // The applied message is the second to last one Dev received, so apply tells Dev at least
        // one more thing after it.
        assertEquals(Component.translatable("command.exmodifier.pack.applied").getString(),
                dev.messages.get(dev.messages.size() - 2).getString());
        assertTrue(server.getPackRepository().getSelectedIds().contains("file/st"));
        assertEquals(1, server.runCommand("exmodifier book give Dev st:sharp 1"));
        assertEquals("包不存在: nope", say("exmodpack apply nope"));
        say("exmodpack delete st");
        say("exmodpack delete ast");
        assertEquals("没有可应用的包", say("exmodpack apply"));
    }

    @Test
    void exmodpackIsForOpsTheOwnerAndTheConsole(@TempDir Path dir) {
        startWithDev(dir, Map.of());
        ServerPlayer alex = server.addPlayer("Alex");
        assertEquals(1, server.runCommand("Dev: exmodpack create devpack"));
        // Dev may run exmodpack create but gets 0 from exmodifier pack list, so the two command
        // roots are gated differently.
        assertEquals(0, server.runCommand("Dev: exmodifier pack list"));
        assertEquals(0, server.runCommand("Alex: exmodpack list"));
        assertFalse(PackAccess.allowed(alex));
        server.setPermission("Alex", 2);
        assertEquals(1, server.runCommand("Alex: exmodpack list"));
        assertTrue(PackAccess.allowed(alex) && PackAccess.allowed(dev));
        assertTrue(PackAccess.allowed(server.createCommandSourceStack().withPermission(0)));
        // Bare exmodpack returns 1 for Dev without adding a message, while from the console it
        // prints the apply usage line.
        int told = dev.messages.size();
        assertEquals(1, server.runCommand("Dev: exmodpack"));
        assertEquals(told, dev.messages.size());
        assertEquals(1, server.runCommand("exmodpack"));
        assertEquals("/exmodifier pack apply <包>", lastConsole(server));
        assertEquals(0, server.runCommand("exmodpack gui"));
    }

    @Test
    void shortReferencesResolveByNamespacePreference(@TempDir Path dir) throws Exception {
        server = start(dir, Map.of(
                "a/exmodifier/element/wind.json", "{}", "a/exmodifier/element/fire.json", "{}",
                "b/exmodifier/element/fire.json", "{}", "a/exmodifier/element/ice.json", "{}",
                "exmodifier/exmodifier/element/ice.json", "{}", "a/exmodifier/element/quake.json", "{}",
                "minecraft/exmodifier/element/quake.json", "{}", "a/exmodifier/element/rock.json", "{}"));
        say("exmodpack create mypack");
        say(EDIT + "new element water");
        say(EDIT + "new element rock");
        // Registered files put wind only in a, ice in a and exmodifier, quake in a and minecraft,
        // rock in a, and storm nowhere. The stored keys show the pick: a:wind, exmodifier:ice over
        // a:ice, minecraft:quake over a:quake, mypack's own rock over a:rock, and mypack:storm for
        // an unknown name.
        for (String key : List.of("wind", "ice", "quake", "rock", "storm")) {
            say(EDIT + "map put element water restrain " + key + " 1");
        }
        // fire exists only in namespaces a and b, neither preferred, so the key is refused and not
        // written.
        assertEquals("键不唯一", say(EDIT + "map put element water restrain fire 1"));
        say(EDIT + "new item_type blade");
        // An item name with no namespace is stored under minecraft even though no such item
        // exists.
        say(EDIT + "add item_type blade items no_such_item");
        assertEquals("{\"restrain\":{\"a:wind\":1.0,\"exmodifier:ice\":1.0,\"minecraft:quake\":1.0,\"mypack:rock\":1.0,"
                + "\"mypack:storm\":1.0}}", file(dir, "mypack", "mypack/exmodifier/element/water.json"));
        assertEquals("{\"items\":[\"minecraft:no_such_item\"]}", file(dir, "mypack", "mypack/exmodifier/item_type/blade.json"));
    }

    @Test
    void suggestionsOfferPacksKindsIdsFieldsAndValues(@TempDir Path dir) {
        server = start(dir, Map.of("t/exmodifier/element/fire.json", "{}"));
        say("exmodpack create mypack");
        say("exmodpack create other");
        say("exmodpack edit other entry new element ice");
        say(EDIT + "new element water");
        say(EDIT + "new suit sea");
        assertEquals(List.of("mypack", "other"), suggest("exmodpack edit "));
        assertEquals(List.of("modifier_entry"), suggest(EDIT + "new mod"));
        // new offers ids from registered content and from every pack, while show offers only the
        // edited pack's ids.
        assertEquals(List.of("mypack:water", "other:ice", "t:fire"), suggest(EDIT + "new element "));
        assertEquals(List.of("mypack:water"), suggest(EDIT + "show element "));
        assertEquals(List.of("damage_bonus", "damage_resist", "damage_types"), suggest(EDIT + "set element water dam"));
        assertTrue(suggest(EDIT + "set suit sea ").contains("levels.0.trigger"));
        assertEquals(List.of("mypack:water", "other:ice", "t:fire"), suggest(EDIT + "map put element water restrain "));
        assertEquals(List.of("add_multiplied_base", "add_multiplied_total", "add_value"),
                suggest(EDIT + "attribute add modifier_entry x attributes armor 1 "));
        // level add offers only suits of the edited pack, so mypack's element water and other's
        // ice are left out.
        assertEquals(List.of("mypack:sea"), suggest(EDIT + "level add "));
    }

    @Test
    void mergeRanksByMatchThenOriginAndMutationsFollowNestedPaths() {
        // The query "Kill ", with a capital letter and a trailing space, still matches kill.
        // z:reg, the empty string and null are dropped, and x:kill, found in both the registered
        // and pack lists, becomes one BOTH hit. p:skill, which only contains kill, comes last, and
        // a limit of 0 leaves all five hits.
        List<PackSuggestions.Hit> hits = PackSuggestions.merge(java.util.Arrays.asList("killjoy", "x:kill", "y:killer", "z:reg", "", null),
                List.of("x:kill", "p:skill"), List.of("o:kill", "z:reg"), "Kill ", 0);
        assertEquals("[Hit[id=killjoy, origin=REGISTERED], Hit[id=x:kill, origin=BOTH], Hit[id=o:kill, origin=OTHER], "
                + "Hit[id=y:killer, origin=REGISTERED], Hit[id=p:skill, origin=PACK]]", hits.toString());
        // BOTH also covers an id that is registered and in the other list; an empty query matches
        // it.
        assertEquals(PackSuggestions.Origin.BOTH, PackSuggestions.merge(List.of("z:reg"), List.of(), List.of("z:reg"), "", 0).get(0).origin());
        assertEquals(2, PackSuggestions.merge(List.of("a", "b", "c"), List.of(), List.of(), null, 2).size());

        var root = new com.google.gson.JsonObject();
        // set creates missing containers along the dotted path, and each new levels entry gets
        // pieces equal to index plus one and trigger exmodifier:tick before the requested key.
        PackMutations.set(root, "levels.1.attributes.0.amount", new com.google.gson.JsonPrimitive(2));
        PackMutations.putMap(root, "levels.0.extra", "k", new com.google.gson.JsonPrimitive(1));
        assertEquals("{\"levels\":[{\"pieces\":1,\"trigger\":\"exmodifier:tick\",\"extra\":{\"k\":1}},"
                + "{\"pieces\":2,\"trigger\":\"exmodifier:tick\",\"attributes\":[{\"amount\":2}]}]}", root.toString());
        // Both calls run because the first is false: an index past the end and an absent map key
        // each return false and change nothing.
        assertFalse(PackMutations.remove(root, "levels", "5") || PackMutations.removeMap(root, "levels.0.extra", "nope"));
        assertTrue(PackMutations.remove(root, "levels.1.attributes", "0") && PackMutations.removeMap(root, "levels.0.extra", "k"));
        assertFalse(PackMutations.remove(root, "levels.1.attributes", "0"));
    }
}
