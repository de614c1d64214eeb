// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (Holder<Attribute> h : supplier.attributes()) instances.put(h.value(), supplier.createInstance(h));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return attribute == null ? null : instances.get(attribute.value()); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return getInstance(attribute) != null; }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = getInstance(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return i.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance i = getInstance(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return i.getBaseValue();
    }

    public boolean hasModifier(Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance i = getInstance(attribute);
        return i != null && i.hasModifier(id);
    }

    public double getModifierValue(Holder<Attribute> attribute, ResourceLocation id) {
        return getInstance(attribute).getModifier(id).amount();
    }

    /** Every instance, in the order the supplier listed them (host listing). */
    public Collection<AttributeInstance> getInstances() { return instances.values(); }

    public void assignBaseValues(AttributeMap other) {
        other.instances.forEach((a, i) -> { AttributeInstance mine = instances.get(a); if (mine != null) mine.setBaseValue(i.getBaseValue()); });
    }
}
