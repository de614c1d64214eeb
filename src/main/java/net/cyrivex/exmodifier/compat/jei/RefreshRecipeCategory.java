/*
 * Defines the JEI category for refresh recipes, titled by a translation key and shown with the
 * refresh table item as its icon. For each recipe JEI calls setRecipe, which places one input slot
 * holding every material and one output slot holding every book. When a slot holds several stacks,
 * JEI cycles through them.
 */
package net.cyrivex.exmodifier.compat.jei;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.cyrivex.exmodifier.content.ExModifierContent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class RefreshRecipeCategory implements IRecipeCategory<RefreshRecipe> {
    public static final RecipeType<RefreshRecipe> TYPE = RecipeType.create("exmodifier", "refresh", RefreshRecipe.class);

    private final IDrawable background;
    private final IDrawable icon;
    private final Component title = Component.translatable("jei.exmodifier.refresh");

    public RefreshRecipeCategory(IGuiHelper helper) {
        // The blank 116 by 54 area has no texture; it only sizes the layout holding the two slots
        // placed in setRecipe.
        this.background = helper.createBlankDrawable(116, 54);
        this.icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ExModifierContent.REFRESH_TABLE_ITEM.get()));
    }

    @Override
    public RecipeType<RefreshRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RefreshRecipe recipe, IFocusGroup focuses) {
        // Both slots sit at y=19 so input and output share one row, with the input at the left
        // edge and the output near the right edge.
        builder.addSlot(RecipeIngredientRole.INPUT, 1, 19).addItemStacks(recipe.materials());
        builder.addSlot(RecipeIngredientRole.OUTPUT, 95, 19).addItemStacks(recipe.outputs());
    }
}
