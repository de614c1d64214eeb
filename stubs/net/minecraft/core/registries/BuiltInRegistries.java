// Stand-in for net.minecraft.core.registries.BuiltInRegistries: the static game registries, filled with vanilla content.
package net.minecraft.core.registries;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /** Every built-in registry, by its key location (DeferredRegister finds its target here). */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    /**
     * Only a subset of the game's built-in registries is defined here.
     */
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM));
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    public static final Registry<Attribute> ATTRIBUTE = add(new MappedRegistry<>(Registries.ATTRIBUTE));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = add(new DefaultedMappedRegistry<>("minecraft:pig", Registries.ENTITY_TYPE));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final Registry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPE = add(new MappedRegistry<>(Registries.COMMAND_ARGUMENT_TYPE));

    static {
        // Loading this class fills the content, and nothing here freezes the registries
        // afterwards; the game fills its registries during its own bootstrap and then freezes
        // them.
        net.minecraft.world.level.block.Blocks.bootstrap();
        net.minecraft.world.item.Items.bootstrap();
        net.minecraft.world.entity.ai.attributes.Attributes.bootstrap();
        net.minecraft.world.effect.MobEffects.bootstrap();
        net.minecraft.world.entity.EntityType.bootstrap();
        net.minecraft.core.particles.ParticleTypes.bootstrap();
        net.minecraft.sounds.SoundEvents.bootstrap();
        net.minecraft.core.component.DataComponents.bootstrap();
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.bootstrap();
    }

    private BuiltInRegistries() {}

    private static <R extends Registry<?>> R add(R registry) {
        Registry.register(REGISTRY, registry.key().location(), registry);
        return registry;
    }

    /** Host entry: loading this class registers the vanilla content of every built-in registry. */
    public static void bootstrap() {}
}
