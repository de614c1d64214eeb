// Stand-in for NeoForge's RegisterGuiLayersEvent: mod-bus event collecting HUD layers, drawn in order over the HUD by the client host.
package net.neoforged.neoforge.client.event;

import java.util.*;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private static final LinkedHashMap<ResourceLocation, LayeredDraw.Layer> LAYERS = new LinkedHashMap<>();

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        LAYERS.remove(id);
        LAYERS.put(id, layer);
    }

    /** Host: the layers in drawing order (bottom first). */
    public static List<LayeredDraw.Layer> layers() { return List.copyOf(LAYERS.values()); }

    /** Host: the layer ids in drawing order. */
    public static List<ResourceLocation> layerIds() { return List.copyOf(LAYERS.keySet()); }
}
