// Stand-in for the game's ClientLevel: the client's view of the world; client side, sharing the integrated server's registry access.
package net.minecraft.client.multiplayer;

import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Supplier<? extends RegistryAccess> access;

    public ClientLevel(Supplier<? extends RegistryAccess> access) {
        super(true);
        this.access = access;
    }

    @Override
    public RegistryAccess registryAccess() { return access.get(); }
}
