// Stand-in for net.minecraft.world.inventory.AnvilMenu: left + right -> output via AnvilUpdateEvent; taking pays.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

public class AnvilMenu extends AbstractContainerMenu {
    public static final MenuType<AnvilMenu> TYPE = Registry.register(BuiltInRegistries.MENU, ResourceLocation.withDefaultNamespace("anvil"),
            new MenuType<>(AnvilMenu::new));
    protected final Container inputSlots = new SimpleContainer(2) {
        @Override public void setChanged() { slotsChanged(this); }
    };
    protected final Container resultSlots = new SimpleContainer(1);
    protected final Player player;
    protected final ContainerLevelAccess access;
    private int cost;
    public int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.NULL); }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(TYPE, containerId);
        this.player = inventory.player;
        this.access = access;
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player p) { return AnvilMenu.this.mayPickup(p); }
            @Override public void onTake(Player p, ItemStack stack) { AnvilMenu.this.onTake(p, stack); }
        });
        for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, i, 8 + (i % 9) * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
    }

    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }

    /** Posts AnvilUpdateEvent; its output (with cost and material cost) is shown. */
    public void createResult() {
        ItemStack left = inputSlots.getItem(0), right = inputSlots.getItem(1);
        cost = 0;
        repairItemCountCost = 0;
        resultSlots.setItem(0, ItemStack.EMPTY);
        if (left.isEmpty()) return;
        // Only a listener's output is ever shown: with none the result stays empty, whereas the
        // real menu then works out the vanilla repair, enchantment-merge and rename result and its
        // cost.
        AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, player));
        if (event.isCanceled()) return;
        if (!event.getOutput().isEmpty()) {
            resultSlots.setItem(0, event.getOutput());
            cost = (int) event.getCost();
            repairItemCountCost = event.getMaterialCost();
        }
    }

    public int getCost() { return cost; }

    public ItemStack getOutput() { return resultSlots.getItem(0); }

    public boolean mayPickup(Player p) { return (p.getAbilities().instabuild || p.experienceLevel >= cost) && cost > 0 && !getOutput().isEmpty(); }

    /** Host entry: takes the output into the player's inventory (paying), or EMPTY when it cannot be taken. */
    public ItemStack onTake(Player p) {
        ItemStack out = getOutput();
        if (!mayPickup(p)) return ItemStack.EMPTY;
        resultSlots.setItem(0, ItemStack.EMPTY);
        onTake(p, out);
        ItemStack taken = out.copy();
        p.getInventory().placeItemBackInInventory(out);
        return taken;
    }

    /** Pays: levels unless creative, the material cost from the right stack (all of it when 0), and the left stack. */
    public void onTake(Player p, ItemStack stack) {
        if (!p.getAbilities().instabuild) p.giveExperienceLevels(-cost);
        ItemStack right = inputSlots.getItem(1);
        int paid = cost;
        if (repairItemCountCost > 0 && !right.isEmpty() && right.getCount() > repairItemCountCost) {
            right.shrink(repairItemCountCost);
            inputSlots.setItem(1, right);
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        inputSlots.setItem(0, ItemStack.EMPTY);
        cost = 0;
        System.out.println("[world] " + p.getScoreboardName() + " took " + stack + " from the anvil for " + paid + " levels");
        // Only the sound is played here; the real menu may also damage or destroy the anvil block
        // on use.
        p.level().playSound(null, p.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    public void removed(Player p) {
        super.removed(p);
        clearContainer(p, inputSlots);
    }

    /**
     * Shift-click moves nothing, unlike the real menu, which transfers the stack between its slots
     * and the inventory.
     */
    public ItemStack quickMoveStack(Player p, int index) { return ItemStack.EMPTY; }

    /**
     * Always true, while the real menu checks that the anvil block is still there and the player
     * is close enough.
     */
    public boolean stillValid(Player p) { return true; }
}
