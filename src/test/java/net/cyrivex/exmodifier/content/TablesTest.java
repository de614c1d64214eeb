/*
 * Places the refresh table and the embedded table, opens them through useBlock, drives their menus
 * and their single button, and checks XP, material use, and the items handed back when the screen
 * closes. open() also renders a frame to confirm both table slots are drawn. DATA sets the costs
 * used below: washing takes 2 iron ingots and 4 levels, and unlocking the attack slot takes 2
 * diamonds and 3 levels. Other checks cover the table renderer and the creative tab.
 */
package net.cyrivex.exmodifier.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.*;

import com.mojang.blaze3d.vertex.PoseStack;
import net.cyrivex.exmodifier.TestWorld;
import net.cyrivex.exmodifier.api.ExModifierApi;
import net.cyrivex.exmodifier.client.EmbeddedScreen;
import net.cyrivex.exmodifier.client.RefreshScreen;
import net.cyrivex.exmodifier.content.block.entity.RefreshTableEntity;
import net.cyrivex.exmodifier.content.menu.EmbeddedMenu;
import net.cyrivex.exmodifier.content.menu.RefreshMenu;
import net.cyrivex.exmodifier.core.component.AppliedModifier;
import net.cyrivex.exmodifier.core.component.AppliedModifiers;
import net.cyrivex.exmodifier.core.runtime.ModifierService;
import net.cyrivex.exmodifier.events.ExOnTableRefreshEntriesEvent;
import net.cyrivex.exmodifier.events.ExRefreshEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TablesTest extends TestWorld {
    private static final BlockPos POS = new BlockPos(2, 64, 0);
    private static final Map<String, String> DATA = Map.of(
            "t/exmodifier/modifier_entry/old.json", "{\"random\": false}",
            "t/exmodifier/modifier_entry/fresh.json", "{\"slots\": [\"t:attack\"], \"max_level\": 3}",
            "t/exmodifier/slot/attack.json", "{\"unlock_item\": \"minecraft:diamond\", \"xp_cost\": 3, \"consume_count\": 2}",
            "minecraft/exmodifier/washing_material/iron_ingot.json", "{\"consume_count\": 2, \"xp_cost\": 4}");

    // Places the table and uses it; the frame then shows the two table slots as plain slot squares (at scale 2).
    private <M extends AbstractContainerMenu> M open(Block table, Class<M> type) {
        // Flag 3 makes setBlock both notify neighbours and send the change to clients.
        server.overworld().setBlock(POS, table.defaultBlockState(), 3);
        server.overworld().useBlock(POS, dev);
        M menu = assertInstanceOf(type, dev.containerMenu);
        var frame = Minecraft.getInstance().renderFrame();
        for (int i = 0; i < 2; i++) {
            // The 176x166 container is centred in the GUI, and each slot's offset is added to that
            // corner.
            int x = (Minecraft.GUI_WIDTH - 176) / 2 + menu.slots.get(i).x, y = (Minecraft.GUI_HEIGHT - 166) / 2 + menu.slots.get(i).y;
            // The frame is drawn at scale 2, so pixel (2x+1, 2y+1) lies inside the slot square,
            // whose plain colour is checked with the alpha masked off.
            assertEquals(0x8B8B8B, frame.getRGB(x * 2 + 1, y * 2 + 1) & 0xFFFFFF);
        }
        return menu;
    }

    private static void clickButton() {
        Minecraft mc = Minecraft.getInstance();
        // Takes the first Button among the screen's children; clicking 5 pixels in lands inside
        // its bounds.
        Button button = (Button) mc.screen.children().stream().filter(Button.class::isInstance).findFirst().orElseThrow();
        mc.click(button.getX() + 5, button.getY() + 5);
    }

    @Test
    void theRefreshTableWashesTheGearForMaterialAndXp(@TempDir Path dir) {
        startWithDev(dir, DATA);
        List<?> pool = listen(ExOnTableRefreshEntriesEvent.class), refresh = listen(ExRefreshEvent.class);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        ExModifierApi.setModifiers(sword, new AppliedModifiers(List.of(new AppliedModifier(t("old"), 1, Optional.empty(), false))));
        dev.experienceLevel = 5;
        dev.getInventory().add(sword);
        dev.getInventory().add(new ItemStack(Items.IRON_INGOT, 3));
        RefreshMenu menu = open(ExModifierContent.REFRESH_TABLE.get(), RefreshMenu.class);
        assertInstanceOf(RefreshScreen.class, Minecraft.getInstance().screen);
        menu.quickMoveStack(dev, 29);
        menu.quickMoveStack(dev, 30);
        clickButton();
        ItemStack washed = menu.getSlot(RefreshMenu.GEAR).getItem();
        // Washing drops the old entry and rolls fresh, the only entry the gear ends with.
        assertEquals(List.of(t("fresh")), ExModifierApi.appliedModifiers(washed).values().stream().map(AppliedModifier::entryId).toList());
        // Levels 5 minus 4 leave 1, ingots 3 minus 2 leave 1, and one pool event plus one refresh
        // event fire.
        assertEquals(List.of(1, 1, 2), List.of(dev.experienceLevel, menu.getSlot(RefreshMenu.MATERIAL).getItem().getCount(), pool.size() + refresh.size()));
        // Closing gives the items back.
        Minecraft.getInstance().pressKey(256, 0);
        assertTrue(dev.getInventory().contains(washed));
        // The one unused ingot comes back with the gear.
        assertEquals(1, count(dev, Items.IRON_INGOT));
        // The table's renderer draws its item over it.
        @SuppressWarnings("unchecked")
        var provider = (BlockEntityRendererProvider<RefreshTableEntity>) EntityRenderersEvent.RegisterRenderers.renderers().get(ExModifierContent.REFRESH_TABLE_ENTITY.get());
        var context = new BlockEntityRendererProvider.Context();
        // Clearing the recorder first means only this render's draw is asserted.
        context.getItemRenderer().drawn.clear();
        provider.create(context).render((RefreshTableEntity) server.overworld().getBlockEntity(POS), 0F, new PoseStack(), null, 0, 0);
        // The empty book item is drawn above the table at height 1.25.
        assertEquals(List.of("exmodifier:entry_item_empty at y 1.25"), context.getItemRenderer().drawn);
    }

    @Test
    void theEmbeddedTableUnlocksASlotForXpAndMaterialAndEmbedsABook(@TempDir Path dir) {
        startWithDev(dir, DATA);
        EmbeddedMenu menu = open(ExModifierContent.EMBEDDED_TABLE.get(), EmbeddedMenu.class);
        assertInstanceOf(EmbeddedScreen.class, Minecraft.getInstance().screen);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        menu.getSlot(EmbeddedMenu.GEAR).set(sword);
        // The unlock costs 3 levels and 2 diamonds; with 2 levels nothing happens.
        menu.getSlot(EmbeddedMenu.INPUT).set(new ItemStack(Items.DIAMOND, 3));
        dev.experienceLevel = 2;
        clickButton();
        assertTrue(ExModifierApi.unlockedSlots(sword).slots().isEmpty());
        // With 4 levels, the unlock spends 3 levels and 2 of the 3 diamonds.
        dev.experienceLevel = 4;
        clickButton();
        assertEquals(List.of(t("attack")), ExModifierApi.unlockedSlots(sword).slots());
        assertEquals(List.of(1, 1), List.of(dev.experienceLevel, menu.getSlot(EmbeddedMenu.INPUT).getItem().getCount()));
        ItemStack books = ModifierService.copyBook(t("fresh"), 3);
        books.setCount(2);
        // The leftover diamond goes to the inventory so the input slot can take two level-3 books.
        dev.getInventory().add(menu.getSlot(EmbeddedMenu.INPUT).remove(1));
        menu.getSlot(EmbeddedMenu.INPUT).set(books);
        // The first book embeds fresh at level 3 in the unlocked attack slot.
        clickButton();
        // The entry is at its maximum level now: a second book changes nothing and is kept.
        clickButton();
        assertEquals(Optional.of(new AppliedModifier(t("fresh"), 3, Optional.of(t("attack")), false)), ExModifierApi.appliedModifiers(sword).find(t("fresh")));
        Minecraft.getInstance().pressKey(256, 0);
        assertTrue(dev.getInventory().contains(sword));
        // After closing, the kept book and the diamond moved earlier are in the inventory.
        assertEquals(List.of(1, 1), List.of(count(dev, ExModifierContent.ENTRY_ITEM.get()), count(dev, Items.DIAMOND)));
    }

    @Test
    void theCreativeTabListsTheFiveItemsInOrder(@TempDir Path dir) {
        server = start(dir, DATA);
        List<ItemStack> items = ExModifierContent.TAB.get().getDisplayItems();
        // The tab lists the two book items, both tables and the pack editor, in this order.
        assertEquals(List.of(ExModifierContent.ENTRY_ITEM.get(), ExModifierContent.ENTRY_ITEM_EMPTY.get(), ExModifierContent.REFRESH_TABLE_ITEM.get(),
                ExModifierContent.EMBEDDED_TABLE_ITEM.get(), ExModifierContent.PACK_EDITOR.get()), items.stream().map(ItemStack::getItem).toList());
        // The first book stacks to 16 and the pack editor to 1.
        assertEquals(List.of(16, 1), List.of(items.getFirst().getMaxStackSize(), items.getLast().getMaxStackSize()));
    }
}
