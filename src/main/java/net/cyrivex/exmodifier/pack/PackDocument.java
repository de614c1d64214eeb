/*
 * One pack document: its kind, resource id and raw JSON content.
 */
package net.cyrivex.exmodifier.pack;

import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;

public record PackDocument(PackKind kind, ResourceLocation id, JsonElement json) {
}
