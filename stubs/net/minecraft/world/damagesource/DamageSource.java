// Stand-in for net.minecraft.world.damagesource.DamageSource: a damage type holder plus the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity entity;

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public DamageSource(Holder<DamageType> type) { this(type, null); }

    public Holder<DamageType> typeHolder() { return type; }
    public DamageType type() { return type.value(); }
    public Entity getEntity() { return entity; }
    public String getMsgId() { return type().msgId(); }
    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public Vec3 getSourcePosition() { return entity != null ? entity.position() : null; }

    /** The death message, as death.attack.<msgId>[.player]. */
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String base = "death.attack." + getMsgId();
        // With an entity, this stub uses the .player key; vanilla then uses the plain key with the
        // attacker's name, and keeps .player for a kill credit when no entity is set.
        if (entity == null) return Component.translatable(base, killed.getDisplayName());
        return Component.translatable(base + ".player", killed.getDisplayName(), entity.getDisplayName());
    }

    public String toString() {
        return "DamageSource (" + type.unwrapKey().map(k -> k.location().toString()).orElse(getMsgId()) + ")";
    }
}
