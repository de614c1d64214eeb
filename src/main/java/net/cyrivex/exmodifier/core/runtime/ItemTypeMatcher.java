/*
 * Decides whether an item stack falls under catalog item types or under explicit item and tag
 * lists. A type id resolves through the current catalog to a definition whose item ids and tags
 * are checked by matches. Unknown types never match, while a null or empty type list matches every
 * stack.
 */
package net.cyrivex.exmodifier.core.runtime;

import java.util.Collection;
import java.util.List;

import net.cyrivex.exmodifier.core.data.ItemTypeDefinition;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;

public final class ItemTypeMatcher{
    private ItemTypeMatcher(){}

    public static boolean matchesType(ItemStack stack,ResourceLocation typeId){
        if(stack==null||stack.isEmpty()||typeId==null)return false;
        var definition=ExModifierCatalog.current().itemTypes().get(typeId);
        // A list made only of unknown type ids matches nothing.
        if(definition==null)return false;
        return matches(stack,definition);
    }

    public static boolean matchesAnyType(ItemStack stack,Collection<ResourceLocation>typeIds){
        if(typeIds==null||typeIds.isEmpty())return true;//未限定类型视为全匹配
        for(ResourceLocation typeId:typeIds)if(matchesType(stack,typeId))return true;
        return false;
    }

    /** only_item / only_tag 交集：items 非空需命中其一，tags 非空需命中其一；均空则不限。 */
    public static boolean matches(ItemStack stack,List<ResourceLocation>onlyItems,List<String>onlyTags){
        if(stack==null||stack.isEmpty())return false;
        boolean itemsOk=onlyItems==null||onlyItems.isEmpty()||onlyItems.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if(!itemsOk)return false;
        if(onlyTags==null||onlyTags.isEmpty())return true;
        for(String raw:onlyTags){
            if(raw==null||raw.isBlank())continue;
            // Unparseable or blank tags are skipped; if every tag is skipped, the stack fails the
            // tag check.
            ResourceLocation id=ResourceLocation.tryParse(raw);
            if(id==null)continue;
            if(stack.is(TagKey.create(Registries.ITEM,id)))return true;
        }
        return false;
    }

    public static boolean matches(ItemStack stack,ItemTypeDefinition definition){
        return definition!=null&&matches(stack,parse(definition.itemIds()),definition.itemTags());
    }

    private static List<ResourceLocation> parse(List<String>raw){
        // Unparseable ids are dropped, and if all of them are, the item list is empty and places
        // no limit.
        return raw.stream().map(ResourceLocation::tryParse).filter(id->id!=null).toList();
    }

    public static boolean isWeaponLike(ItemStack stack){
        // When the catalog defines no item types, matchesAnyType returns true, so every stack
        // counts; otherwise vanilla swords, ranged weapons and axes count as well.
        return matchesAnyType(stack,ExModifierCatalog.current().itemTypes().keySet())
            ||stack.getItem() instanceof SwordItem
            ||stack.getItem() instanceof ProjectileWeaponItem
            ||stack.getItem() instanceof AxeItem;
    }
}
