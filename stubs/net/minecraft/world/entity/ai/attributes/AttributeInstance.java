// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance: base value + id-keyed modifiers -> value.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    /**
     * Takes no change callback, unlike the game's constructor, so nothing is told of base or
     * modifier changes.
     */
    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { this.baseValue = value; }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); }

    /** Nothing is saved here, so permanent and transient modifiers are alike. */
    public void addPermanentModifier(AttributeModifier modifier) { addTransientModifier(modifier); }

    public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }

    /**
     * Recomputed on each call here, while the game's class caches the value until something
     * changes.
     */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        double total = value;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) total += value * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) total *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(total);
    }

    public String toString() {
        String id = attribute.unwrapKey().map(k -> k.location().toString()).orElse(attribute.value().getDescriptionId());
        return id + " = " + getValue() + " (base " + baseValue + ", " + modifiers.size() + " modifiers)";
    }
}
