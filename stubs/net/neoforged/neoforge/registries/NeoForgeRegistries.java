// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries (attachment types), added to BuiltInRegistries.REGISTRY.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = new MappedRegistry<>(Keys.ATTACHMENT_TYPES);

    static {
        Registry.register(BuiltInRegistries.REGISTRY, Keys.ATTACHMENT_TYPES.location(), ATTACHMENT_TYPES);
    }

    private NeoForgeRegistries() {
    }

    /** Host: makes sure NeoForge's registries are in BuiltInRegistries.REGISTRY. */
    public static void init() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));

        private Keys() {
        }
    }
}
