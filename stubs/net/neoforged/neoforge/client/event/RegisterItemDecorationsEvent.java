// Stand-in for NeoForge's RegisterItemDecorationsEvent: mod-bus event collecting item decorators, read back per item by GuiGraphics.
package net.neoforged.neoforge.client.event;

import java.util.*;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();

    public void register(ItemLike item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(decorator);
    }

    /** Host: the decorators registered for an item (empty if none). */
    public static List<IItemDecorator> decorators(Item item) { return DECORATORS.getOrDefault(item, List.of()); }
}
