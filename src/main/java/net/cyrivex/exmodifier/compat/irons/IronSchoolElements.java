package net.cyrivex.exmodifier.compat.irons;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.cyrivex.exmodifier.core.data.ElementDefinition;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

/**
 * Discovers Iron's Spells 'n Spellbooks schools as elements.
 *
 * <p>Reflection keeps ISS a soft dependency: if the mod is absent the SchoolRegistry class is never
 * touched. The discovered element is tagged with its school id.
 */
public final class IronSchoolElements {

    public static final String ISS_MODID = "irons_spellbooks";

    private IronSchoolElements() {}

    public static boolean available() {
        return ModList.get().isLoaded(ISS_MODID);
    }

    /** Discovered Iron's Spells schools as an overlay, or empty when ISS is absent/unsupported. */
    public static Map<ResourceLocation, ElementDefinition> discover() {
        // Returning before any Class.forName keeps the ISS classes unloaded when the mod is
        // absent.
        if (!available()) {
            return Map.of();
        }
        try {
            return readRegistry();
        } catch (Throwable ignored) {
            // Unsupported ISS API: degrade to an empty overlay, never crash resource loading.
            return Map.of();
        }
    }

    private static Map<ResourceLocation, ElementDefinition> readRegistry() throws Exception {
        Class<?> schoolRegistry = Class.forName("io.redspace.ironsspellbooks.api.registry.SchoolRegistry");
        Object registry = schoolRegistry.getField("REGISTRY").get(null);
        // A registry that is not Iterable yields no elements rather than an error.
        if (!(registry instanceof Iterable<?> iterable)) {
            return Map.of();
        }

        Method getId = null;
        Method getDamageType = null;
        Method getDisplayName = null;
        HashMap<ResourceLocation, ElementDefinition> overlay = new HashMap<>();
        for (Object school : iterable) {
            if (school == null) continue;
            // Methods are looked up once from the first non-null school and reused, assuming every
            // school shares that class.
            if (getId == null) {
                getId = school.getClass().getMethod("getId");
                getDamageType = school.getClass().getMethod("getDamageType");
                getDisplayName = school.getClass().getMethod("getDisplayName");
            }
            Object idObj = getId.invoke(school);
            // Schools whose id is not a ResourceLocation are skipped.
            if (!(idObj instanceof ResourceLocation id)) continue;

            // White is the default when the display name carries no text colour.
            int color = 0xFFFFFF;
            Object display = getDisplayName.invoke(school);
            if (display instanceof Component component) {
                TextColor textColor = component.getStyle().getColor();
                if (textColor != null) color = textColor.getValue();
            }

            // At most one damage type id per school, taken from its ResourceKey; otherwise the
            // list stays empty.
            List<ResourceLocation> damageTypeIds = List.of();
            Object damageTypeKey = getDamageType.invoke(school);
            if (damageTypeKey instanceof ResourceKey<?> key) {
                damageTypeIds = List.of(key.location());
            }

            // Every school gets the same fixed 0.10 and 0.05 values, no extra map entries, and is
            // tagged with its own id; a repeated id overwrites the earlier one.
            overlay.put(id,
                    new ElementDefinition(0.10F, 0.05F, color, Map.of(), damageTypeIds, Optional.of(id)));
        }
        return overlay;
    }
}
