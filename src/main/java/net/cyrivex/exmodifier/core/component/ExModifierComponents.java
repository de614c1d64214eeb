/*
 * Registers seven item data component types under the "exmodifier" namespace through a deferred
 * register. Each component pairs its record's Codec, used when the item stack is saved, with the
 * record's StreamCodec, used when the stack is sent to clients, so each record's two codecs have
 * to carry the same fields. The holders resolve only after register(bus) has been attached to the
 * mod event bus and registration has run. modifiers() is a shortcut that returns the resolved
 * modifiers component type.
 */
package net.cyrivex.exmodifier.core.component;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ExModifierComponents {
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "exmodifier");

    /**
     * Registered as "exmodifier:modifiers"; persistent makes the value part of the saved item
     * stack, and networkSynchronized sends it to clients.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AppliedModifiers>> MODIFIERS =
            COMPONENTS.registerComponentType("modifiers", builder -> builder
                    .persistent(AppliedModifiers.CODEC)
                    .networkSynchronized(AppliedModifiers.STREAM_CODEC));

    /**
     * This stream codec is typed on plain ByteBuf, and the builder accepts it because a
     * RegistryFriendlyByteBuf is a ByteBuf.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemElements>> ELEMENTS =
            COMPONENTS.registerComponentType("elements", builder -> builder
                    .persistent(ItemElements.CODEC)
                    .networkSynchronized(ItemElements.STREAM_CODEC));

    /**
     * Only the quality id is stored on the stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemQualityRef>> QUALITY =
            COMPONENTS.registerComponentType("quality", builder -> builder
                    .persistent(ItemQualityRef.CODEC)
                    .networkSynchronized(ItemQualityRef.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RefineState>> REFINE =
            COMPONENTS.registerComponentType("refine", builder -> builder
                    .persistent(RefineState.CODEC)
                    .networkSynchronized(RefineState.STREAM_CODEC));

    /**
     * Lists which slots have been unlocked on the stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UnlockedSlots>> SLOTS =
            COMPONENTS.registerComponentType("slots", builder -> builder
                    .persistent(UnlockedSlots.CODEC)
                    .networkSynchronized(UnlockedSlots.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<EntryBook>> ENTRY_BOOK =
            COMPONENTS.registerComponentType("entry_book", builder -> builder
                    .persistent(EntryBook.CODEC)
                    .networkSynchronized(EntryBook.STREAM_CODEC));

    /**
     * Holds the stack's level table, level and xp.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemLevelState>> ITEM_LEVEL =
            COMPONENTS.registerComponentType("item_level", builder -> builder
                    .persistent(ItemLevelState.CODEC)
                    .networkSynchronized(ItemLevelState.STREAM_CODEC));

    private ExModifierComponents() {
    }

    /**
     * Has to run on the mod bus during construction; calling get() on a holder before registration
     * has run throws.
     */
    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }

    /**
     * Throws in the same way as get() if called before registration has run.
     */
    public static DataComponentType<AppliedModifiers> modifiers() {
        return MODIFIERS.get();
    }
}
