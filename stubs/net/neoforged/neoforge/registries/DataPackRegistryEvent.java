// Stand-in for NeoForge's DataPackRegistryEvent: NewRegistry collects the mods' datapack registries, which the server host fills from JSON.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    public record DataPackRegistryData<T>(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
    }

    private static final List<DataPackRegistryData<?>> REGISTERED = new ArrayList<>();

    /** Host: every datapack registry added during NewRegistry, in order. */
    public static List<DataPackRegistryData<?>> registered() { return REGISTERED; }

    public static class NewRegistry extends DataPackRegistryEvent {
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, Codec<T> networkCodec) {
            REGISTERED.add(new DataPackRegistryData<>(key, codec, networkCodec));
        }
    }
}
