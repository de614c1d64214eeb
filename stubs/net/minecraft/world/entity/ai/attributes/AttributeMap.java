// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances;

    /**
     * Makes every instance up front, while the game's map makes each one on first lookup.
     */
    public AttributeMap(AttributeSupplier supplier) { this.instances = supplier.createInstances(); }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return attribute == null ? null : instances.get(attribute.value()); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return getInstance(attribute) != null; }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = getInstance(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return i.getValue();
    }
}
