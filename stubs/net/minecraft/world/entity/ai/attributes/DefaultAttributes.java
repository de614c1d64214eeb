// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes: per living entity type attribute suppliers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    /**
     * Only four types are listed here, unlike the game's table of every living type.
     */
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers;

    private DefaultAttributes() {}

    /** Built on first use (after the attribute and entity type classes are initialised). */
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() {
        if (suppliers == null) {
            suppliers = new LinkedHashMap<>();
            suppliers.put(EntityType.PLAYER, living().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.ATTACK_SPEED));
            suppliers.put(EntityType.ZOMBIE, living().add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0));
            suppliers.put(EntityType.SKELETON, living());
            suppliers.put(EntityType.VILLAGER, living());
        }
        return suppliers;
    }

    private static AttributeSupplier living() {
        return new AttributeSupplier().add(Attributes.MAX_HEALTH).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        // An unlisted type gets a new living supplier here; the game's table adds none.
        return suppliers().computeIfAbsent(type, t -> living());
    }

    public static Collection<EntityType<? extends LivingEntity>> livingTypes() { return suppliers().keySet(); }

    public static void bootstrap() {}
}
