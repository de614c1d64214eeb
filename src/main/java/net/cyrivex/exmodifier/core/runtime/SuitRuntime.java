/*
 * Keeps suit bonuses in step with the pieces an entity wears. Equipment changes and every 20th
 * player tick call apply, which counts pieces per suit and, for every level of every catalog suit,
 * removes and then re-adds transient attribute modifiers under ids built from the suit and the
 * indexes, and reissues tick-triggered effects. onTrigger runs on the server only: for each suit
 * it posts a cancellable event, then applies effects and runs commands for each reached level
 * whose trigger matches.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.Map;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.data.AttributeSpec;
import net.cyrivex.exmodifier.core.data.MobEffectSpec;
import net.cyrivex.exmodifier.core.data.SuitDefinition;
import net.cyrivex.exmodifier.core.data.SuitLevel;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.events.ExAfterArmorChange;
import net.cyrivex.exmodifier.events.ExApplySuitEffectEvent;
import net.cyrivex.exmodifier.events.ExSuitApplyOnChangeEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 套装运行时。两种激活通道：
 * <ol>
 *   <li><b>自动</b>（{@code equipment}/{@code tick}）：根据身上套装件数推断激活并叠属性</li>
 *   <li><b>触发</b>（{@link #onTrigger(LivingEntity, String)}）：
 *       发出 {@link ExApplySuitEffectEvent}，未取消时对匹配 trigger 的等级施加效果并执行命令。</li>
 * </ol>
 */
public final class SuitRuntime {

    private SuitRuntime() {}

