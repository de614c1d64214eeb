// Stand-in for JEI's IJeiRuntime: handed to plugins once JEI is running.
package mezz.jei.api.runtime;

/**
 * JEI's runtime also gives the recipe manager and the overlays. This stub gives only the
 * ingredient manager.
 */
public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
