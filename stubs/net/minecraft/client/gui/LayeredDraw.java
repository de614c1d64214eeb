// Stand-in for the game's LayeredDraw: an ordered list of HUD layers drawn one after another.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }

    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) { layers.add(layer); return this; }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (Layer layer : layers) layer.render(graphics, deltaTracker);
    }
}
