// Stand-in for Minecraft's SingletonArgumentInfo: info (and its own template) for an argument type without parameters, made by a supplier.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;
import java.util.function.Supplier;

public record SingletonArgumentInfo<A extends ArgumentType<?>>(Supplier<A> constructor)
        implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>>, ArgumentTypeInfo.Template<A> {
    public static <T extends ArgumentType<?>> SingletonArgumentInfo<T> contextFree(Supplier<T> constructor) { return new SingletonArgumentInfo<>(constructor); }
}
