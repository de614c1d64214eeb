// Stand-in for Curios' ICuriosItemHandler: an entity's curio inventory.
package top.theillusivec4.curios.api.type.capability;

import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public interface ICuriosItemHandler {
    /** Every curio slot (the real API returns NeoForge's IItemHandlerModifiable). */
    IDynamicStackHandler getEquippedCurios();
}
