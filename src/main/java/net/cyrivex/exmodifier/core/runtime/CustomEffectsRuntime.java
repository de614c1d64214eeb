/*
 * Manages timed custom effects that are defined in the ATTR_EFFECTS datapack registry and stored
 * in the CUSTOM_EFFECTS attachment. bind must run before add can find any definition. add stores
 * an instance and attaches transient attribute modifiers, and the server-side entity tick counts
 * each instance down and strips its modifiers once it expires. Modifier ids are derived from the
 * effect id and the attribute index, so apply and strip reach the same modifiers without storing
 * them.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.HashMap;
import java.util.Map;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.core.attachment.CustomEffectInstance;
import net.cyrivex.exmodifier.core.attachment.CustomEffects;
import net.cyrivex.exmodifier.core.attachment.ExModifierAttachments;
import net.cyrivex.exmodifier.core.data.AttriEffectDefinition;
import net.cyrivex.exmodifier.core.data.AttributeSpec;
import net.cyrivex.exmodifier.core.registry.ExModifierDatapack;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** 自定义增益效果服务：ATTR_EFFECTS 定义绑定、打/清、tick 管理 */
public final class CustomEffectsRuntime {

    /**
     * bind replaces this as a whole immutable map, so readers always see a complete snapshot. It
     * stays empty until bind runs, and until then add returns false.
     */
    private static volatile Map<ResourceLocation, AttriEffectDefinition> DEFINITIONS = Map.of();

    private CustomEffectsRuntime() {}

    public static void bind(RegistryAccess access) {
        var map = new HashMap<ResourceLocation, AttriEffectDefinition>();
        access.registry(ExModifierDatapack.ATTR_EFFECTS).ifPresent(reg ->
                reg.holders().forEach(h -> map.put(h.key().location(), h.value())));
        // If the registry is absent, the definitions become empty.
        DEFINITIONS = Map.copyOf(map);
    }

    public static Map<ResourceLocation, AttriEffectDefinition> definitions() {
        return DEFINITIONS;
    }

    /** @return 是否成功赋予（已有且 !replace 时返回 false） */
    public static boolean add(LivingEntity entity, ResourceLocation id, int amplifier, int duration, boolean replace) {
        AttriEffectDefinition def = DEFINITIONS.get(id);
        if (entity == null || def == null) return false;
        CustomEffects current = entity.getData(ExModifierAttachments.CUSTOM_EFFECTS);
        // With replace false, an existing instance is kept exactly as it is, remaining duration
        // included.
        if (!replace && current.find(id).isPresent()) return false;
        // 已存在则先卸旧修饰符再加新
        CustomEffectInstance old = current.find(id).orElse(null);
        // The old modifiers are stripped using the old instance's own attribute list, because a
        // rebound definition may list different attributes.
        if (old != null) strip(entity, old);
        CustomEffectInstance instance = new CustomEffectInstance(id, duration, amplifier, def.attributes());
        entity.setData(ExModifierAttachments.CUSTOM_EFFECTS, current.with(instance));
        apply(entity, instance);
        return true;
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide()) return;
        CustomEffects current = living.getData(ExModifierAttachments.CUSTOM_EFFECTS);
        // 空集合快速退出
        if (current.values().isEmpty()) return;
        CustomEffects next = CustomEffects.EMPTY;
        for (CustomEffectInstance effect : current.values()) {
            CustomEffectInstance ticked = effect.tick();
            if (ticked.expired()) strip(living, effect);
            else next = next.with(ticked);
        }
        // Written back every tick, because each tick creates new instances with lower duration.
        living.setData(ExModifierAttachments.CUSTOM_EFFECTS, next);
    }

    // ---- 属性修饰符：赋予时添加临时修饰符，卸下时按同一 id 移除 ----

    private static void apply(LivingEntity entity, CustomEffectInstance instance) {
        int level = instance.amplifier() + 1; // 放大器0→1级、1→2级…
        for (int i = 0; i < instance.attributes().size(); i++) {
            AttributeSpec spec = instance.attributes().get(i);
            Holder<Attribute> attr = BuiltInRegistries.ATTRIBUTE.getHolder(spec.attribute()).orElse(null);
            // Unknown attribute ids and attributes the entity lacks are skipped, but the index i
            // still advances, so ids stay aligned with strip.
            if (attr == null) continue;
            AttributeInstance inst = entity.getAttribute(attr);
            if (inst == null) continue;
            ResourceLocation modId = modifierId(instance.id(), i);
            // Removing first means a repeat apply for the same effect does not run into an
            // existing modifier with that id.
            inst.removeModifier(modId);
            // Transient modifiers are not written to the entity's saved attribute data. The amount
            // depends on level; for example, amplifier 2 asks spec.amountAt for level 3.
            inst.addTransientModifier(new AttributeModifier(modId, spec.amountAt(level), spec.operation()));
        }
    }

    private static void strip(LivingEntity entity, CustomEffectInstance instance) {
        for (int i = 0; i < instance.attributes().size(); i++) {
            AttributeSpec spec = instance.attributes().get(i);
            Holder<Attribute> attr = BuiltInRegistries.ATTRIBUTE.getHolder(spec.attribute()).orElse(null);
            if (attr == null) continue;
            AttributeInstance inst = entity.getAttribute(attr);
            if (inst != null) inst.removeModifier(modifierId(instance.id(), i));
        }
    }

    /**
     * For example, effect foo:bar at attribute index 1 gives the path ceffect/foo/bar/1.
     */
    private static ResourceLocation modifierId(ResourceLocation effectId, int index) {
        // modifier id 包含效果的命名空间、路径与属性序号
        return Exmodifier.id("ceffect/" + effectId.getNamespace() + "/" + effectId.getPath() + "/" + index);
    }
}
