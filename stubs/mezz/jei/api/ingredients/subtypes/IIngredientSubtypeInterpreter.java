// Stand-in for JEI's IIngredientSubtypeInterpreter: gives the subtype key that tells stacks of one item apart.
package mezz.jei.api.ingredients.subtypes;

@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String NONE = "";

    String apply(T ingredient, UidContext context);
}
