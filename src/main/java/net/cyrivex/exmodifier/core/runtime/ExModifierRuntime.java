/*
 * Wires the modifier system into game events. The catalog is rebound from the server's registries
 * at start-up and on data pack sync, and the other handlers read it through
 * ExModifierCatalog.current(). Attribute contributions and refine stars on a stack become
 * attribute modifiers, incoming damage is handed to ElementCombat, and newly equipped or crafted
 * gear gets its default elements, entries and quality. Suit handling on equipment change and
 * player tick is delegated to SuitRuntime.
 */
package net.cyrivex.exmodifier.core.runtime;

import net.cyrivex.exmodifier.Config;
import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.core.component.AppliedModifiers;
import net.cyrivex.exmodifier.core.component.ItemElements;
import net.cyrivex.exmodifier.core.component.RefineState;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.init.ExAttributes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class ExModifierRuntime{
    private ExModifierRuntime(){}

    @SubscribeEvent
    public static void catalog(ServerAboutToStartEvent event){
        ExModifierCatalog.bind(event.getServer().registryAccess());
    }
    @SubscribeEvent
    public static void datapackSync(OnDatapackSyncEvent event){
        // Rebinding here keeps the catalog in step with data pack reloads, not only with server
        // start.
        ExModifierCatalog.bind(event.getPlayerList().getServer().registryAccess());
    }

    @SubscribeEvent
    public static void attributes(ItemAttributeModifierEvent event){
        ItemStack stack=event.getItemStack();
        // A first pass sums every ALL_ATTRIBUTE_BOOST contribution, so the boost scales the other
        // contributions wherever it appears in the list.
        double boost=0D;
        for(var contribution:ExModifierApi.attributesOn(stack))
            if(contribution.attribute().equals(ExAttributes.ALL_ATTRIBUTE_BOOST.getId()))boost+=contribution.amount();
        int index=0;
        for(var contribution:ExModifierApi.attributesOn(stack)){
            var holder=BuiltInRegistries.ATTRIBUTE.getHolder(contribution.attribute()).orElse(null);
            if(holder==null)continue;
            // The modifier id is built from the source entry and the contribution's place, and each
            // slot gets its own, so neither two contributions of one entry nor two worn pieces with
            // the same entry share an id on the wearer.
            String id="entry/"+contribution.sourceEntry().getNamespace()+"/"+contribution.sourceEntry().getPath()+"/"+index++;
            double amount=contribution.amount();
            // With a boost of 0.1, an amount of 4 becomes 4.4; the boost itself and attack speed
            // keep their amounts. If attack speed has no key, the comparison is against null and
            // attack speed is scaled too.
            if(boost!=0D&&!contribution.attribute().equals(ExAttributes.ALL_ATTRIBUTE_BOOST.getId())&&!contribution.attribute().equals(Attributes.ATTACK_SPEED.unwrapKey().map(ResourceKey::location).orElse(null)))
                amount*=1D+boost;
            // The same amount is added for every slot group, each with its own id.
            for(EquipmentSlot slot:EquipmentSlot.values())
                event.addModifier(holder,new AttributeModifier(Exmodifier.id(id+"/"+slot.getName()),amount,contribution.operation()),EquipmentSlotGroup.bySlot(slot));
        }
        RefineState refine=ExModifierApi.refineState(stack);
        // Refine adds the per-star bonus times the star count as ADD_MULTIPLIED_BASE, main hand
        // only: 0.05 per star at 3 stars gives +15 % of the base. A configured attribute that
        // doesn't parse or isn't registered adds nothing.
        if(Config.refineSystem&&refine.count()>0){
            ResourceLocation attributeId=ResourceLocation.tryParse(Config.refineAttribute);
            var holder=attributeId==null?null:BuiltInRegistries.ATTRIBUTE.getHolder(attributeId).orElse(null);
            if(holder!=null)event.addModifier(holder,new AttributeModifier(Exmodifier.id("refine"),ModifierService.refineBonusPerStar(stack)*refine.count(),AttributeModifier.Operation.ADD_MULTIPLIED_BASE),EquipmentSlotGroup.MAINHAND);
        }
    }

    @SubscribeEvent
    public static void incoming(LivingIncomingDamageEvent event){
        // Damage already cancelled by an earlier listener gets no element scaling.
        if(event.isCanceled())return;
        if(Config.elementSystem)ElementCombat.apply(event);
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event){
        // Only the server-side entity gets default elements; the client copy is skipped.
        if(!event.getLevel().isClientSide()&&event.getEntity() instanceof LivingEntity living)
            DefaultElementIndex.applyEntity(living);
    }
    @SubscribeEvent
    public static void equipment(LivingEquipmentChangeEvent event){
        // Only the newly equipped stack is initialized, and not for creative players; SuitRuntime
        // is called on every change, on either side.
        if(event.getEntity()!=null&&!event.getEntity().level().isClientSide()&&!creative(event.getEntity()))initializeObtained(event.getTo());
        SuitRuntime.equipment(event);
    }
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event){SuitRuntime.tick(event);}
    @SubscribeEvent
    public static void crafted(PlayerEvent.ItemCraftedEvent event){
        ItemStack result=event.getCrafting();
        if(result.isEmpty())return;
        AppliedModifiers merged=AppliedModifiers.EMPTY;
        ItemElements elements=ItemElements.EMPTY;
        // Modifiers and elements from every non-empty grid slot are merged, and the result is only
        // written when something was collected, so plain recipes leave the output as it is.
        for(int i=0;i<event.getInventory().getContainerSize();i++){
            var ingredient=event.getInventory().getItem(i);
            if(ingredient.isEmpty())continue;
            for(var modifier:ExModifierApi.appliedModifiers(ingredient).values())merged=merged.with(modifier);
            for(var element:ExModifierApi.elementsOn(ingredient).entrySet())elements=elements.with(element.getKey(),element.getValue());
        }
        if(!merged.isEmpty())ExModifierApi.setModifiers(result,merged);
        if(!elements.amounts().isEmpty())ExModifierApi.setElements(result,elements);
        if(event.getEntity()!=null&&!creative(event.getEntity()))initializeObtained(result);
    }
    /**
     * Non-gear stacks are skipped; gear gets default elements, then default entries, then a
     * quality roll.
     */
    public static void initializeObtained(ItemStack stack){
        if(!isObtainableGear(stack))return;
        DefaultElementIndex.applyItem(stack);
        DefaultEntryIndex.applyItem(stack);
        QualityRuntime.rollIfAbsent(stack);
    }
    private static boolean creative(LivingEntity entity){
        return entity instanceof Player player&&player.getAbilities().instabuild;
    }
    private static boolean isObtainableGear(ItemStack stack){
        if(stack==null||stack.isEmpty())return false;
        var item=stack.getItem();
        // Vanilla armor, swords, diggers, ranged weapons and tridents always count as gear; other
        // items only when a catalog item type matches.
        if(item instanceof ArmorItem||item instanceof SwordItem||item instanceof DiggerItem||item instanceof ProjectileWeaponItem||item instanceof TridentItem)return true;
        var types=ExModifierCatalog.current().itemTypes().keySet();
        // The empty check is needed because matchesAnyType treats an empty type set as match-all,
        // which would make every item gear.
        return !types.isEmpty()&&ItemTypeMatcher.matchesAnyType(stack,types);
    }
}
