/*
 * Draws a HUD list of the local player's custom effects, registered as a layer above all others,
 * showing each effect's name and remaining seconds in the top-left corner.
 */
package net.cyrivex.exmodifier.client;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.core.attachment.CustomEffectInstance;
import net.cyrivex.exmodifier.core.attachment.CustomEffects;
import net.cyrivex.exmodifier.core.attachment.ExModifierAttachments;
import net.cyrivex.exmodifier.core.data.AttriEffectDefinition;
import net.cyrivex.exmodifier.core.runtime.CustomEffectsRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@OnlyIn(Dist.CLIENT)
public final class CustomEffectsGui {

    private CustomEffectsGui() {
    }

    public static void register(RegisterGuiLayersEvent event) {
        event.registerAboveAll(Exmodifier.id("custom_effects"), (graphics, tracker) -> render(graphics));
    }

    private static void render(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Nothing is drawn while any screen is open or before a player exists.
        if (player == null || mc.screen != null) return;
        CustomEffects effects = player.getData(ExModifierAttachments.CUSTOM_EFFECTS);
        if (effects.values().isEmpty()) return;

        Font font = mc.font;
        int y = 5;
        for (CustomEffectInstance instance : effects.values()) {
            AttriEffectDefinition def = CustomEffectsRuntime.definitions().get(instance.id());
            // The description key is used only when both the definition and its key exist;
            // otherwise the id path is shown.
            String name = def != null && def.descriptionKey().isPresent()
                ? Component.translatable(def.descriptionKey().get()).getString()
                : instance.id().getPath();
            // duration / 20 is floored at 1 second: 45 gives 2s, 30 gives 1s, 10 gives 0 raised to
            // 1s.
            int durationSeconds = Math.max(1, instance.duration() / 20);
            graphics.drawString(font, name + " " + durationSeconds + "s", 5, y, 0xFFFFFF, true);
            // Rows sit 10 pixels apart starting at y = 5, with no cap on how many are drawn.
            y += 10;
        }
    }
}
