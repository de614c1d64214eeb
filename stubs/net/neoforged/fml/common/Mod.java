// Stand-in for FML's @Mod: marks the mod's entry class; value is the mod id the loader constructs it under.
package net.neoforged.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();
}
