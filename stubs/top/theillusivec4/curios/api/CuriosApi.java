// Stand-in for Curios' CuriosApi: keeps each entity's worn curio stacks (set by the host or tests) and hands out its inventory.
package top.theillusivec4.curios.api;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, List<ItemStack>> WORN = new WeakHashMap<>();

    private CuriosApi() {}

    /** The entity's curio inventory: its slots hold what it wears (none until set). */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Never empty here; Curios returns empty for entities without a curio inventory.
        return Optional.of(new Inventory(WORN.getOrDefault(entity, List.of())));
    }

    /** Host entry: the entity now wears exactly these stacks in its curio slots. */
    public static void setCurios(LivingEntity entity, List<ItemStack> stacks) {
        WORN.put(entity, List.copyOf(stacks));
    }

    // Public because the mod calls these methods by reflection.
    public record Inventory(List<ItemStack> stacks) implements ICuriosItemHandler, IDynamicStackHandler {
        @Override
        public IDynamicStackHandler getEquippedCurios() { return this; }

        @Override
        public int getSlots() { return stacks.size(); }

        @Override
        public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    }
}
