// Stand-in for JEI's IRecipeCategory: a recipe tab; its size comes from the background, it lays out each recipe.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    default IDrawable getBackground() {
        return null;
    }

    default int getWidth() { return getBackground() == null ? 0 : getBackground().getWidth(); }

    default int getHeight() { return getBackground() == null ? 0 : getBackground().getHeight(); }

    IDrawable getIcon();

    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);
}
