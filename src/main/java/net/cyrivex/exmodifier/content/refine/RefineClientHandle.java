package net.cyrivex.exmodifier.content.refine;

import net.cyrivex.exmodifier.core.data.RefineMaterialDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Registered on the NeoForge event bus (client only) so onItemTooltip runs for every item tooltip.
 */
@EventBusSubscriber(Dist.CLIENT)
public class RefineClientHandle {

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event){
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        // A null record means the item has no refine entry, and its tooltip is left untouched.
        RefineMaterialDefinition material = ExModifierCatalog.current().refineMaterial(itemId).orElse(null);
        if(material != null){
            // Shift held: show the full refine description, otherwise a hint line
            if(Screen.hasShiftDown()) {
                event.getToolTip().add(Component.translatable("exmodifier.refine.description", material.consumeCount()));
            }else {
                // A blank separator line sets the hint apart from the lines above it.
                event.getToolTip().add(Component.empty());
                event.getToolTip().add(Component.translatable("exmodifier.refine.description.tip"));
            }
        }
    }
}
