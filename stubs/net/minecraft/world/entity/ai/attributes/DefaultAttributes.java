// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes: per living entity type attribute suppliers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers;

    private DefaultAttributes() {}

    /** Built on first use (after the attribute and entity type classes are initialised). */
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() {
        if (suppliers == null) {
            suppliers = new LinkedHashMap<>();
            suppliers.put(EntityType.PLAYER, living().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                    .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE)
                    .add(Attributes.ENTITY_INTERACTION_RANGE).add(Attributes.BLOCK_BREAK_SPEED).add(Attributes.MINING_EFFICIENCY)
                    .add(Attributes.SWEEPING_DAMAGE_RATIO));
            suppliers.put(EntityType.ZOMBIE, monster().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23)
                    .add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0));
            suppliers.put(EntityType.SKELETON, monster().add(Attributes.MOVEMENT_SPEED, 0.25));
            suppliers.put(EntityType.VILLAGER, living().add(Attributes.FOLLOW_RANGE, 48.0).add(Attributes.MOVEMENT_SPEED, 0.5));
        }
        return suppliers;
    }

    private static AttributeSupplier living() {
        return new AttributeSupplier().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH).add(Attributes.OXYGEN_BONUS);
    }

    private static AttributeSupplier monster() { return living().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK); }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return suppliers().computeIfAbsent(type, t -> living());
    }

    public static Collection<EntityType<? extends LivingEntity>> livingTypes() { return suppliers().keySet(); }

    public static void bootstrap() {}
}
