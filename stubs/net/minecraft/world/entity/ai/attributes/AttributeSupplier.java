// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier: the attributes (and bases) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private record Base(Holder<Attribute> attribute, double value) {}

    private final Map<Attribute, Base> bases = new LinkedHashMap<>();

    public AttributeSupplier add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

    /**
     * The game adds through a builder; this supplier stays open to adds.
     */
    public AttributeSupplier add(Holder<Attribute> attribute, double base) {
        bases.put(attribute.value(), new Base(attribute, base));
        return this;
    }

    public boolean has(Holder<Attribute> attribute) { return bases.containsKey(attribute.value()); }

    /** A fresh instance of every attribute at its base value, keyed by attribute. */
    Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
        bases.forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(base.attribute(), base.value())));
        return instances;
    }
}
