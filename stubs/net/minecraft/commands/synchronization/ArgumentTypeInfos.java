// Stand-in for Minecraft's ArgumentTypeInfos: which info describes each argument class (filled by registerByClass).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;
import java.util.*;

public class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new HashMap<>();

    public static <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> ArgumentTypeInfo<A, T> registerByClass(Class<A> clazz, ArgumentTypeInfo<A, T> info) {
        BY_CLASS.put(clazz, info);
        return info;
    }
}
