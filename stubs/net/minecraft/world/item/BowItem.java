// Stand-in for net.minecraft.world.item.BowItem: releasing a drawn bow posts ArrowLooseEvent, uses an arrow and wears the bow.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) { super(properties); }

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    /** Release after (72000 - timeLeft) ticks of drawing. */
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        ItemStack ammo = findAmmo(player);
        boolean creative = player.getAbilities().instabuild;
        ArrowLooseEvent event = NeoForge.EVENT_BUS.post(new ArrowLooseEvent(player, bow, level, getUseDuration(bow, entity) - timeLeft, !ammo.isEmpty() || creative));
        if (event.isCanceled() || (ammo.isEmpty() && !creative)) return;
        float power = getPowerForTime(event.getCharge());
        if (power < 0.1F) return;
        boolean infinite = creative || level.registryAccess().lookup(Registries.ENCHANTMENT).flatMap(l -> l.get(Enchantments.INFINITY))
                .map(h -> EnchantmentHelper.getItemEnchantmentLevel(h, bow) > 0).orElse(false);
        if (!infinite && !ammo.isEmpty()) ammo.shrink(1);
        bow.hurtAndBreak(1, player, player.getEquipmentSlotForItem(bow));
        // No arrow entity is spawned: ammo and bow wear are spent and power only gates the shot
        // and shows in the log, while the real bow launches an arrow whose speed grows with power.
        System.out.printf("[world] %s shot an arrow (power %.2f)%n", player.getScoreboardName(), power);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.detectEquipmentUpdates();
    }
}
