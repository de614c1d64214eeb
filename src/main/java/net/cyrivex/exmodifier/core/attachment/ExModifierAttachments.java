/*
 * Registers two entity data attachment types under the "exmodifier" namespace through a deferred
 * register. Each type defaults to its record's shared EMPTY value, is saved with the record's
 * Codec and is synced to clients with its StreamCodec. register(bus) has to run during mod
 * construction so that the suppliers can resolve later.
 */
package net.cyrivex.exmodifier.core.attachment;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ExModifierAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "exmodifier");

    /**
     * Every entity can share the one EMPTY default because the record is immutable and updates
     * produce new instances.
     */
    public static final Supplier<AttachmentType<EntityElements>> ENTITY_ELEMENTS =
            ATTACHMENTS.register("entity_elements", () -> AttachmentType.builder(() -> EntityElements.EMPTY)
                    .serialize(EntityElements.CODEC)
                    .sync(EntityElements.STREAM_CODEC)
                    .build());

    public static final Supplier<AttachmentType<CustomEffects>> CUSTOM_EFFECTS =
            ATTACHMENTS.register("custom_effects", () -> AttachmentType.builder(() -> CustomEffects.EMPTY)
                    .serialize(CustomEffects.CODEC)
                    .sync(CustomEffects.STREAM_CODEC)
                    .build());

    private ExModifierAttachments() {
    }

    /**
     * Attaches the register to the mod event bus so that its entries are created when registration
     * runs; before that the suppliers cannot resolve.
     */
    public static void register(IEventBus bus) {
        ATTACHMENTS.register(bus);
    }
}
