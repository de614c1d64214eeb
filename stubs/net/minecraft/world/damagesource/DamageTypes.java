// Stand-in for net.minecraft.world.damagesource.DamageTypes: vanilla damage-type keys and their data for the host.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FIREWORKS = key("fireworks");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> OUT_OF_WORLD = key("out_of_world");

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** The vanilla damage types (1.21.1 message ids). */
    public static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> out) {
        // Only these eleven types are given, each with just a message id; vanilla bootstraps every
        // damage type through a bootstrap context, with scaling, exhaustion and further fields.
        out.accept(GENERIC, new DamageType("generic"));
        out.accept(GENERIC_KILL, new DamageType("genericKill"));
        out.accept(MAGIC, new DamageType("magic"));
        out.accept(INDIRECT_MAGIC, new DamageType("indirectMagic"));
        out.accept(LAVA, new DamageType("lava"));
        out.accept(FALL, new DamageType("fall"));
        out.accept(FIREWORKS, new DamageType("fireworks"));
        out.accept(PLAYER_ATTACK, new DamageType("player"));
        out.accept(MOB_ATTACK, new DamageType("mob"));
        out.accept(ARROW, new DamageType("arrow"));
        out.accept(OUT_OF_WORLD, new DamageType("outOfWorld"));
    }

    /** The vanilla tags over these types (the subset of 1.21.1 membership that concerns them). */
    public static Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> vanillaTags() {
        Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> tags = new LinkedHashMap<>();
        tags.put(DamageTypeTags.BYPASSES_INVULNERABILITY, List.of(OUT_OF_WORLD, GENERIC_KILL));
        tags.put(DamageTypeTags.BYPASSES_ARMOR, List.of(GENERIC, MAGIC, INDIRECT_MAGIC, FALL, OUT_OF_WORLD, GENERIC_KILL));
        tags.put(DamageTypeTags.IS_FALL, List.of(FALL));
        tags.put(DamageTypeTags.IS_PROJECTILE, List.of(ARROW, FIREWORKS));
        return tags;
    }
}
