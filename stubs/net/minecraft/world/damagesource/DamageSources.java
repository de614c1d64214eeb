// Stand-in for net.minecraft.world.damagesource.DamageSources: makes damage sources from the access's damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess access) {
        this.damageTypes = access.<DamageType>registry(Registries.DAMAGE_TYPE).orElse(null);
    }

    /** The registered type; a type missing from the access still gets a keyed holder so is(key) works. */
    private Holder<DamageType> type(ResourceKey<DamageType> key) {
        if (damageTypes != null) {
            var ref = damageTypes.getHolder(key);
            if (ref.isPresent()) return ref.get();
        }
        // A key absent from the access gets an unregistered type whose msgId is the key's path;
        // vanilla DamageSources throws when the registry or the type is missing.
        return new Holder.Reference<>(key, new DamageType(key.location().getPath()));
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(type(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(type(key), entity); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource lava() { return source(DamageTypes.LAVA); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
}
