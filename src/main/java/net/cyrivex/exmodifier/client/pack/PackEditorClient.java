package net.cyrivex.exmodifier.client.pack;

import com.mojang.blaze3d.platform.InputConstants;
import net.cyrivex.exmodifier.pack.PackNetwork;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client wiring: the editor keybinding and the network receiver that opens the screen. */
public final class PackEditorClient {

    /** Bound to K by default; rebind in Controls. */
    public static final KeyMapping OPEN = new KeyMapping(
            "key.exmodifier.pack_editor", InputConstants.KEY_K, "key.categories.exmodifier");

    private PackEditorClient() {}

    /**
     * Registers the key mapping on the mod bus and the tick listener on the game bus; the key is
     * polled each client tick rather than handled as an input event.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(PackEditorClient::keys);
        NeoForge.EVENT_BUS.addListener(PackEditorClient::tick);

        // The client-side payload sink lives in the client-only screen class, so it is wired here.
        PackNetwork.clientReceiver = PackEditorScreen::accept;
    }

    private static void keys(RegisterKeyMappingsEvent event) {
        event.register(OPEN);
    }

    private static void tick(ClientTickEvent.Post event) {
        // Draining consumeClick in a loop handles every press queued since the last tick, so fast
        // double presses are not lost.
        while (OPEN.consumeClick()) {
            Minecraft mc = Minecraft.getInstance();
            // With no player in a world there is nothing to open, so queued presses are dropped.
            if (mc.player == null) continue;
            if (mc.screen instanceof PackEditorScreen) {
                mc.setScreen(null); // the key toggles the open editor closed
            } else {
                // The editor is opened by asking the server; the screen appears only when the
                // reply reaches the client receiver.
                PackNetwork.request("open", "{}");
            }
        }
    }
}
