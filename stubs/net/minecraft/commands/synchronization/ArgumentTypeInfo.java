// Stand-in for Minecraft's ArgumentTypeInfo: describes an argument type for clients; here it only maps an argument to its template.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

public interface ArgumentTypeInfo<A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> {
    interface Template<A extends ArgumentType<?>> {
    }
}
