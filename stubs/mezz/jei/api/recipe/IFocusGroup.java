// Stand-in for JEI's IFocusGroup: the focused ingredients when a recipe is shown (the host shows recipes unfocused).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}
