package net.cyrivex.exmodifier.content.refine;

import net.cyrivex.exmodifier.content.modifier.WashMaterialsItemHandle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge event bus so TooltipRender runs for every item tooltip.
 */
@Mod.EventBusSubscriber
public class RefineClientHandle {

    @SubscribeEvent
    public static void TooltipRender(ItemTooltipEvent event){
        Item item = event.getItemStack().m_41720_();
        ResourceLocation resourceLocation = ForgeRegistries.ITEMS.getKey(item);
        // A null record means the item has no refine entry, and its tooltip is left untouched.
        RefineItemRecord has = RefineHandle.getRefineItem(resourceLocation);
        if(has != null){
            // Shift held: show the full refine description, otherwise a hint line
            if(Screen.m_96638_()) {
                event.getToolTip().addAll(has.getDescriptionComponents());
            }else {
                // The blank separator line is added only while WashMaterialsItemHandle.show is
                // false, so the hint line does not stack a second gap under that handler's own
                // lines.
                if(!WashMaterialsItemHandle.show) {
                    event.getToolTip().add(Component.m_237119_());
                }
                event.getToolTip().add(Component.m_237115_("exmodifier.refine.description.tip"));
            }
        }
    }
}
