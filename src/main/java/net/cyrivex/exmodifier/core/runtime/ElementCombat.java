/*
 * Turns the elements carried by an attacker, its main-hand item and the damage type into a damage
 * multiplier against the elements on a victim and its equipped items. apply takes the incoming
 * damage event, gathers the attack elements, posts an ElementDamageEvent when there are any, then
 * rescales the amount through multiplier. The multiplier overloads narrow from entity lookups down
 * to a formula over two id-to-amount maps, so that formula can also be called without entities.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.events.ElementDamageEvent;
import net.cyrivex.exmodifier.init.ExAttributes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class ElementCombat{
    private ElementCombat(){}

    public static void apply(LivingIncomingDamageEvent event){
        // Damage with no living causing entity is left untouched.
        if(!(event.getSource().getEntity() instanceof LivingEntity attacker))return;
        var catalog=ExModifierCatalog.current();
        var attack=attackElements(event.getSource(),attacker,catalog);
        // The event carries the damage as it was before the multiplier below is applied.
        if(!attack.isEmpty())NeoForge.EVENT_BUS.post(new ElementDamageEvent(event.getEntity(),event.getSource(),event.getAmount(),attack));
        float multiplier=multiplier(event.getSource(),attacker,event.getEntity());
        // A multiplier within 0.0001 of 1 leaves the amount unchanged; any other result is floored
        // at 0.01, so element damage never reaches zero.
        if(Math.abs(multiplier-1F)>0.0001F)event.setAmount(Math.max(0.01F,event.getAmount()*multiplier));
    }
    public static float multiplier(DamageSource source,LivingEntity attacker,LivingEntity victim){
        var catalog=ExModifierCatalog.current();
        var attack=attackElements(source,attacker,catalog);
        if(attack.isEmpty())return 1F;
        // The fallbacks 1 and 6 are the formula's neutral values: conversion 1 keeps the bonus as
        // is and resistance 6 gives a resist scale of 1.
        double conversion=ExAttributes.value(attacker,ExAttributes.ELEMENT_CONVERSION_COEFFICIENT,1D);
        double resistance=ExAttributes.value(victim,ExAttributes.ELEMENT_RESISTANCE_COEFFICIENT,6D);
        return multiplier(catalog,attack,defenseElements(victim),conversion,resistance);
    }
    public static float multiplier(ExModifierCatalog catalog,Map<ResourceLocation,Integer>attack,Map<ResourceLocation,Integer>defense){
        return multiplier(catalog,attack,defense,1D,6D);
    }
    /**
     * Example: bonus 0.2, conversion 1, one pair with restrain 2 (factor 1.25) and armorResist
     * 0.0832 at resistance 6 gives 1.2 × 1.25 × 0.9168 ≈ 1.375.
     */
    public static float multiplier(ExModifierCatalog catalog,Map<ResourceLocation,Integer>attack,Map<ResourceLocation,Integer>defense,double conversion,double resistance){
        float bonus=0F;
        float restrainProduct=1F;
        float armorResist=0F;
        for(var attacking:attack.entrySet()){
            var definition=catalog.element(attacking.getKey()).orElse(null);
            if(definition==null)continue;
            // Zero or negative attack amounts still count as 1.
            int amount=Math.max(1,attacking.getValue());
            bonus+=definition.damageBonus()*amount;
            for(var defending:defense.entrySet()){
                float restrain=definition.restrainAgainst(defending.getKey());
                // Each attack/defense pair moves the product by a quarter of its restrain distance
                // from 1: restrain 2 gives 1.25, restrain 0 gives 0.75.
                restrainProduct*=1F+(restrain-1F)*0.25F;
                var defenseDef=catalog.element(defending.getKey()).orElse(null);
                // Resistance grows logarithmically with the defending amount: 500 gives ln 2 ≈
                // 0.693 times damageResist times 0.12. Because this sits inside the attack loop,
                // it is added once per known attack element.
                if(defenseDef!=null)armorResist+=(float)(Math.log1p(Math.max(1,defending.getValue())/500D)*defenseDef.damageResist()*0.12F);
            }
        }
        double convertedBonus=Math.max(0D,conversion)*bonus;
        double resistScale=Math.max(0D,resistance)/6D;
        // The resist reduction is capped at 75 %, and negative conversion or resistance is clamped
        // to 0 before use.
        return Math.max(0.01F,(float)((1D+convertedBonus)*restrainProduct*(1D-Math.min(0.75D,armorResist*resistScale))));
    }
    /**
     * Main-hand amounts go in first, then the attacker's own rounded amounts, then 1 for the
     * element mapped to the damage source; equal ids add up.
     */
    public static Map<ResourceLocation,Integer>attackElements(DamageSource source,LivingEntity attacker,ExModifierCatalog catalog){
        Map<ResourceLocation,Integer>amounts=new LinkedHashMap<>();
        mergeInts(amounts,ExModifierApi.elementsOn(attacker.getMainHandItem()));
        mergeFloats(amounts,ExModifierApi.elementsOn(attacker));
        ResourceLocation mapped=catalog.elementForDamage(source);
        if(mapped!=null)amounts.merge(mapped,1,Integer::sum);
        return amounts;
    }
    public static Map<ResourceLocation,Integer>defenseElements(LivingEntity victim){
        Map<ResourceLocation,Integer>amounts=new LinkedHashMap<>();
        mergeFloats(amounts,ExModifierApi.elementsOn(victim));
        for(ItemStack armor:ExModifierApi.equipped(victim))
            mergeInts(amounts,ExModifierApi.elementsOn(armor));
        return amounts;
    }
    private static void mergeInts(Map<ResourceLocation,Integer>into,Map<ResourceLocation,Integer>extra){
        extra.forEach((id,amount)->into.merge(id,amount,Integer::sum));
    }
    private static void mergeFloats(Map<ResourceLocation,Integer>into,Map<ResourceLocation,Float>extra){
        // Any float that rounds below 1, negatives included, still counts as 1, so a weak element
        // is never lost in the conversion.
        extra.forEach((id,amount)->into.merge(id,Math.max(1,Math.round(amount)),Integer::sum));
    }
    public static List<ResourceLocation>snapshot(LivingEntity entity){
        // Only ids are kept, entity first then each equipped stack; duplicates stay, and the
        // returned list cannot be modified.
        List<ResourceLocation>ids=new ArrayList<>(ExModifierApi.elementsOn(entity).keySet());
        for(ItemStack stack:ExModifierApi.equipped(entity))ids.addAll(ExModifierApi.elementsOn(stack).keySet());
        return List.copyOf(ids);
    }
}
