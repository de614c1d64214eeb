// Stand-in for JEI's UidContext: tells a subtype interpreter whether the uid is for the ingredient list or a recipe.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient,
    Recipe
}
