// Stand-in for JEI's runtime: finds @JeiPlugin classes, runs their hooks into recording registrations and lists what was recorded.
package mezz.jei;

import java.util.*;
import java.util.function.Consumer;

import mezz.jei.api.*;
import mezz.jei.api.gui.builder.*;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.*;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.*;
import mezz.jei.api.recipe.*;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.*;
import mezz.jei.api.runtime.IIngredientManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.*;
import net.neoforged.fml.ModLoader;

public final class JeiHost {
    /** A drawable the host only describes. */
    public record Drawable(String description, int getWidth, int getHeight) implements IDrawable {
        @Override
        public String toString() { return description + " " + getWidth + "x" + getHeight; }
    }

    /** One laid-out recipe slot and the stacks it cycles through. */
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotBuilder {
        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> more) {
            stacks.addAll(more);
            return this;
        }
    }

    public static final List<IModPlugin> PLUGINS = new ArrayList<>();
    public static final Map<Item, IIngredientSubtypeInterpreter<ItemStack>> SUBTYPES = new LinkedHashMap<>();
    public static final Map<RecipeType<?>, IRecipeCategory<?>> CATEGORIES = new LinkedHashMap<>();
    public static final Map<RecipeType<?>, List<Object>> RECIPES = new LinkedHashMap<>();
    public static final Map<RecipeType<?>, List<List<Slot>>> LAYOUTS = new LinkedHashMap<>();
    public static final Map<RecipeType<?>, List<ItemStack>> CATALYSTS = new LinkedHashMap<>();
    public static final Map<String, List<String>> INGREDIENTS = new LinkedHashMap<>(); // type uid -> ingredient uids
    public static final List<String> ERRORS = new ArrayList<>();

    /**
     * These drawables only describe themselves and draw nothing.
     */
    private static final IGuiHelper GUI = new IGuiHelper() {
        @Override
        public IDrawable createBlankDrawable(int width, int height) { return new Drawable("blank", width, height); }

        @Override
        public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
            return new Drawable("ingredient " + uid(ingredient), 16, 16);
        }
    };
    private static final IJeiHelpers HELPERS = () -> GUI;

    private JeiHost() {}

    /** Finds and constructs the @JeiPlugin classes, then runs each hook on every plugin, stage by stage, as JEI does. */
    public static void run() {
        for (Collection<?> c : List.of(PLUGINS, ERRORS)) c.clear();
        for (Map<?, ?> m : List.of(SUBTYPES, CATEGORIES, RECIPES, LAYOUTS, CATALYSTS, INGREDIENTS)) m.clear();
        for (Class<?> type : ModLoader.modClasses()) {
            if (!type.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(type)) continue;
            try {
                PLUGINS.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                error("cannot construct plugin " + type.getName() + ": " + e);
            }
        }
        IRecipeCategoryRegistration categories = new IRecipeCategoryRegistration() {
            @Override
            public void addRecipeCategories(IRecipeCategory<?>... added) {
                for (IRecipeCategory<?> c : added) CATEGORIES.put(c.getRecipeType(), c);
            }

            @Override
            public IJeiHelpers getJeiHelpers() { return HELPERS; }
        };
        IIngredientManager manager = new IIngredientManager() {
            @Override
            public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> added) {
                List<String> list = INGREDIENTS.computeIfAbsent(type.getUid(), k -> new ArrayList<>());
                for (V ingredient : added) list.add(uid(ingredient));
            }
        };
        // Only five plugin stages run here, while JEI calls further registration hooks between
        // them.
        stage("registerItemSubtypes", p -> p.registerItemSubtypes(SUBTYPES::put));
        stage("registerCategories", p -> p.registerCategories(categories));
        IRecipeRegistration recipes = new IRecipeRegistration() {
            @Override
            public <T> void addRecipes(RecipeType<T> type, List<T> list) {
                RECIPES.computeIfAbsent(type, k -> new ArrayList<>()).addAll(list);
            }
        };
        stage("registerRecipes", p -> p.registerRecipes(recipes));
        stage("registerRecipeCatalysts", p -> p.registerRecipeCatalysts((stack, types) -> {
            for (RecipeType<?> type : types) CATALYSTS.computeIfAbsent(type, k -> new ArrayList<>()).add(stack.copy());
        }));
        try {
            // JEI lays out a recipe only when it is displayed, with the focus of that lookup. Here
            // every registered recipe is laid out once, unfocused, after the catalyst stage and
            // before onRuntimeAvailable. The first exception stops the layout of all recipes not
            // yet reached.
            RECIPES.forEach(JeiHost::layOut);
        } catch (RuntimeException e) {
            error("laying out recipes failed: " + e);
        }
        // The runtime handed over offers only the ingredient manager. That manager records
        // ingredient uids and does not add them to any displayed list.
        stage("onRuntimeAvailable", p -> p.onRuntimeAvailable(() -> manager));
        System.out.println("[jei] " + PLUGINS.size() + " plugin(s), " + CATEGORIES.size() + " categories, "
                + RECIPES.values().stream().mapToInt(List::size).sum() + " recipes, " + ERRORS.size() + " error(s)");
    }

    private static void stage(String name, Consumer<IModPlugin> hook) {
        for (IModPlugin plugin : PLUGINS) {
            try {
                hook.accept(plugin);
            } catch (RuntimeException e) {
                error("plugin " + plugin.getPluginUid() + " failed in " + name + ": " + e);
            }
        }
    }

    // The category lays out each of its recipes, as JEI does when showing them.
    @SuppressWarnings("unchecked")
    private static void layOut(RecipeType<?> type, List<Object> recipes) {
        IRecipeCategory<Object> category = (IRecipeCategory<Object>) CATEGORIES.get(type);
        if (category == null) {
            error("no recipe category for recipe type " + type);
            return;
        }
        List<List<Slot>> layouts = LAYOUTS.computeIfAbsent(type, k -> new ArrayList<>());
        for (Object recipe : recipes) {
            List<Slot> slots = new ArrayList<>();
            IRecipeLayoutBuilder builder = (role, x, y) -> {
                Slot slot = new Slot(role, x, y, new ArrayList<>());
                slots.add(slot);
                return slot;
            };
            category.setRecipe(builder, recipe, IFocusGroup.EMPTY);
            layouts.add(slots);
        }
    }

    private static void error(String message) {
        ERRORS.add(message);
        System.out.println("[jei] error: " + message);
    }

    /** How JEI tells ingredients apart: the item id, plus [subtype key] when the item's interpreter gives a non-empty one. */
    public static String uid(Object ingredient) {
        if (!(ingredient instanceof ItemStack stack)) return String.valueOf(ingredient);
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        IIngredientSubtypeInterpreter<ItemStack> interpreter = SUBTYPES.get(stack.getItem());
        String subtype = interpreter == null ? "" : interpreter.apply(stack, UidContext.Ingredient);
        return subtype == null || subtype.isEmpty() ? id : id + "[" + subtype + "]";
    }

    private static String stacks(List<ItemStack> list) {
        return list.stream().map(s -> (s.getCount() == 1 ? "" : s.getCount() + "x ") + uid(s)).reduce((a, b) -> a + ", " + b).orElse("");
    }

    /** Plain text of everything recorded by the last run(). */
    public static String listing() {
        StringBuilder out = new StringBuilder();
        PLUGINS.forEach(p -> out.append("plugin ").append(p.getPluginUid()).append(" (").append(p.getClass().getName()).append(")\n"));
        SUBTYPES.keySet().forEach(item -> out.append("subtype interpreter for ").append(BuiltInRegistries.ITEM.getKey(item)).append('\n'));
        CATEGORIES.forEach((type, c) -> out.append("category ").append(type).append(" \"").append(c.getTitle().getString())
                .append("\" size ").append(c.getWidth()).append('x').append(c.getHeight())
                .append(", background ").append(c.getBackground()).append(", icon ").append(c.getIcon()).append('\n'));
        LAYOUTS.forEach((type, layouts) -> {
            out.append("recipes ").append(type).append(": ").append(layouts.size()).append('\n');
            for (int i = 0; i < layouts.size(); i++) {
                out.append("  recipe ").append(i + 1).append('\n');
                for (Slot slot : layouts.get(i))
                    out.append("    ").append(slot.role()).append(" (").append(slot.x()).append(',').append(slot.y()).append(") ")
                            .append(slot.stacks().size()).append(" stack(s): ").append(stacks(slot.stacks())).append('\n');
            }
        });
        CATALYSTS.forEach((type, list) -> out.append("catalysts ").append(type).append(": ").append(stacks(list)).append('\n'));
        INGREDIENTS.forEach((type, list) -> {
            out.append("runtime ingredients ").append(type).append(": ").append(list.size())
                    .append(" (").append(list.stream().distinct().count()).append(" distinct)\n");
            list.forEach(uid -> out.append("  ").append(uid).append('\n'));
        });
        ERRORS.forEach(e -> out.append("error: ").append(e).append('\n'));
        return out.toString();
    }
}
