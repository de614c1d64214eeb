// Stand-in for net.minecraft.world.entity.LivingEntity: health, attributes, equipment (with item modifiers), effects, hurt and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    protected boolean dead;
    public int deathTime;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, List<Applied>> appliedItemModifiers = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private boolean detecting;

    private record Applied(Holder<Attribute> attribute, ResourceLocation id) {}

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        BuiltInRegistries.bootstrap();
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    // ---- attributes and health ----
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0.0F) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    /** Sets the slot, then posts LivingEquipmentChangeEvent and moves the item attribute modifiers right away. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Vanilla leaves setItemSlot to subclasses and notices the change on the next tick, not in
        // the same call.
        equipment.put(slot, stack);
        detectEquipmentUpdates();
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem armor ? armor.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    /** Compares every slot with what was last seen; a change posts the event and swaps the slot's item modifiers. */
    public void detectEquipmentUpdates() {
        if (detecting) return;
        detecting = true;
        try {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack now = getItemBySlot(slot);
                ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
                if (ItemStack.matches(now, last)) continue;
                NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, now));
                for (Applied a : appliedItemModifiers.getOrDefault(slot, List.of())) {
                    AttributeInstance inst = getAttribute(a.attribute());
                    if (inst != null) inst.removeModifier(a.id());
                }
                List<Applied> applied = new ArrayList<>();
                if (!now.isEmpty()) now.forEachModifier(slot, (attribute, modifier) -> {
                    AttributeInstance inst = getAttribute(attribute);
                    if (inst == null) return;
                    inst.addOrUpdateTransientModifier(modifier);
                    applied.add(new Applied(attribute, modifier.id()));
                });
                appliedItemModifiers.put(slot, applied);
                lastEquipment.put(slot, now.copy());
            }
            if (health > getMaxHealth()) setHealth(getMaxHealth());
        } finally {
            detecting = false;
        }
    }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /**
     * No canBeAffected check and no MobEffectEvent posts here; vanilla under NeoForge asks
     * listeners whether the effect may apply and announces it once added.
     */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            applyEffectModifiers(instance);
            return true;
        }
        if (!old.update(instance)) return false;
        removeEffectModifiers(old);
        applyEffectModifiers(old);
        return true;
    }

    private void applyEffectModifiers(MobEffectInstance instance) {
        instance.getEffect().value().createModifiers(instance.getAmplifier(), (attribute, modifier) -> {
            AttributeInstance inst = getAttribute(attribute);
            if (inst != null) { inst.removeModifier(modifier.id()); inst.addPermanentModifier(modifier); }
        });
    }

    private void removeEffectModifiers(MobEffectInstance instance) {
        instance.getEffect().value().createModifiers(instance.getAmplifier(), (attribute, modifier) -> {
            AttributeInstance inst = getAttribute(attribute);
            if (inst != null) inst.removeModifier(modifier.id());
        });
        if (health > getMaxHealth()) setHealth(getMaxHealth());
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance inst = activeEffects.remove(effect.value());
        if (inst == null) return false;
        removeEffectModifiers(inst);
        return true;
    }

    protected void tickEffects() {
        for (MobEffectInstance inst : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(inst.getEffect().value()) != inst) continue;
            if (!inst.tick(this)) removeEffect(inst.getEffect());
        }
    }

    // ---- damage and death ----
    /** Posts LivingIncomingDamageEvent (a cancel stops the hit), applies armour and resistance, lowers health; at 0 the entity dies. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike vanilla, there is no invulnerability window after a hit, no absorption, no
        // knockback, no armour wear and no totem check before death. So every accepted call lowers
        // health by the whole reduced amount.
        if (level().isClientSide() || isRemoved() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) {
            System.out.println("[world] " + getName().getString() + ": " + source + " x" + amount + " canceled");
            return false;
        }
        float dealt = Math.max(0.0F, event.getAmount());
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR) && attributes.hasAttribute(Attributes.ARMOR)) {
            float armor = (float) getAttributeValue(Attributes.ARMOR), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float reduction = Math.max(armor * 0.2F, Math.min(armor - dealt / (2.0F + toughness / 4.0F), 20.0F));
            dealt *= 1.0F - reduction / 25.0F;
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Vanilla skips resistance for damage tagged bypasses_resistance, not
        // bypasses_invulnerability, so types in only one of those tags are treated differently
        // here.
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) dealt *= Math.max(0.0F, 1.0F - (resistance.getAmplifier() + 1) * 0.2F);
        float before = health;
        setHealth(health - dealt);
        System.out.printf("[world] %s took %.2f from %s (asked %s, after listeners %s), health %.2f -> %.2f / %.1f%n",
                getName().getString(), before - health, source, amount, event.getAmount(), before, health, getMaxHealth());
        if (isDeadOrDying()) {
            LivingDeathEvent death = NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
            if (!death.isCanceled()) die(source);
        }
        return true;
    }

    /**
     * Only marks the entity dead and prints; vanilla die also drops loot and credits the killer.
     * Under NeoForge, die posts LivingDeathEvent itself, where here hurt posts it, so a direct die
     * call fires no event.
     */
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        System.out.println("[world] " + getName().getString() + " died (" + source.getLocalizedDeathMessage(this).getString() + ")");
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        detectEquipmentUpdates();
        if (isDeadOrDying() && !(this instanceof net.minecraft.world.entity.player.Player) && ++deathTime >= 20) discard();
    }
}
