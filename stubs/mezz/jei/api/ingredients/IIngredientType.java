// Stand-in for JEI's IIngredientType: names a kind of ingredient (its class and uid).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    default String getUid() {
        return getIngredientClass().getSimpleName();
    }
}
