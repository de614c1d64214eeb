// Stand-in for net.minecraft.world.level.block.Blocks: the few vanilla blocks the host needs.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    /**
     * Air is a plain Block with no air properties here, unlike Minecraft's AirBlock.
     */
    public static final Block AIR = register("air", BlockBehaviour.Properties.of());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    public static final Block OAK_PLANKS = register("oak_planks", BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block ANVIL = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace("anvil"),
            new AnvilBlock(BlockBehaviour.Properties.of().strength(5.0F, 1200.0F)));

    private Blocks() {}

    private static Block register(String name, BlockBehaviour.Properties props) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(props));
    }

    public static void bootstrap() {}
}
