/*
 * Read-only snapshot of one applied entry; the constructor raises level to at least 1 and turns a
 * null slot id into empty.
 */
package net.cyrivex.exmodifier.api;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record AppliedModifierView(ResourceLocation entryId, int level, Optional<ResourceLocation> slotId, boolean locked) {

    public AppliedModifierView {
        level = Math.max(1, level);
        slotId = slotId == null ? Optional.empty() : slotId;
    }
}
