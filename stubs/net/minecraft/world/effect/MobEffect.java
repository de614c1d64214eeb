// Stand-in for net.minecraft.world.effect.MobEffect: an effect kind with attribute modifiers and a per-tick action.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final List<Template> modifiers = new ArrayList<>();

    private record Template(Supplier<Holder<Attribute>> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {}

    /**
     * Category and colour are dropped, so this stub stores neither; vanilla MobEffect keeps both
     * and reports them through getCategory and getColor.
     */
    protected MobEffect(MobEffectCategory category, int color) {}

    /** Lazy form for vanilla effects (attributes resolved when applied). */
    MobEffect addAttributeModifier(Supplier<Holder<Attribute>> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {
        modifiers.add(new Template(attribute, id, amount, op));
        return this;
    }

    /** Each modifier scaled by (amplifier + 1). */
    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
        for (Template t : modifiers) consumer.accept(t.attribute().get(), new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
    }

    /** Per-tick action; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public String toString() { return getDescriptionId(); }
}
