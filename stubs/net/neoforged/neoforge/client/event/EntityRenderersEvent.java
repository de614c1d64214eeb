// Stand-in for NeoForge's EntityRenderersEvent: RegisterRenderers collects block entity renderer providers for the client host.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();

        public <T extends BlockEntity> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            RENDERERS.put(type, provider);
        }

        /** Host: block entity type -> renderer provider. */
        public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers() { return RENDERERS; }
    }
}
