// Stand-in for net.minecraft.world.entity.EquipmentSlotGroup: which slots an item attribute modifier applies in.
package net.minecraft.world.entity;

import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

/**
 * No codecs or numeric ids here; vanilla EquipmentSlotGroup also has a codec and a stream codec
 * keyed by an integer id.
 */
public enum EquipmentSlotGroup implements StringRepresentable {
    ANY("any", s -> true),
    MAINHAND("mainhand", s -> s == EquipmentSlot.MAINHAND),
    OFFHAND("offhand", s -> s == EquipmentSlot.OFFHAND),
    HAND("hand", s -> s.getType() == EquipmentSlot.Type.HAND),
    FEET("feet", s -> s == EquipmentSlot.FEET),
    LEGS("legs", s -> s == EquipmentSlot.LEGS),
    CHEST("chest", s -> s == EquipmentSlot.CHEST),
    HEAD("head", s -> s == EquipmentSlot.HEAD),
    ARMOR("armor", EquipmentSlot::isArmor),
    BODY("body", s -> s == EquipmentSlot.BODY);

    private final String name;
    private final Predicate<EquipmentSlot> predicate;

    EquipmentSlotGroup(String name, Predicate<EquipmentSlot> predicate) { this.name = name; this.predicate = predicate; }

    public boolean test(EquipmentSlot slot) { return predicate.test(slot); }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND; case OFFHAND -> OFFHAND; case FEET -> FEET; case LEGS -> LEGS;
            case CHEST -> CHEST; case HEAD -> HEAD; case BODY -> BODY;
        };
    }

    @Override
    public String getSerializedName() { return name; }
}
