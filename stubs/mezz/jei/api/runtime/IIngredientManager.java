// Stand-in for JEI's IIngredientManager: the ingredient list, which plugins can extend at runtime.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientManager {
    <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);
}
