/*
 * Wires the mod into the game as it is constructed. Its deferred registers and its mod-bus
 * listeners (datapack registries, network payloads, entity attributes, config) go on the mod bus,
 * and the COMMON config is registered with the container. Gameplay handler classes and the logout,
 * command and attack listeners go on the NeoForge game bus, where an attack is re-posted as a
 * LivingSwingEvent. Client registration happens only on the client distribution. id builds this
 * mod's resource locations, and attributes gives every living entity type each of the mod's
 * attributes.
 */
package net.cyrivex.exmodifier;

import java.util.List;

import net.cyrivex.exmodifier.client.ExModifierClient;
import net.cyrivex.exmodifier.content.ExModifierContent;
import net.cyrivex.exmodifier.content.command.ExModifierCommands;
import net.cyrivex.exmodifier.content.command.TokenArgument;
import net.cyrivex.exmodifier.content.special.SpecialEffects;
import net.cyrivex.exmodifier.core.attachment.ExModifierAttachments;
import net.cyrivex.exmodifier.core.component.ExModifierComponents;
import net.cyrivex.exmodifier.core.registry.ExModifierDatapack;
import net.cyrivex.exmodifier.core.runtime.AnvilBook;
import net.cyrivex.exmodifier.core.runtime.AnvilRefine;
import net.cyrivex.exmodifier.core.runtime.AnvilWash;
import net.cyrivex.exmodifier.core.runtime.AttributeCombat;
import net.cyrivex.exmodifier.core.runtime.CustomEffectsRuntime;
import net.cyrivex.exmodifier.core.runtime.ExModifierRuntime;
import net.cyrivex.exmodifier.core.runtime.ItemLevelRuntime;
import net.cyrivex.exmodifier.events.LivingSwingEvent;
import net.cyrivex.exmodifier.init.ExAttributes;
import net.cyrivex.exmodifier.pack.PackNetwork;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.commands.synchronization.SingletonArgumentInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's entry point: attaches the registers, the config and every event handler. */
@Mod(Exmodifier.MODID)
public final class Exmodifier {
    public static final String MODID = "exmodifier";

    /** Command argument types must be registered so the command tree can reach clients. */
    private static final DeferredRegister<ArgumentTypeInfo<?, ?>> ARGUMENT_TYPES =
            DeferredRegister.create(Registries.COMMAND_ARGUMENT_TYPE, MODID);

    static {
        // Runs when the class loads, before the constructor attaches ARGUMENT_TYPES to the mod
        // bus, so the entry is queued in time. contextFree means the argument carries no settings
        // and is rebuilt with token().
        ARGUMENT_TYPES.register("token", () -> ArgumentTypeInfos.registerByClass(
                TokenArgument.class, SingletonArgumentInfo.contextFree(TokenArgument::token)));
    }

    /**
     * NeoForge injects the mod bus, the mod container and the running distribution into this
     * constructor.
     */
    public Exmodifier(IEventBus modBus, ModContainer container, Dist dist) {
        ExModifierContent.register(modBus);
        ExModifierComponents.register(modBus);
        ExModifierAttachments.register(modBus);
        ExAttributes.ATTRIBUTES.register(modBus);
        ARGUMENT_TYPES.register(modBus);
        modBus.addListener(DataPackRegistryEvent.NewRegistry.class, ExModifierDatapack::register);
        modBus.addListener(RegisterPayloadHandlersEvent.class, PackNetwork::register);
        modBus.addListener(EntityAttributeModificationEvent.class, Exmodifier::attributes);
        // Both the first load and every reload go through Config.load, which refreshes the static
        // fields.
        modBus.addListener(ModConfigEvent.Loading.class, Config::load);
        modBus.addListener(ModConfigEvent.Reloading.class, Config::load);
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Registering a class, not an instance, subscribes its static @SubscribeEvent methods to
        // the game bus.
        for (Class<?> handler : List.of(ExModifierRuntime.class, AnvilRefine.class, AnvilBook.class, AnvilWash.class,
                AttributeCombat.class, CustomEffectsRuntime.class, ItemLevelRuntime.class, SpecialEffects.class)) {
            NeoForge.EVENT_BUS.register(handler);
        }
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, PackNetwork::logout);
        // Each time the event fires, for example on server start, the commands are added to the
        // dispatcher that event supplies.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> ExModifierCommands.register(event.getDispatcher()));
        // NeoForge has no arm-swing event; an attack is the closest hook, so it stands for a swing.
        NeoForge.EVENT_BUS.addListener(AttackEntityEvent.class,
                event -> NeoForge.EVENT_BUS.post(new LivingSwingEvent(event.getEntity())));

        // Client-only classes are reached only on the client, so a dedicated server never loads
        // ExModifierClient.
        if (dist == Dist.CLIENT) {
            ExModifierClient.register(modBus);
        }
    }

    /**
     * For example, id("token") gives exmodifier:token.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    // Every living entity type gets the mod's attributes at their defaults, so gear and effects can move them.
    private static void attributes(EntityAttributeModificationEvent event) {
        // The event lists the living entity types that have attribute sets, and each of the mod's
        // attributes is added at its default value.
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            ExAttributes.ATTRIBUTES.getEntries().forEach(holder -> {
                // Skipping attributes a type already has keeps a base value set elsewhere from
                // being reset to the attribute's default.
                if (!event.has(type, holder)) {
                    event.add(type, holder);
                }
            });
        }
    }
}
