// Stand-in for NeoForge's ItemAttributeModifierEvent: posted when a stack's attribute modifiers are gathered; listeners add more.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }

    private final ItemStack stack;
    private final List<Entry> modifiers;

    /** defaults: the item's own modifiers, which listeners see and may add to. */
    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaults) {
        this.stack = stack;
        this.modifiers = new ArrayList<>(defaults);
    }

    public ItemStack getItemStack() { return stack; }

    public List<Entry> getModifiers() { return modifiers; }

    /** Adds the modifier unless one with the same id is already on that attribute. */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (Entry e : modifiers) {
            if (e.attribute().value() == attribute.value() && e.modifier().id().equals(modifier.id())) return false;
        }
        return modifiers.add(new Entry(attribute, modifier, slot));
    }
}