    public static void equipment(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof Player player) {
            // Attributes are updated before the two events are posted, so listeners see the new
            // values.
            apply(player);
            NeoForge.EVENT_BUS.post(new ExAfterArmorChange(player, event.getSlot(), event.getFrom(), event.getTo()));
            NeoForge.EVENT_BUS.post(new ExSuitApplyOnChangeEvent(player));
        }
    }

    public static void tick(PlayerTickEvent.Post event) {
        // Runs on ticks where the entity's tickCount is a multiple of 20, which is once a second
        // at 20 ticks per second.
        if (event.getEntity().tickCount % 20 == 0) {
            apply(event.getEntity());
        }
    }

    /** 应用 / 重评估身上套装 —— 仅响应"件数"自动激活通道（属性叠加 + trigger=tick 的等级）。 */
    public static void apply(LivingEntity entity) {
        Map<ResourceLocation, Integer> counts = ExModifierApi.countSuitPieces(entity);
        ExModifierCatalog catalog = ExModifierCatalog.current();
        // Every catalog suit is visited, including those with zero pieces, so modifiers from
        // pieces just taken off are removed.
        catalog.suits().forEach((id, suit) -> applySuit(entity, id, suit, counts.getOrDefault(id, 0)));
    }

    /** 按 trigger 触发套装等级效果，仅在服务端执行。 */
    public static void onTrigger(LivingEntity entity, String trigger) {
        if (entity == null || trigger == null || entity.level().isClientSide()) {
            return;
        }
        ResourceLocation trigId = parseTrigger(trigger);
        Map<ResourceLocation, Integer> counts = ExModifierApi.countSuitPieces(entity);
        ExModifierCatalog catalog = ExModifierCatalog.current();

        catalog.suits().forEach((id, suit) -> {
            int pieces = counts.getOrDefault(id, 0);
            // The event is posted for every suit, including those with no pieces worn.
            ExApplySuitEffectEvent event = new ExApplySuitEffectEvent(entity, id, trigger);
            NeoForge.EVENT_BUS.post(event);
            if (event.canceled()) {
                return;
            }
            // Levels add up: with levels at 2 and 4 pieces and 4 pieces worn, both levels fire.
            for (SuitLevel level : suit.levels()) {
                if (pieces < level.pieces()) {
                    continue;
                }
                if (!matchesTrigger(level.trigger(), trigId)) {
                    continue;
                }
                applyEffects(entity, level);
                runCommands(entity, level);
            }
        });
    }

    private static void applySuit(LivingEntity entity, ResourceLocation suitId, SuitDefinition suit, int pieces) {
        for (int levelIndex = 0; levelIndex < suit.levels().size(); levelIndex++) {
            SuitLevel suitLevel = suit.levels().get(levelIndex);
            boolean apply = pieces >= suitLevel.pieces();
            for (int attrIndex = 0; attrIndex < suitLevel.attributes().size(); attrIndex++) {
                AttributeSpec spec = suitLevel.attributes().get(attrIndex);
                Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(spec.attribute()).orElse(null);
                if (attribute == null) {
                    continue;
                }
                AttributeInstance instance = entity.getAttribute(attribute);
                if (instance == null) {
                    continue;
                }
                // The id is stable for each suit, level index and attribute index, so removing and
                // then adding replaces the modifier instead of stacking it. For example, suit
                // mymod:iron, level 1, attribute 0 gives the path suit/mymod/iron/1/0.
                ResourceLocation modifierId = Exmodifier.id("suit/" + suitId.getNamespace() + "/" + suitId.getPath() + "/" + levelIndex + "/" + attrIndex);
                instance.removeModifier(modifierId);
                if (apply) {
                    // The amount is always taken at 1, whatever the piece count.
                    instance.addTransientModifier(new AttributeModifier(modifierId, spec.amountAt(1), spec.operation()));
                }
            }
            // 套装 trigger=tick 的等级效果在每次 apply 时重新发出
            if (apply && matchesTrigger(suitLevel.trigger(), Exmodifier.id("tick"))) {
                applyEffects(entity, suitLevel);
            }
        }
    }

    private static void applyEffects(LivingEntity entity, SuitLevel suitLevel) {
        for (MobEffectSpec spec : suitLevel.effects()) {
            Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(spec.effect()).orElse(null);
            if (effect == null) {
                continue;
            }
            // Each call adds a new effect instance with the configured duration, amplifier and
            // flags.
            entity.addEffect(new MobEffectInstance(effect, spec.duration(), spec.amplifier(), spec.ambient(), spec.visible()));
        }
    }

    /** 服务端以玩家身份执行等级命令，并替换 @s / @p 占位符。 */
    private static void runCommands(LivingEntity entity, SuitLevel suitLevel) {
        if (suitLevel.commands().isEmpty()) {
            return;
        }
        MinecraftServer server = entity.getServer();
        if (server == null) {
            return;
        }
        for (String template : suitLevel.commands()) {
            if (template == null || template.isBlank()) {
                continue;
            }
            // The replacement is a plain text substitution, and both placeholders become the
            // entity's scoreboard name.
            String command = template
                    .replace("@s", entity.getScoreboardName())
                    .replace("@p", entity.getScoreboardName());
            // Non-player entities get the substitution but no command is run; players run it at
            // permission level 2 with output suppressed.
            if (entity instanceof ServerPlayer player) {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack().withPermission(2).withSuppressedOutput(), command);
            }
        }
    }

    private static ResourceLocation parseTrigger(String trigger) {
        String lower = trigger.toLowerCase();
        // The trigger is lowercased, and a bare name gets the exmodifier namespace: "Tick" becomes
        // exmodifier:tick. A string that cannot be parsed falls back to the tick trigger.
        ResourceLocation id = ResourceLocation.tryParse(lower.contains(":") ? lower : "exmodifier:" + lower);
        return id == null ? Exmodifier.id("tick") : id;
    }

    /** 套装等级 trigger 字段的匹配：完全相等，或 path 忽略大小写相等（命名空间忽略） */
    private static boolean matchesTrigger(ResourceLocation configured, ResourceLocation fired) {
        if (configured == null || fired == null) {
            return false;
        }
        if (configured.equals(fired)) {
            return true;
        }
        // For example, a configured minecraft:hurt matches a fired exmodifier:HURT.
        return configured.getPath().equalsIgnoreCase(fired.getPath());
    }
}
