// Stand-in for net.minecraft.world.item.Items: the vanilla items used (1.21.1 ids, durability, attack and armour modifiers).
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent.Entry;

public final class Items {
    /**
     * A plain item here, while the real air item is the block item of the air block.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item WOODEN_SWORD = register("wooden_sword", SwordItem::new, weapon(59, 3.0, -2.4));
    public static final Item IRON_SWORD = register("iron_sword", SwordItem::new, weapon(250, 5.0, -2.4));
    public static final Item DIAMOND_SWORD = register("diamond_sword", SwordItem::new, weapon(1561, 6.0, -2.4));
    public static final Item NETHERITE_SWORD = register("netherite_sword", SwordItem::new, weapon(2031, 7.0, -2.4));
    public static final Item IRON_AXE = register("iron_axe", p -> new AxeItem(6.0F, p), weapon(250, 8.0, -3.1));
    public static final Item DIAMOND_AXE = register("diamond_axe", p -> new AxeItem(8.0F, p), weapon(1561, 8.0, -3.0));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", p -> new PickaxeItem(6.0F, p), weapon(250, 3.0, -2.8));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", p -> new PickaxeItem(8.0F, p), weapon(1561, 4.0, -2.8));
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item TRIDENT = register("trident", TridentItem::new, weapon(250, 8.0, -2.9));
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorItem.Type.HELMET, 165, 2, 0);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorItem.Type.CHESTPLATE, 240, 6, 0);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorItem.Type.LEGGINGS, 225, 5, 0);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorItem.Type.BOOTS, 195, 2, 0);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorItem.Type.HELMET, 363, 3, 2);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorItem.Type.CHESTPLATE, 528, 8, 2);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorItem.Type.LEGGINGS, 495, 6, 2);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorItem.Type.BOOTS, 429, 3, 2);
    public static final Item ARROW = simple("arrow");
    public static final Item EMERALD = simple("emerald");
    public static final Item DIAMOND = simple("diamond");
    public static final Item IRON_INGOT = simple("iron_ingot");
    public static final Item GOLD_INGOT = simple("gold_ingot");
    public static final Item STICK = simple("stick");
    public static final Item BOOK = simple("book");
    public static final Item EXPERIENCE_BOTTLE = simple("experience_bottle");
    public static final Item LAPIS_LAZULI = simple("lapis_lazuli");

    private Items() {}

    private static Item simple(String name) { return register(name, Item::new, new Item.Properties()); }

    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties props) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), factory.apply(props));
    }

    private static Entry entry(Holder<Attribute> attribute, String id, double amount, EquipmentSlotGroup group) {
        return new Entry(attribute, new AttributeModifier(ResourceLocation.withDefaultNamespace(id), amount, AttributeModifier.Operation.ADD_VALUE), group);
    }

    /** Durability plus main-hand attack damage/speed (added onto the player's base 1 and 4). */
    private static Item.Properties weapon(int durability, double damage, double speed) {
        return new Item.Properties().durability(durability).attributes(() -> List.of(
                entry(Attributes.ATTACK_DAMAGE, "base_attack_damage", damage, EquipmentSlotGroup.MAINHAND),
                entry(Attributes.ATTACK_SPEED, "base_attack_speed", speed, EquipmentSlotGroup.MAINHAND)));
    }

    private static Item armor(String name, ArmorItem.Type type, int durability, int defense, int toughness) {
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
        String id = "armor." + type.getName();
        return register(name, p -> new ArmorItem(type, p), new Item.Properties().durability(durability).attributes(() -> List.of(
                entry(Attributes.ARMOR, id, defense, group), entry(Attributes.ARMOR_TOUGHNESS, id, toughness, group))));
    }

    public static void bootstrap() {}
}
