package net.cyrivex.exmodifier.init;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's attributes. Each default equals the fallback its readers pass to {@link #value}, so an
 * entity without the attribute and one at its default behave alike.
 */
public final class ExAttributes {
    /**
     * All holders below go into this one register. Static fields initialise in declaration order,
     * so ATTRIBUTES must stay declared before them, or ranged would call register on null.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "exmodifier");

    public static final DeferredHolder<Attribute, Attribute> DODGE = ranged("dodge", 1.0, 0.0, 1024.0);
    /**
     * The max_ variants default to 1.85, against the 1.0 default of their base attribute.
     */
    public static final DeferredHolder<Attribute, Attribute> MAX_DODGE = ranged("max_dodge", 1.85, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> HIT_RATE = ranged("hit_rate", 1.0, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> FALL_PROTECT = ranged("fall_protect", 1.0, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> BEHIND_DAMAGE = ranged("behind_damage", 1.0, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> FIREWORK_DAMAGE = ranged("firework_damage", 1.0, 0.0, 1024.0);
    /**
     * Defense and the two protection attributes sit at 0 by default and may go as low as -1024,
     * unlike the multiplier-style ones, which start at 1.0 with a floor of 0.
     */
    public static final DeferredHolder<Attribute, Attribute> DEFENSE = ranged("defense", 0.0, -1024.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> INJURY_FREE = ranged("injury_free", 1.0, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> MAX_INJURY_FREE = ranged("max_injury_free", 1.85, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> DIRECT_PROTECTION = ranged("direct_protection", 0.0, -1024.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> MAGIC_PROTECTION = ranged("magic_protection", 0.0, -1024.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> PERCENT_HEAL = ranged("percent_heal", 1.0, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> DIG_SPEED = ranged("dig_speed", 1.0, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> ELEMENT_CONVERSION_COEFFICIENT =
            ranged("element_conversion_coefficient", 1.0, 0.0, 1024.0);
    public static final DeferredHolder<Attribute, Attribute> ELEMENT_RESISTANCE_COEFFICIENT =
            ranged("element_resistance_coefficient", 6.0, 0.0, 1024.0);
    /**
     * The floor here is -1.0 rather than 0, so this boost can go negative but never below minus
     * one.
     */
    public static final DeferredHolder<Attribute, Attribute> ALL_ATTRIBUTE_BOOST = ranged("all_attribute_boost", 0.0, -1.0, 1024.0);

    private ExAttributes() {
    }

    /**
     * The arguments run default, min, max, while RangedAttribute takes them as default, min, max
     * too. The supplier means the attribute is built only when the register fires, under the key
     * attribute.exmodifier.<name>.
     */
    private static DeferredHolder<Attribute, Attribute> ranged(String name, double defaultValue, double min, double max) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.exmodifier." + name, defaultValue, min, max));
    }

    /** The entity's value of the attribute, or the fallback when it has none. */
    public static double value(LivingEntity entity, Holder<Attribute> attribute, double fallback) {
        // A null entity, or one whose attribute map lacks this attribute, gives the fallback. For
        // example, value(null, DODGE, 1.0) returns 1.0 without reading any instance.
        AttributeInstance instance = entity == null ? null : entity.getAttribute(attribute);
        // getValue includes the instance's modifiers, and the RangedAttribute clamps the result
        // into its min to max range.
        return instance == null ? fallback : instance.getValue();
    }
}
