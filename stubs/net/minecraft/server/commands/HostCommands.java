// Stand-in for the vanilla game commands the console needs (give, summon, damage, kill, tick, data, ...) plus the host's client-input commands.
package net.minecraft.server.commands;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModList;
import top.theillusivec4.curios.api.CuriosApi;

public final class HostCommands {
    private HostCommands() {
    }

    /** One word up to the next space. */
    static final ArgumentType<String> WORD = reader -> {
        // Unlike Brigadier's word(), which stops at any character outside 0-9, A-Z, a-z, _, -, .
        // and +, this reads every character up to the next space, so a word such as "a:b" comes
        // through whole.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };
    /** Everything to the end of the line. */
    static final ArgumentType<String> REST = reader -> {
        String rest = reader.getRemaining();
        reader.setCursor(reader.getTotalLength());
        return rest;
    };

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Takes one player name and a bare item id, where vanilla give takes an entity selector
        // and an item with components.
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", WORD).then(Commands.argument("item", ResourceLocationArgument.id())
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        // The optional trailing name is not part of vanilla summon, which takes a position and NBT
        // instead; here it names the entity and records it for later targets.
        d.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", ResourceLocationArgument.id())
                        .executes(c -> summon(c, null))
                        .then(Commands.argument("name", WORD).executes(c -> summon(c, str(c, "name"))))));
        // Vanilla damage takes an entity selector, a non-negative amount, and also "at <location>"
        // and "by <entity> from <cause>"; this form accepts any amount, negative included, and
        // only "by".
        d.register(Commands.literal("damage").requires(s -> s.hasPermission(2))
                .then(Commands.argument("target", WORD).then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                        .executes(c -> damage(c, null, null))
                        .then(Commands.argument("damageType", ResourceLocationArgument.id())
                                .executes(c -> damage(c, ResourceLocationArgument.getId(c, "damageType"), null))
                                .then(Commands.literal("by").then(Commands.argument("attacker", WORD)
                                        .executes(c -> damage(c, ResourceLocationArgument.getId(c, "damageType"), str(c, "attacker")))))))));
        // Vanilla kill without a target kills the command source; here a target is required.
        d.register(Commands.literal("kill").requires(s -> s.hasPermission(2))
                .then(Commands.argument("target", WORD).executes(HostCommands::kill)));
        d.register(Commands.literal("item").requires(s -> s.hasPermission(2))
                .then(Commands.literal("replace").then(Commands.literal("entity").then(Commands.argument("target", WORD)
                        .then(Commands.argument("slot", WORD).then(Commands.literal("with")
                                .then(Commands.argument("item", ResourceLocationArgument.id()).executes(c -> replaceItem(c, 1))
                                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 99))
                                                .executes(c -> replaceItem(c, IntegerArgumentType.getInteger(c, "count"))))))
                                .then(Commands.literal("from").then(Commands.literal("entity").then(Commands.argument("source", WORD)
                                        .then(Commands.argument("sourceSlot", WORD).executes(HostCommands::copyItem))))))))));
        // Vanilla's tick command has only subcommands such as query, freeze and step; this bare
        // form runs n server ticks before replying.
        d.register(Commands.literal("tick").requires(s -> s.hasPermission(2))
                .executes(c -> tick(c, 1))
                .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(c -> tick(c, IntegerArgumentType.getInteger(c, "n")))));
        d.register(Commands.literal("data").requires(s -> s.hasPermission(2))
                .then(Commands.literal("get").then(Commands.literal("entity").then(Commands.argument("target", WORD)
                        .then(Commands.literal("SelectedItem").executes(HostCommands::selectedItem))))));
        d.register(Commands.literal("tooltip").requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", WORD).executes(c -> tooltip(c, false))
                        .then(Commands.literal("shift").executes(c -> tooltip(c, true)))));
        d.register(Commands.literal("attributes").requires(s -> s.hasPermission(2))
                .then(Commands.argument("target", WORD).executes(HostCommands::attributes)));
        d.register(Commands.literal("xp").requires(s -> s.hasPermission(2))
                .then(Commands.literal("add").then(Commands.argument("player", WORD).then(Commands.argument("amount", IntegerArgumentType.integer())
                        .then(Commands.literal("levels").executes(HostCommands::addLevels))))));
        d.register(Commands.literal("key").requires(s -> s.hasPermission(2))
                .then(Commands.argument("name", WORD).executes(HostCommands::key)));
        d.register(Commands.literal("join").requires(s -> s.hasPermission(4)).then(Commands.argument("name", WORD)
                .executes(c -> ok(c, c.getSource().getServer().addPlayer(str(c, "name")).getGameProfile().name() + " joined"))));
        d.register(Commands.literal("setblock").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x", IntegerArgumentType.integer()).then(Commands.argument("y", IntegerArgumentType.integer())
                        .then(Commands.argument("z", IntegerArgumentType.integer()).then(Commands.argument("block", ResourceLocationArgument.id())
                                .executes(HostCommands::setBlock))))));
        // use: the client's right click; use <player>: that player's own client would send the same use;
        // use <player> <x> <y> <z>: that player right-clicks the block there
        d.register(Commands.literal("use").requires(s -> s.hasPermission(2))
                .executes(c -> ok(c, "Used: " + Minecraft.getInstance().gameMode.useItem(Minecraft.getInstance().player, InteractionHand.MAIN_HAND)))
                .then(Commands.argument("player", WORD).executes(c -> target(c, str(c, "player")) instanceof ServerPlayer p
                        ? ok(c, "Used: " + p.getMainHandItem().getItem().use(p.level(), p, InteractionHand.MAIN_HAND).getResult())
                        : fail(c, "No player named " + str(c, "player")))
                        .then(Commands.argument("x", IntegerArgumentType.integer()).then(Commands.argument("y", IntegerArgumentType.integer())
                                .then(Commands.argument("z", IntegerArgumentType.integer()).executes(HostCommands::useBlock))))));
        d.register(Commands.literal("click").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x", DoubleArgumentType.doubleArg()).then(Commands.argument("y", DoubleArgumentType.doubleArg())
                        .executes(c -> {
                            double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y");
                            Minecraft.getInstance().click(x, y);
                            return ok(c, "Clicked at " + x + ", " + y);
                        }))));
        d.register(Commands.literal("type").requires(s -> s.hasPermission(2))
                .then(Commands.argument("text", REST).executes(c -> {
                    Minecraft.getInstance().typeText(str(c, "text"));
                    return ok(c, "Typed \"" + str(c, "text") + "\"");
                })));
        d.register(Commands.literal("screenshot").requires(s -> s.hasPermission(2))
                .then(Commands.argument("file", REST).executes(c -> {
                    Path file = Path.of(str(c, "file"));
                    Minecraft.getInstance().saveScreenshot(file);
                    return ok(c, "Saved screenshot to " + file.toAbsolutePath());
                })));
        d.register(Commands.literal("jei").requires(s -> s.hasPermission(2)).executes(c -> {
            mezz.jei.JeiHost.run();
            return ok(c, mezz.jei.JeiHost.listing());
        }));
        d.register(Commands.literal("stop").requires(s -> s.hasPermission(4)).executes(c -> {
            c.getSource().getServer().stop();
            return 1;
        }));
    }

    private static String str(CommandContext<CommandSourceStack> c, String name) {
        return c.getArgument(name, String.class);
    }

    private static int ok(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().sendFailure(Component.literal(text));
        return 0;
    }

    /** A player name, or the name a summoned entity was given. */
    static Entity target(CommandContext<CommandSourceStack> c, String name) {
        // Stands in for entity selectors: only exact player names and names given by this summon
        // resolve, so vanilla forms such as @p or a UUID return null.
        MinecraftServer server = c.getSource().getServer();
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player != null) return player;
        Entity e = server.named.get(name);
        return e != null && !e.isRemoved() ? e : null;
    }

    private static LivingEntity living(CommandContext<CommandSourceStack> c, String arg) {
        Entity e = target(c, str(c, arg));
        if (e instanceof LivingEntity l) return l;
        fail(c, "No living entity named " + str(c, arg));
        return null;
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c) {
        ServerPlayer player = c.getSource().getServer().getPlayerList().getPlayerByName(str(c, "player"));
        if (player == null) fail(c, "No player named " + str(c, "player"));
        return player;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) {
        ServerPlayer player = player(c);
        if (player == null) return 0;
        ResourceLocation id = ResourceLocationArgument.getId(c, "item");
        if (!BuiltInRegistries.ITEM.containsKey(id)) return fail(c, "Unknown item '" + id + "'");
        Item item = BuiltInRegistries.ITEM.get(id);
        ItemStack stack = new ItemStack(item, count);
        if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
        // Names the item by its id, where vanilla's message shows the item's display name.
        return ok(c, "Gave " + count + " [" + id + "] to " + player.getGameProfile().name());
    }

    private static int summon(CommandContext<CommandSourceStack> c, String name) {
        ResourceLocation id = ResourceLocationArgument.getId(c, "entity");
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return fail(c, "Unknown entity type '" + id + "'");
        MinecraftServer server = c.getSource().getServer();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        Entity entity = type.create(server.overworld());
        if (entity == null) return fail(c, "Cannot summon " + id);
        // Always spawns at 2.5, 64, 0.5, where vanilla summon uses the command source's position.
        entity.setPos(2.5, 64, 0.5);
        if (name != null) {
            entity.setCustomName(Component.literal(name));
            server.named.put(name, entity);
        }
        server.overworld().addFreshEntity(entity);
        return ok(c, "Summoned new " + entity.getName().getString() + " (" + id + ")");
    }

    private static int damage(CommandContext<CommandSourceStack> c, ResourceLocation typeId, String attackerName) {
        LivingEntity target = living(c, "target");
        if (target == null) return 0;
        ResourceLocation type = typeId == null ? ResourceLocation.withDefaultNamespace("generic") : typeId;
        MinecraftServer server = c.getSource().getServer();
        if (server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).get(type) == null) return fail(c, "Unknown damage type '" + type + "'");
        Entity attacker = null;
        if (attackerName != null && (attacker = target(c, attackerName)) == null) return fail(c, "No entity named " + attackerName);
        float amount = (float) DoubleArgumentType.getDouble(c, "amount");
        float before = target.getHealth();
        target.hurt(target.level().damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE, type), attacker), amount);
        // Adds the health change and death to vanilla's "Applied ... damage to ..." message.
        return ok(c, "Applied " + amount + " damage (" + type + ") to " + target.getName().getString()
                + ": health " + before + " -> " + target.getHealth() + (target.isAlive() ? "" : " (dead)"));
    }

    /** Puts a new stack of the item (minecraft:air empties it) into armor.head/chest/legs/feet or weapon.mainhand/offhand. */
    private static int replaceItem(CommandContext<CommandSourceStack> c, int count) {
        LivingEntity target = living(c, "target");
        if (target == null) return 0;
        String name = str(c, "slot");
        ResourceLocation id = ResourceLocationArgument.getId(c, "item");
        if (!BuiltInRegistries.ITEM.containsKey(id)) return fail(c, "Unknown item '" + id + "'");
        if (slot(target, name, new ItemStack(BuiltInRegistries.ITEM.get(id), count)) == null) return fail(c, "Unknown slot '" + name + "'");
        return ok(c, "Replaced " + name + " of " + target.getName().getString() + " with [" + id + "]");
    }

    /** item replace entity <target> <slot> from entity <source> <sourceSlot>: a copy of the source slot's stack. */
    private static int copyItem(CommandContext<CommandSourceStack> c) {
        LivingEntity target = living(c, "target"), source = target == null ? null : living(c, "source");
        if (source == null) return 0;
        ItemStack stack = slot(source, str(c, "sourceSlot"), null);
        if (stack == null) return fail(c, "Unknown slot '" + str(c, "sourceSlot") + "'");
        if (slot(target, str(c, "slot"), stack.copy()) == null) return fail(c, "Unknown slot '" + str(c, "slot") + "'");
        return ok(c, "Replaced " + str(c, "slot") + " of " + target.getName().getString() + " with [" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + "]");
    }

    /** Reads a slot, or first puts {@code put} into it: armor.*, weapon.*, or curios.<n> (the stand-in Curios' n-th slot) while Curios is loaded; null if no such slot. */
    private static ItemStack slot(LivingEntity e, String name, ItemStack put) {
        // Only armor.* and weapon.* equipment slots and curios.<n> are known here, where vanilla
        // item replace also takes container.*, hotbar.* and other slots.
        for (EquipmentSlot s : EquipmentSlot.values())
            if (name.equals((s.isArmor() ? "armor." : "weapon.") + s.getName())) {
                if (put != null) e.setItemSlot(s, put);
                return e.getItemBySlot(s);
            }
        if (!name.matches("curios\\.\\d{1,2}") || !ModList.get().isLoaded("curios")) return null;
        int n = Integer.parseInt(name.substring("curios.".length()));
        var worn = CuriosApi.getCuriosInventory(e).orElseThrow().getEquippedCurios();
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i <= Math.max(n, worn.getSlots() - 1); i++) stacks.add(i < worn.getSlots() ? worn.getStackInSlot(i) : ItemStack.EMPTY);
        if (put != null) {
            stacks.set(n, put);
            CuriosApi.setCurios(e, stacks);
        }
        return stacks.get(n);
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c) {
        return new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
    }

    private static int setBlock(CommandContext<CommandSourceStack> c) {
        ResourceLocation id = ResourceLocationArgument.getId(c, "block");
        if (!BuiltInRegistries.BLOCK.containsKey(id)) return fail(c, "Unknown block '" + id + "'");
        BlockPos pos = pos(c);
        // Places the default state only; vanilla setblock also takes block state properties, NBT
        // and a destroy, keep or replace mode.
        c.getSource().getServer().overworld().setBlock(pos, BuiltInRegistries.BLOCK.get(id).defaultBlockState(), 3);
        return ok(c, "Changed the block at " + pos.toShortString());
    }

    private static int useBlock(CommandContext<CommandSourceStack> c) {
        ServerPlayer player = player(c);
        if (player == null) return 0;
        return ok(c, "Used: " + c.getSource().getServer().overworld().useBlock(pos(c), player));
    }

    private static int addLevels(CommandContext<CommandSourceStack> c) {
        ServerPlayer player = player(c);
        if (player == null) return 0;
        int amount = IntegerArgumentType.getInteger(c, "amount");
        // Only the levels form exists; vanilla xp also adds points, sets and queries.
        player.giveExperienceLevels(amount);
        return ok(c, "Gave " + amount + " experience levels to " + player.getGameProfile().name() + " (now " + player.experienceLevel + ")");
    }

    private static int kill(CommandContext<CommandSourceStack> c) {
        Entity e = target(c, str(c, "target"));
        if (e == null) return fail(c, "No entity named " + str(c, "target"));
        if (e instanceof LivingEntity l) l.hurt(l.level().damageSources().genericKill(), Float.MAX_VALUE);
        else e.discard();
        return ok(c, "Killed " + e.getName().getString());
    }

    private static int tick(CommandContext<CommandSourceStack> c, int n) {
        c.getSource().getServer().tick(n);
        return ok(c, "Ran " + n + " tick(s)");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int selectedItem(CommandContext<CommandSourceStack> c) {
        LivingEntity target = living(c, "target");
        if (target == null) return 0;
        ItemStack stack = target.getMainHandItem();
        // Prints JSON, with each component encoded by its own codec, instead of the SNBT that
        // vanilla data get prints.
        JsonObject out = new JsonObject();
        out.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        out.addProperty("count", stack.getCount());
        JsonObject components = new JsonObject();
        for (DataComponentType<?> type : stack.getComponents().keySet()) {
            Object value = stack.get(type);
            String name = type.toString();
            Codec codec = type.codec();
            if (codec == null) components.addProperty(name, String.valueOf(value));
            else components.add(name, (com.google.gson.JsonElement) codec.encodeStart(JsonOps.INSTANCE, value).result()
                    .orElseGet(() -> new com.google.gson.JsonPrimitive("<not encodable: " + value + ">")));
        }
        out.add("components", components);
        return ok(c, target.getName().getString() + " has the following entity data: " + out);
    }

    private static int tooltip(CommandContext<CommandSourceStack> c, boolean shift) {
        ServerPlayer player = player(c);
        if (player == null) return 0;
        // The tooltip is built as the client builds it: the client's player when linked.
        Player viewer = player.clientMirror != null ? player.clientMirror : player;
        ItemStack stack = player.getMainHandItem();
        boolean old = Screen.shiftDown;
        Screen.shiftDown = shift;
        List<Component> lines;
        try {
            lines = stack.getTooltipLines(Item.TooltipContext.of(viewer.level()), viewer, TooltipFlag.Default.NORMAL);
        } finally {
            Screen.shiftDown = old;
        }
        List<String> text = new ArrayList<>();
        for (Component line : lines) text.add("  " + line.getString());
        return ok(c, "Tooltip of " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + (shift ? " (shift)" : "") + ":\n" + String.join("\n", text));
    }

    private static int attributes(CommandContext<CommandSourceStack> c) {
        LivingEntity target = living(c, "target");
        if (target == null) return 0;
        StringBuilder sb = new StringBuilder("Attributes of " + target.getName().getString() + ":");
        BuiltInRegistries.ATTRIBUTE.holders().forEach(h -> {
            var inst = target.getAttribute(h);
            if (inst != null) sb.append("\n  ").append(h.key().location()).append(" base ").append(inst.getBaseValue())
                    .append(" value ").append(inst.getValue());
        });
        return ok(c, sb.toString());
    }

    private static int key(CommandContext<CommandSourceStack> c) {
        String name = str(c, "name");
        if (!Minecraft.getInstance().pressKey(name)) return fail(c, "Unknown key " + name);
        return ok(c, "Pressed key " + name);
    }
}
