// Stand-in for net.minecraft.world.inventory.MenuType: a registered menu kind (the client screen shares the server's menu, so the supplier is not kept).
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public MenuType(MenuSupplier<T> constructor) {}

    public String toString() {
        var id = BuiltInRegistries.MENU.getKey(this);
        return id == null ? "MenuType@" + Integer.toHexString(hashCode()) : id.toString();
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
