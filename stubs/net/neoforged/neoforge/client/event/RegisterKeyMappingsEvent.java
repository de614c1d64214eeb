// Stand-in for NeoForge's RegisterKeyMappingsEvent: mod-bus event for the mods' key mappings (registered mappings are the ones a key press reaches).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping key) {
        KeyMapping.ALL.add(key);
    }
}
