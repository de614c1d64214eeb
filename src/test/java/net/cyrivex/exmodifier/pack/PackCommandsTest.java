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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackCommandsTest {
    private static final String EDIT = "exmodpack edit mypack entry ";

    private static String say(MinecraftServer server, String line) {
        server.runCommand(line);
        return TestWorld.lastConsole(server);
    }

    private static String file(Path dir, String pack, String under) throws Exception {
        Path path = dir.resolve("world/datapacks/" + pack + "/data/" + under);
        return Files.isRegularFile(path) ? JsonParser.parseString(Files.readString(path)).toString() : null;
    }

    private static List<String> suggest(MinecraftServer server, String line) {
        var dispatcher = server.getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, server.createCommandSourceStack())).join()
                .getList().stream().map(s -> s.getText()).toList();
    }

    @Test
    void createAndDeleteCheckNamesAndWriteThePackFiles(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestWorld.start(dir, Map.of());
        try {
            assertEquals("已创建包 mypack", say(server, "exmodifier pack create mypack"));
            assertEquals("{\"namespace\":\"mypack\",\"description\":\"mypack\"}", 
                    JsonParser.parseString(Files.readString(dir.resolve("world/datapacks/mypack/exmodifier-pack.json"))).toString());
            assertTrue(Files.isRegularFile(dir.resolve("world/datapacks/mypack/pack.mcmeta")));
            assertEquals("已创建包 other", say(server, "exmodifier pack create other my_ns"));
            assertEquals("my_ns", PackLiveIndex.store(server).namespace("other"));
            assertEquals("包已存在", say(server, "exmodifier pack create mypack"));
            assertEquals("包名只能是小写字母、数字和下划线", say(server, "exmodifier pack create Bad-Name"));
            assertEquals("命名空间不合法", say(server, "exmodifier pack create third Bad:Ns"));
            assertEquals(2, server.runCommand("exmodifier pack list"));
            assertEquals("已删除包 other", say(server, "exmodifier pack delete other"));
            assertFalse(Files.exists(dir.resolve("world/datapacks/other")));
            assertEquals("包不存在", say(server, "exmodifier pack delete other"));
            assertEquals("包名不合法", say(server, "exmodifier pack delete ../test"));
            assertTrue(Files.isDirectory(dir.resolve("world/datapacks/test")));
        } finally {
            server.stop();
        }
    }

    @Test
    void everyEditCommandWritesItsJson(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestWorld.start(dir, Map.of(
                "t/exmodifier/item_type/sword.json", "{\"items\":[\"minecraft:iron_sword\"]}",
                "t/exmodifier/element/fire.json", "{}",
                "t/exmodifier/element/ice.json", "{\"color\":255,\"restrain\":{\"t:fire\":0.5}}"));
        try {
            say(server, "exmodpack create mypack");
            String entry = "mypack/exmodifier/modifier_entry/sharp.json";
            assertEquals("已保存 modifier_entry mypack:sharp", say(server, EDIT + "new modifier_entry sharp"));
            assertEquals("{}", file(dir, "mypack", entry));
            say(server, EDIT + "set modifier_entry sharp weight 3");
            say(server, EDIT + "set modifier_entry sharp random true");
            say(server, EDIT + "add modifier_entry sharp item_types sword");
            say(server, EDIT + "add modifier_entry sharp slots a");
            say(server, EDIT + "add modifier_entry sharp slots b");
            say(server, EDIT + "take modifier_entry sharp slots mypack:a");
            say(server, EDIT + "attribute add modifier_entry sharp attributes attack_damage 2 add_value 0.5");
            say(server, EDIT + "attribute add modifier_entry sharp attributes armor 1 add_multiplied_base");
            say(server, EDIT + "attribute remove modifier_entry sharp attributes minecraft:attack_damage");
            assertEquals("{\"weight\":3.0,\"random\":true,\"item_types\":[\"t:sword\"],\"slots\":[\"mypack:b\"],\"attributes\":"
                    + "[{\"attribute\":\"minecraft:armor\",\"amount\":1.0,\"operation\":\"add_multiplied_base\"}]}", file(dir, "mypack", entry));
            assertEquals("没有这项", say(server, EDIT + "take modifier_entry sharp slots mypack:a"));
            assertEquals("条目不在包内。先 new，或 import 已注册内容", say(server, EDIT + "set modifier_entry nope weight 1"));

            say(server, EDIT + "new element water");
            say(server, EDIT + "set element water color #00ff00");
            say(server, EDIT + "map put element water restrain fire 0.5");
            say(server, EDIT + "map put element water restrain ice 2");
            say(server, EDIT + "map remove element water restrain t:ice");
            assertEquals("没有这个键", say(server, EDIT + "map remove element water restrain t:ice"));
            assertEquals("{\"color\":65280,\"restrain\":{\"t:fire\":0.5}}", file(dir, "mypack", "mypack/exmodifier/element/water.json"));

            say(server, EDIT + "new suit sea");
            say(server, EDIT + "level add sea 2");
            say(server, EDIT + "level add sea 4 attack");
            say(server, EDIT + "effect add suit sea levels.1.effects speed 100 1");
            say(server, EDIT + "set suit sea levels.1.pieces 3");
            say(server, EDIT + "add suit sea levels.3.commands say_hi");
            say(server, EDIT + "level remove sea 0");
            assertEquals("没有这个档位", say(server, EDIT + "level remove sea 9"));
            assertEquals("{\"levels\":[{\"pieces\":3,\"trigger\":\"exmodifier:attack\",\"effects\":[{\"effect\":\"minecraft:speed\","
                    + "\"duration\":100,\"amplifier\":1,\"ambient\":false,\"visible\":false}]},{\"pieces\":3,\"trigger\":\"exmodifier:tick\"},"
                    + "{\"pieces\":4,\"trigger\":\"exmodifier:tick\",\"commands\":[\"say_hi\"]}]}",
                    file(dir, "mypack", "mypack/exmodifier/suit/sea.json"));

            assertEquals("已保存 element t:ice", say(server, EDIT + "import element t:ice"));
            assertEquals("已保存 element mypack:cold", say(server, EDIT + "import element t:ice cold"));
            assertEquals("{\"color\":255,\"restrain\":{\"t:fire\":0.5}}", file(dir, "mypack", "mypack/exmodifier/element/cold.json"));
            assertEquals("已注册内容里没有这个 ID", say(server, EDIT + "import element nope"));
            assertEquals("mypack:cold", say(server, EDIT + "show element cold"));
            assertEquals("{\"color\":255,\"restrain\":{\"t:fire\":0.5}}", server.consoleLog.get(server.consoleLog.size() - 2));
            assertEquals(2, server.runCommand(EDIT + "list suit") + server.runCommand(EDIT + "list modifier_entry"));
            assertEquals(5, server.runCommand(EDIT + "list"));
            assertEquals("已删除 mypack:cold", say(server, EDIT + "remove element cold"));
            assertEquals(null, file(dir, "mypack", "mypack/exmodifier/element/cold.json"));
        } finally {
            server.stop();
        }
    }

    @Test
    void aValueTheCodecRefusesIsReportedAndNothingIsWritten(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestWorld.start(dir, Map.of());
        try {
            say(server, "exmodpack create mypack");
            say(server, EDIT + "new modifier_entry sharp");
            say(server, EDIT + "set modifier_entry sharp weight 3");
            String before = file(dir, "mypack", "mypack/exmodifier/modifier_entry/sharp.json");
            assertEquals("值无法解析", say(server, EDIT + "set modifier_entry sharp max_level abc"));
            assertEquals(0, server.runCommand(EDIT + "attribute add modifier_entry sharp attributes armor 1 bogus"));
            assertTrue(TestWorld.lastConsole(server).contains("bogus"), TestWorld.lastConsole(server));
            assertEquals("列表或属性请用 add / attribute / effect / map / level", say(server, EDIT + "set modifier_entry sharp slots x"));
            assertEquals("add 只用于 ID 列表或字符串列表", say(server, EDIT + "add modifier_entry sharp weight 1"));
            assertEquals(before, file(dir, "mypack", "mypack/exmodifier/modifier_entry/sharp.json"));
            assertTrue(PackKind.SLOT.invalid(JsonParser.parseString("{\"xp_cost\":\"many\"}")).isPresent());
            assertEquals("内容必须是 JSON 对象", PackLiveIndex.store(server).upsert("mypack", PackKind.SLOT,
                    net.minecraft.resources.ResourceLocation.parse("mypack:s"), JsonParser.parseString("[]")).message());
        } finally {
            server.stop();
        }
    }

    @Test
    void applyEnablesThePackSoANewEntryIsUsable(@TempDir Path dir) {
        MinecraftServer server = TestWorld.start(dir, Map.of());
        try {
            ServerPlayer dev = TestWorld.dev(server);
            // "st" is also the end of the pack "ast", listed before it: apply must still pick "st"
            say(server, "exmodpack create ast");
            say(server, "exmodpack create st");
            say(server, "exmodpack edit st entry new modifier_entry sharp");
            assertEquals(0, server.runCommand("exmodifier book give Dev st:sharp 1"));
            assertEquals(1, server.runCommand("Dev: exmodpack apply st"));
            assertEquals(Component.translatable("command.exmodifier.pack.applied").getString(),
                    dev.messages.get(dev.messages.size() - 2).getString());
            assertTrue(server.getPackRepository().getSelectedIds().contains("file/st"));
            assertEquals(1, server.runCommand("exmodifier book give Dev st:sharp 1"));
            assertEquals("包不存在: nope", say(server, "exmodpack apply nope"));
            say(server, "exmodpack delete st");
            say(server, "exmodpack delete ast");
            assertEquals("没有可应用的包", say(server, "exmodpack apply"));
        } finally {
            server.stop();
        }
    }

    @Test
    void exmodpackIsForOpsTheOwnerAndTheConsole(@TempDir Path dir) {
        MinecraftServer server = TestWorld.start(dir, Map.of());
        try {
            ServerPlayer dev = TestWorld.dev(server);
            ServerPlayer alex = server.addPlayer("Alex");
            assertEquals(1, server.runCommand("Dev: exmodpack create devpack"));
            assertEquals(0, server.runCommand("Dev: exmodifier pack list"));
            assertEquals(0, server.runCommand("Alex: exmodpack list"));
            assertFalse(PackAccess.allowed(alex));
            server.setPermission("Alex", 2);
            assertEquals(1, server.runCommand("Alex: exmodpack list"));
            assertTrue(PackAccess.allowed(alex) && PackAccess.allowed(dev));
            assertTrue(PackAccess.allowed(server.createCommandSourceStack().withPermission(0)));
            int told = dev.messages.size();
            assertEquals(1, server.runCommand("Dev: exmodpack"));
            assertEquals(told, dev.messages.size());
            assertEquals(1, server.runCommand("exmodpack"));
            assertEquals("/exmodifier pack apply <包>", TestWorld.lastConsole(server));
            assertEquals(0, server.runCommand("exmodpack gui"));
        } finally {
            server.stop();
        }
    }

    @Test
    void shortReferencesResolveByNamespacePreference(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestWorld.start(dir, Map.of(
                "a/exmodifier/element/wind.json", "{}", "a/exmodifier/element/fire.json", "{}",
                "b/exmodifier/element/fire.json", "{}", "a/exmodifier/element/ice.json", "{}",
                "exmodifier/exmodifier/element/ice.json", "{}", "a/exmodifier/element/quake.json", "{}",
                "minecraft/exmodifier/element/quake.json", "{}", "a/exmodifier/element/rock.json", "{}"));
        try {
            say(server, "exmodpack create mypack");
            say(server, EDIT + "new element water");
            say(server, EDIT + "new element rock");
            for (String key : List.of("wind", "ice", "quake", "rock", "storm")) {
                say(server, EDIT + "map put element water restrain " + key + " 1");
            }
            assertEquals("键不唯一", say(server, EDIT + "map put element water restrain fire 1"));
            say(server, EDIT + "new item_type blade");
            say(server, EDIT + "add item_type blade items no_such_item");
            assertEquals("{\"restrain\":{\"a:wind\":1.0,\"exmodifier:ice\":1.0,\"minecraft:quake\":1.0,\"mypack:rock\":1.0,"
                    + "\"mypack:storm\":1.0}}", file(dir, "mypack", "mypack/exmodifier/element/water.json"));
            assertEquals("{\"items\":[\"minecraft:no_such_item\"]}", file(dir, "mypack", "mypack/exmodifier/item_type/blade.json"));
        } finally {
            server.stop();
        }
    }

    @Test
    void suggestionsOfferPacksKindsIdsFieldsAndValues(@TempDir Path dir) {
        MinecraftServer server = TestWorld.start(dir, Map.of("t/exmodifier/element/fire.json", "{}"));
        try {
            say(server, "exmodpack create mypack");
            say(server, "exmodpack create other");
            say(server, "exmodpack edit other entry new element ice");
            say(server, EDIT + "new element water");
            say(server, EDIT + "new suit sea");
            assertEquals(List.of("mypack", "other"), suggest(server, "exmodpack edit "));
            assertEquals(List.of("modifier_entry"), suggest(server, EDIT + "new mod"));
            assertEquals(List.of("mypack:water", "other:ice", "t:fire"), suggest(server, EDIT + "new element "));
            assertEquals(List.of("mypack:water"), suggest(server, EDIT + "show element "));
            assertEquals(List.of("damage_bonus", "damage_resist", "damage_types"), suggest(server, EDIT + "set element water dam"));
            assertTrue(suggest(server, EDIT + "set suit sea ").contains("levels.0.trigger"));
            assertEquals(List.of("mypack:water", "other:ice", "t:fire"), suggest(server, EDIT + "map put element water restrain "));
            assertEquals(List.of("add_multiplied_base", "add_multiplied_total", "add_value"),
                    suggest(server, EDIT + "attribute add modifier_entry x attributes armor 1 "));
            assertEquals(List.of("mypack:sea"), suggest(server, EDIT + "level add "));
        } finally {
            server.stop();
        }
    }

    @Test
    void mergeRanksByMatchThenOriginAndMutationsFollowNestedPaths() {
        List<PackSuggestions.Hit> hits = PackSuggestions.merge(java.util.Arrays.asList("killjoy", "x:kill", "y:killer", "z:reg", "", null),
                List.of("x:kill", "p:skill"), List.of("o:kill", "z:reg"), "Kill ", 0);
        assertEquals("[Hit[id=killjoy, origin=REGISTERED], Hit[id=x:kill, origin=BOTH], Hit[id=o:kill, origin=OTHER], "
                + "Hit[id=y:killer, origin=REGISTERED], Hit[id=p:skill, origin=PACK]]", hits.toString());
        assertEquals(PackSuggestions.Origin.BOTH, PackSuggestions.merge(List.of("z:reg"), List.of(), List.of("z:reg"), "", 0).get(0).origin());
        assertEquals(2, PackSuggestions.merge(List.of("a", "b", "c"), List.of(), List.of(), null, 2).size());

        var root = new com.google.gson.JsonObject();
        PackMutations.set(root, "levels.1.attributes.0.amount", new com.google.gson.JsonPrimitive(2));
        PackMutations.putMap(root, "levels.0.extra", "k", new com.google.gson.JsonPrimitive(1));
        assertEquals("{\"levels\":[{\"pieces\":1,\"trigger\":\"exmodifier:tick\",\"extra\":{\"k\":1}},"
                + "{\"pieces\":2,\"trigger\":\"exmodifier:tick\",\"attributes\":[{\"amount\":2}]}]}", root.toString());
        assertFalse(PackMutations.remove(root, "levels", "5") || PackMutations.removeMap(root, "levels.0.extra", "nope"));
        assertTrue(PackMutations.remove(root, "levels.1.attributes", "0") && PackMutations.removeMap(root, "levels.0.extra", "k"));
        assertFalse(PackMutations.remove(root, "levels.1.attributes", "0"));
    }
}
