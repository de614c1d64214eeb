/*
 * Registers the mod's blocks, items, block entities, menus, mob effects and creative tab under the
 * "exmodifier" namespace using deferred registers, and exposes the resulting holders as static
 * fields. Each entry is a supplier that runs only when its registry fires, so cross-references
 * such as REFRESH_TABLE.get() inside the block item and block entity suppliers resolve only after
 * blocks exist. register(IEventBus) attaches all six registers to the mod bus, and until it runs
 * none of the holders can be resolved. The four effects share one nested MobEffect subclass that
 * turns the amplifier into a single clamped attribute modifier.
 */
package net.cyrivex.exmodifier.content;

import java.util.function.BiConsumer;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.content.block.EmbeddedTableBlock;
import net.cyrivex.exmodifier.content.block.RefreshTableBlock;
import net.cyrivex.exmodifier.content.block.entity.EmbeddedTableEntity;
import net.cyrivex.exmodifier.content.block.entity.RefreshTableEntity;
import net.cyrivex.exmodifier.content.item.EntryItem;
import net.cyrivex.exmodifier.content.item.PackEditorItem;
import net.cyrivex.exmodifier.content.menu.EmbeddedMenu;
import net.cyrivex.exmodifier.content.menu.RefreshMenu;
import net.cyrivex.exmodifier.init.ExAttributes;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ExModifierContent {
    /**
     * The Blocks and Items variants return DeferredBlock and DeferredItem, which is why the block
     * and item fields below are typed that way rather than as plain DeferredHolder.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("exmodifier");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("exmodifier");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "exmodifier");
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "exmodifier");
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "exmodifier");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "exmodifier");
    /**
     * strength(2.5F) sets both the break time and the explosion resistance to 2.5.
     */
    public static final DeferredBlock<Block> REFRESH_TABLE = BLOCKS.register(
            "refresh_table",
            () -> new RefreshTableBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)));
    public static final DeferredBlock<Block> EMBEDDED_TABLE = BLOCKS.register(
            "embedded_table",
            () -> new EmbeddedTableBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)));
    public static final DeferredItem<Item> ENTRY_ITEM = ITEMS.register(
            "entry_item",
            () -> new EntryItem(new Item.Properties().stacksTo(16)));
    /**
     * A plain Item with no behaviour of its own; its only use in this class is as a creative tab
     * entry.
     */
    public static final DeferredItem<Item> ENTRY_ITEM_EMPTY = ITEMS.register(
            "entry_item_empty",
            () -> new Item(new Item.Properties().stacksTo(16)));
    public static final DeferredItem<Item> PACK_EDITOR = ITEMS.register(
            "pack_editor",
            () -> new PackEditorItem(new Item.Properties().stacksTo(1)));
    /**
     * Reusing the id "refresh_table" does not clash with the block because blocks and items live
     * in separate registries. The supplier calls REFRESH_TABLE.get(), which works because the
     * block registry fires before the item registry.
     */
    public static final DeferredItem<BlockItem> REFRESH_TABLE_ITEM = ITEMS.register(
            "refresh_table",
            () -> new BlockItem(REFRESH_TABLE.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> EMBEDDED_TABLE_ITEM = ITEMS.register(
            "embedded_table",
            () -> new BlockItem(EMBEDDED_TABLE.get(), new Item.Properties()));
    /**
     * The builder binds the entity type to exactly one valid block, and build receives null for
     * its data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RefreshTableEntity>> REFRESH_TABLE_ENTITY =
            BLOCK_ENTITIES.register(
                    "refresh_table",
                    () -> BlockEntityType.Builder.of(RefreshTableEntity::new, REFRESH_TABLE.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EmbeddedTableEntity>> EMBEDDED_TABLE_ENTITY =
            BLOCK_ENTITIES.register(
                    "embedded_table",
                    () -> BlockEntityType.Builder.of(EmbeddedTableEntity::new, EMBEDDED_TABLE.get()).build(null));
    /**
     * IMenuTypeExtension.create gives a factory that also receives the extra buffer sent when the
     * menu opens. Here the buffer is ignored, so the client-side menu is built from only the
     * window id and inventory.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<RefreshMenu>> REFRESH_MENU = MENUS.register(
            "refresh_menu",
            () -> IMenuTypeExtension.create((id, inventory, buf) -> new RefreshMenu(id, inventory)));
    public static final DeferredHolder<MenuType<?>, MenuType<EmbeddedMenu>> EMBEDDED_MENU = MENUS.register(
            "embedded_menu",
            () -> IMenuTypeExtension.create((id, inventory, buf) -> new EmbeddedMenu(id, inventory)));
    /**
     * Dodge adds 0.02 times the base value per amplifier level, capped at 3. Amplifier 0 adds
     * nothing, amplifier 1 adds 0.02, and amplifier 5 is clamped to 3 and adds 0.06.
     */
    public static final DeferredHolder<MobEffect, MobEffect> DODGE = EFFECTS.register(
            "dodge_effect",
            () -> new ScaledAttributeEffect(
                    MobEffectCategory.BENEFICIAL, 0x7EC8E3, ExAttributes.DODGE,
                    Exmodifier.id("effect/dodge"), 0.02, 3, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    /**
     * This effect targets the same INJURY_FREE attribute as REDUCE_INJURIES but with its own
     * modifier id, so both can sit on the attribute together. With the cap at 255, amplifier 10
     * gives -0.2.
     */
    public static final DeferredHolder<MobEffect, MobEffect> VULNERABILITY = EFFECTS.register(
            "vulnerability_effect",
            () -> new ScaledAttributeEffect(
                    MobEffectCategory.HARMFUL, 0x8B0000, ExAttributes.INJURY_FREE,
                    Exmodifier.id("effect/vulnerability"), -0.02, 255, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    /**
     * Hit rate uses 0.05 per level with cap 3, so it never exceeds 0.15.
     */
    public static final DeferredHolder<MobEffect, MobEffect> HIT_RATE = EFFECTS.register(
            "hit_rate_effect",
            () -> new ScaledAttributeEffect(
                    MobEffectCategory.BENEFICIAL, 0xE6C35C, ExAttributes.HIT_RATE,
                    Exmodifier.id("effect/hit_rate"), 0.05, 3, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    /**
     * Capped at 5 levels of 0.02, for at most 0.1.
     */
    public static final DeferredHolder<MobEffect, MobEffect> REDUCE_INJURIES = EFFECTS.register(
            "reduce_injuries_effect",
            () -> new ScaledAttributeEffect(
                    MobEffectCategory.BENEFICIAL, 0x6BCB77, ExAttributes.INJURY_FREE,
                    Exmodifier.id("effect/reduce_injuries"), 0.02, 5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register(
            "exmodifier",
            () -> {
                // The icon supplier resolves ENTRY_ITEM lazily, so the item only has to exist when
                // the tab is first drawn, not when this supplier runs.
                CreativeModeTab.Builder builder = CreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.exmodifier"))
                        .icon(() -> ExModifierContent.ENTRY_ITEM.get().getDefaultInstance());
                // The order of the accept calls is the order the stacks appear in the tab.
                builder.displayItems((params, output) -> {
                            output.accept(ENTRY_ITEM.get());
                            output.accept(ENTRY_ITEM_EMPTY.get());
                            output.accept(REFRESH_TABLE_ITEM.get());
                            output.accept(EMBEDDED_TABLE_ITEM.get());
                            output.accept(PACK_EDITOR.get());
                        });
                return builder.build();
            });

    /**
     * The class holds only static registry state and is never instantiated.
     */
    private ExModifierContent() {
    }

    /**
     * Each register call hooks that DeferredRegister onto the bus so its entries are created
     * during the matching registry event.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        EFFECTS.register(bus);
        TABS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    // Applies one attribute modifier whose value grows with the amplifier, clamped at cap levels.
    private static final class ScaledAttributeEffect extends MobEffect {
        private final Holder<Attribute> attribute;
        /**
         * Identifies this modifier on the attribute, so a second application with the same id
         * replaces the first instead of adding to it.
         */
        private final ResourceLocation modifierId;
        private final double perLevel;
        /**
         * Upper bound on the amplifier used in the calculation; levels above it contribute the
         * same as the cap.
         */
        private final int cap;
        private final AttributeModifier.Operation operation;

        private ScaledAttributeEffect(
                MobEffectCategory category,
                int color,
                Holder<Attribute> attribute,
                ResourceLocation modifierId,
                double perLevel,
                int cap,
                AttributeModifier.Operation operation) {
            super(category, color);
            this.attribute = attribute;
            this.modifierId = modifierId;
            this.perLevel = perLevel;
            this.cap = cap;
            this.operation = operation;
        }

        @Override
        public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
            // min only bounds from above, so a negative amplifier passes through unchanged; for
            // example, -1 with perLevel 0.02 gives -0.02.
            double value = Math.min(amplifier, cap) * perLevel;
            // A zero result, such as amplifier 0 with any perLevel, adds no modifier at all rather
            // than a no-op one.
            if (value != 0.0) {
                consumer.accept(this.attribute, new AttributeModifier(this.modifierId, value, this.operation));
            }
        }
    }
}
