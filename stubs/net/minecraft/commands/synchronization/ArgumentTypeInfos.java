// Stand-in for Minecraft's ArgumentTypeInfos: registerByClass hands the info back (nothing here looks it up by class).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

public class ArgumentTypeInfos {
    public static <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> ArgumentTypeInfo<A, T> registerByClass(Class<A> clazz, ArgumentTypeInfo<A, T> info) {
        return info;
    }
}
