/*
 * Registers a JEI category for the refresh table, showing each washing material as input and every
 * entry book as possible output. allBooks builds one book per level for each catalog entry, and
 * both registerRecipes and onRuntimeAvailable reuse that list. registerRecipes pairs every washing
 * material with the full book list, and onRuntimeAvailable adds the books to JEI's ingredient
 * list. The subtype interpreter keeps books of different entries or levels apart.
 */
package net.cyrivex.exmodifier.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.cyrivex.exmodifier.Exmodifier;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.core.registry.ExModifierCatalog;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class ExModifierJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        return Exmodifier.id("jei_plugin");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registry) {
        // Books are keyed by entry id and level, so the same entry at level 2 gives "<id>/2".
        // Stacks without book data all share one empty key.
        registry.registerSubtypeInterpreter(ExModifierContent.ENTRY_ITEM.get(),
                (stack, context) -> ExModifierApi.entryBook(stack)
                        .map(book -> book.entryId().toString() + "/" + book.level())
                        .orElse(""));
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new RefreshRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<RefreshRecipe> recipes = new ArrayList<>();
        List<ItemStack> books = allBooks();
        // Material ids that resolve to an empty stack are skipped. No recipe is added at all when
        // the catalog has no entries, since every recipe shares the same books list.
        ExModifierCatalog.current().washingMaterials().forEach((id, material) -> {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
            if (!stack.isEmpty() && !books.isEmpty()) {
                recipes.add(new RefreshRecipe(List.of(stack), books));
            }
        });
        registration.addRecipes(RefreshRecipeCategory.TYPE, recipes.stream().filter(RefreshRecipe::valid).toList());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ExModifierContent.REFRESH_TABLE_ITEM.get()), RefreshRecipeCategory.TYPE);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        List<ItemStack> books = allBooks();
        if (!books.isEmpty()) {
            jeiRuntime.getIngredientManager().addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, books);
        }
    }

    private static List<ItemStack> allBooks() {
        List<ItemStack> books = new ArrayList<>();
        ExModifierCatalog.current().entries().forEach((id, entry) -> {
            // Levels run from 1 up to maxLevel, with at least one book even when maxLevel is zero
            // or negative. For example, a maxLevel of 3 yields levels 1, 2 and 3.
            int max = Math.max(1, entry.maxLevel());
            for (int level = 1; level <= max; level++) {
                books.add(ModifierService.copyBook(id, level));
            }
        });
        return books;
    }
}
