// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier: the attributes (and bases) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders = new IdentityHashMap<>();
    private final Map<Attribute, Double> bases = new LinkedHashMap<>();

    public AttributeSupplier() {}

    public AttributeSupplier add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

    public AttributeSupplier add(Holder<Attribute> attribute, double base) {
        holders.put(attribute.value(), attribute);
        bases.put(attribute.value(), base);
        return this;
    }

    public boolean has(Holder<Attribute> attribute) { return bases.containsKey(attribute.value()); }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = bases.get(attribute.value());
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return v;
    }

    public Collection<Holder<Attribute>> attributes() { return bases.keySet().stream().map(holders::get).toList(); }

    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        return has(attribute) ? new AttributeInstance(holders.get(attribute.value()), getBaseValue(attribute)) : null;
    }
}
