/*
 * Gives gear a level table that gains experience from combat and turns the current level into
 * attribute modifiers. A stack receives a table lazily, the first time it could earn experience,
 * chosen by weight among catalog tables matching the item. Kills, dealt damage and taken damage
 * feed experience to every equipped stack, but a stack only grows when its table's up event names
 * that trigger. A level-up posts ExItemUpEvent and notifies a player holder, and attributes reads
 * the level back through attributesOn.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.api.AttributeContribution;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.component.ItemLevelState;
import net.cyrivex.exmodifier.core.data.AttributeSpec;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.events.ExItemUpEvent;
import net.cyrivex.exmodifier.util.WeightedRandom;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class ItemLevelRuntime{
    private ItemLevelRuntime(){}

    @SubscribeEvent
    public static void attributes(ItemAttributeModifierEvent event){
        ItemStack stack=event.getItemStack();
        int index=0;
        for(var contribution:attributesOn(stack)){
            var holder=BuiltInRegistries.ATTRIBUTE.getHolder(contribution.attribute()).orElse(null);
            // Contributions that round to nothing add no modifier.
            if(holder==null||Math.abs(contribution.amount())<0.000001D)continue;
            // The "level/" prefix keeps these ids separate from the "entry/" ids the modifier
            // runtime uses; as there, the contribution's place and the slot make each id unique.
            String id="level/"+contribution.sourceEntry().getNamespace()+"/"+contribution.sourceEntry().getPath()+"/"+index++;
            for(EquipmentSlot slot:EquipmentSlot.values())
                event.addModifier(holder,new AttributeModifier(Exmodifier.id(id+"/"+slot.getName()),contribution.amount(),contribution.operation()),EquipmentSlotGroup.bySlot(slot));
        }
    }

    @SubscribeEvent
    public static void kill(LivingDeathEvent event){
        // The killer's gear gains the victim's max health, floored at 1; a 20-health victim gives
        // 20.
        if(event.getSource().getEntity() instanceof LivingEntity killer)addXp(killer,"KILL",Math.max(1D,event.getEntity().getMaxHealth()));
    }

    @SubscribeEvent
    public static void attack(LivingIncomingDamageEvent event){
        if(event.getSource().getEntity() instanceof LivingEntity attacker)addXp(attacker,"ATTACK",event.getAmount());
        // The attacker's gear gets ATTACK experience and the victim's gear ON_HURT experience,
        // both equal to the incoming amount this listener sees.
        addXp(event.getEntity(),"ON_HURT",event.getAmount());
    }

    /** addLevelSystemCount 大于 0 时才为物品套用等级表。 */
    public static void applyIfAbsent(ItemStack stack){
        // The count is only used as an on/off switch here.
        if(Config.addLevelSystemCount<=0)return;
        applyTable(stack);
    }

    /** 已有表则保留，否则按权重 roll。 */
    public static void applyTable(ItemStack stack){
        if(stack==null||stack.isEmpty())return;
        // A stack that already has a table keeps it, so the roll happens at most once.
        if(stack.get(ExModifierComponents.ITEM_LEVEL.get())!=null)return;
        var picked=pick(stack);
        if(picked.isEmpty())return;
        var definition=ExModifierCatalog.current().itemLevel(picked.get()).orElse(null);
        if(definition==null)return;
        // New tables start at the definition's default level with zero experience.
        stack.set(ExModifierComponents.ITEM_LEVEL.get(),new ItemLevelState(picked.get(),definition.defaultLevel(),0));
    }

    public static Optional<ResourceLocation> pick(ItemStack stack){
        Map<ResourceLocation,Float>weights=new HashMap<>();
        ExModifierCatalog.current().itemLevels().forEach((id,definition)->{
            if(definition.weight()<=0F)return;
            if(!ItemTypeMatcher.matchesAnyType(stack,definition.itemTypes())&&!definition.itemTypes().isEmpty())return;
            if(!ItemTypeMatcher.matches(stack,definition.onlyItems(),definition.onlyTags()))return;
            weights.put(id,definition.weight());
        });
        // The seed comes from the item's registry id, so every pick for the same item starts from
        // the same random sequence instead of varying per stack.
        RandomSource random=RandomSource.create(BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode()*17L+7L);
        return WeightedRandom.pick(random,weights);
    }

    public static void addXp(LivingEntity entity,String eventName,double amount){
        // Experience is only counted on the server side.
        if(entity==null||entity.level().isClientSide())return;
        for(ItemStack stack:ExModifierApi.equipped(entity))addXp(entity,stack,eventName,amount);
    }

    public static void addXp(LivingEntity entity,ItemStack stack,String eventName,double amount){
        // This is where stacks without a table first receive one.
        applyIfAbsent(stack);
        ItemLevelState state=ExModifierApi.itemLevel(stack).orElse(null);
        if(state==null)return;
        var definition=ExModifierCatalog.current().itemLevel(state.tableId()).orElse(null);
        if(definition==null)return;
        // The trigger name is compared case-insensitively: a table whose up event is "kill" grows
        // only from kills.
        if(!definition.upEvent().equalsIgnoreCase(eventName))return;
        int gain=definition.xpGain(state.level(),amount);
        if(gain<=0)return;
        int xp=state.xp()+gain;
        int level=state.level();
        int before=level;
        // Example: level 1 with 5 experience gains 20, giving 25; with 10 needed for level 1 and
        // 12 for level 2, it ends at level 3 with 3 left over.
        while(level<definition.maxLevel()){
            int need=definition.xpNeeded(level);
            if(xp<need)break;
            xp-=need;
            level++;
        }
        // At the cap, level is pinned to the maximum and experience kept at most one below what
        // that level would need.
        if(level>=definition.maxLevel()){
            level=definition.maxLevel();
            xp=Math.min(xp,definition.xpNeeded(level)-1);
        }
        ItemLevelState next=state.withXp(xp,level);
        stack.set(ExModifierComponents.ITEM_LEVEL.get(),next);
        // Experience-only gains stay silent; the event, message and sound only come with a level
        // change.
        if(level!=before){
            NeoForge.EVENT_BUS.post(new ExItemUpEvent(stack,entity,state,next));
            if(entity instanceof Player player){
                // A null player for playSound plays the sound to everyone nearby, the levelling
                // player included.
                player.displayClientMessage(Component.translatable("tooltip.exmodifier.level.up",stack.getHoverName(),before,level),false);
                player.level().playSound(null,player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS,1F,1F);
            }
        }
    }

    /**
     * Each spec is evaluated at the stack's current level, with the table id as source entry,
     * which becomes the level/ id prefix in attributes.
     */
    public static List<AttributeContribution> attributesOn(ItemStack stack){
        Optional<ItemLevelState> state=ExModifierApi.itemLevel(stack);
        if(state.isEmpty())return List.of();
        var definition=ExModifierCatalog.current().itemLevel(state.get().tableId()).orElse(null);
        if(definition==null)return List.of();
        List<AttributeContribution>contributions=new ArrayList<>();
        for(AttributeSpec spec:definition.attributes())
            contributions.add(new AttributeContribution(spec.attribute(),spec.amountAt(state.get().level()),spec.operation(),state.get().tableId()));
        return contributions;
    }
}
