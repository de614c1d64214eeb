// Stand-in for net.minecraft.core.DefaultedRegistry: a registry answering unknown ids with its default value.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
