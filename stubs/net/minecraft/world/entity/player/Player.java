// Stand-in for net.minecraft.world.entity.player.Player: inventory-backed equipment, abilities, XP, menus, attack, crafting, digging.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    /** Every message shown to this player (chat and action bar). */
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.id();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        setPos(0.5, 0.0, 0.5);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean hasPermissions(int level) { return false; }

    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    @Override public String getScoreboardName() { return gameProfile.name(); }

    // ---- equipment lives in the inventory ----
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> { return; }
        }
        detectEquipmentUpdates();
    }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** Drops the stack at the player's feet as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        // includeThrowerName is ignored here, and the stack lands at the feet with no motion or
        // pickup delay, unlike the game's throw from near eye level.
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        if (!level().isClientSide()) level().addFreshEntity(entity);
        return entity;
    }

    // ---- experience ----
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }

    // ---- messages and menus ----
    public void displayClientMessage(Component message, boolean actionBar) {
        // Records and prints the message here, while the game's base player displays nothing
        // itself.
        messages.add(message);
        System.out.println("[" + (actionBar ? "actionbar " : "chat ") + gameProfile.name() + "] " + message.getString());
    }

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- actions ----
    /** A melee attack: AttackEntityEvent (cancellable), CriticalHitEvent, then hurt with player_attack for the attack damage. */
    public void attack(Entity target) {
        // There is no attack cooldown, enchantment, knockback or sweep here, and the critical
        // event always starts as not critical, so only a listener can make a hit critical.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        CriticalHitEvent crit = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, 1.5F, false));
        if (crit.isCriticalHit()) damage *= crit.getDamageMultiplier();
        System.out.println("[world] " + gameProfile.name() + " attacks " + target.getName().getString() + " for " + damage + (crit.isCriticalHit() ? " (critical)" : ""));
        if (target.hurt(damageSources().playerAttack(this), damage)) {
            ItemStack weapon = getMainHandItem();
            if (weapon.getItem() instanceof SwordItem) weapon.hurtAndBreak(1, this, EquipmentSlot.MAINHAND);
            else if (weapon.getItem() instanceof DiggerItem) weapon.hurtAndBreak(2, this, EquipmentSlot.MAINHAND);
        }
    }

    /** Takes a crafting result: posts ItemCraftedEvent (listeners may change the result), uses one of each grid stack, gives the result. */
    public ItemStack craft(ItemStack result, Container grid) {
        // The game's player has no such method; there, crafting happens when the result slot is
        // taken.
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result, grid));
        for (int i = 0; i < grid.getContainerSize(); i++) if (!grid.getItem(i).isEmpty()) grid.removeItem(i, 1);
        ItemStack taken = result.copy();
        if (!addItem(result)) drop(result, false);
        return taken;
    }

    /** Digging speed for a block: the held item's speed, then PlayerEvent.BreakSpeed. */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        // Only the held item's speed reaches the event here, with no enchantment, effect, water or
        // airborne changes.
        float speed = getMainHandItem().getDestroySpeed(state);
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, speed));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        super.die(source);
        // Every slot is dropped with no keep-inventory check, unlike the game.
        for (int i = 0; i < inventory.getContainerSize(); i++) drop(inventory.removeItemNoUpdate(i), true);
        detectEquipmentUpdates();
    }
}
