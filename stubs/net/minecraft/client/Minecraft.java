// Stand-in for the game's Minecraft client: player, level, screen, font, HUD layers and the host's input/render/screenshot entries.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.Queue;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /**
     * A fixed GUI size; the game derives it from the window size and GUI scale.
     */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240, SCREENSHOT_SCALE = 2;
    private static Minecraft instance;

    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    private ServerPlayer serverPlayer;
    private double mouseX, mouseY;

    static { System.setProperty("java.awt.headless", "true"); }

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Host entry: links the client to the integrated server's player (null unlinks): client level, LocalPlayer, data mirror. */
    public void setServerPlayer(ServerPlayer sp) {
        setScreen(null);
        INCOMING.clear();
        serverPlayer = sp;
        if (sp == null) { player = null; level = null; gameMode = null; return; }
        level = new ClientLevel(() -> sp.getServer().registryAccess());
        player = new LocalPlayer(level, sp.getGameProfile());
        sp.clientMirror = player;
        gameMode = new MultiPlayerGameMode(this);
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /**
     * Null simply closes here; the game opens the title screen when no level is loaded, or the
     * death screen for a dead player.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && old != next) old.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
        if (old != null || next != null)
            System.out.println("[client] screen: " + (next == null ? "closed" : next.getClass().getSimpleName()));
    }

    /** Packets from the server, handled after the code that is running now, as a real connection delivers them. */
    public static final Queue<Runnable> INCOMING = new ArrayDeque<>();

    public static void handleIncoming() {
        for (Runnable packet; (packet = INCOMING.poll()) != null; ) packet.run();
    }

    /** Host entry: one client tick (incoming packets, screen tick, then ClientTickEvent.Post on the game bus). */
    public static void tickClient() {
        Minecraft mc = getInstance();
        handleIncoming();
        if (mc.screen != null) mc.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        handleIncoming();
    }

    /** Host entry: draws the HUD (hotbar, registered GUI layers) and the open screen on top, at 2x the GUI size. */
    public BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(GUI_WIDTH * SCREENSHOT_SCALE, GUI_HEIGHT * SCREENSHOT_SCALE, BufferedImage.TYPE_INT_RGB);
        GuiGraphics g = new GuiGraphics(image, SCREENSHOT_SCALE);
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xff4a6a8a); // no world is drawn: a plain backdrop
        if (serverPlayer != null) renderHotbar(g, serverPlayer.getInventory());
        for (LayeredDraw.Layer layer : RegisterGuiLayersEvent.layers()) layer.render(g, DeltaTracker.ONE);
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, 0.0F);
        return image;
    }

    /** The client's inventory view is the integrated server's player inventory (the game keeps them in sync). */
    private void renderHotbar(GuiGraphics g, Inventory inv) {
        int x0 = (GUI_WIDTH - 182) / 2, y0 = GUI_HEIGHT - 22;
        g.fill(x0, y0, x0 + 182, y0 + 22, 0xc0202020);
        for (int i = 0; i < 9; i++) {
            int x = x0 + 3 + i * 20, y = y0 + 3;
            if (i == inv.selected) g.renderOutline(x - 2, y - 2, 20, 20, 0xffffffff);
            ItemStack stack = inv.getItem(i);
            g.renderItem(stack, x, y);
            g.renderItemDecorations(font, stack, x, y);
        }
    }

    /** Host entry: saves renderFrame() as a PNG. */
    public void saveScreenshot(Path file) {
        try {
            if (file.toAbsolutePath().getParent() != null) Files.createDirectories(file.toAbsolutePath().getParent());
            ImageIO.write(renderFrame(), "png", file.toFile());
            System.out.println("[client] screenshot saved to " + file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Host input entries. Each first draws a frame: screens such as the pack editor lay out their click areas while rendering.
    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen == null) return;
        renderFrame();
        Screen target = screen;
        target.mouseClicked(x, y, 0);
        target.mouseReleased(x, y, 0);
        handleIncoming();
    }

    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            if (screen == null) return;
            renderFrame();
            screen.charTyped(c, 0);
            handleIncoming();
        }
    }

    /** A key press: to the open screen, else to the key mappings (handled at the next client tick). */
    public void pressKey(int keyCode, int modifiers) {
        boolean shift = Screen.shiftDown;
        Screen.shiftDown |= (modifiers & InputConstants.MOD_SHIFT) != 0;
        try {
            if (screen != null) {
                renderFrame();
                screen.keyPressed(keyCode, 0, modifiers);
                handleIncoming();
            } else {
                KeyMapping.click(keyCode);
            }
        } finally {
            Screen.shiftDown = shift;
        }
    }

    /** Console helper: presses e.g. "K", "escape", "ctrl+s", then runs a client tick; false for an unknown key name. */
    public boolean pressKey(String spec) {
        int modifiers = 0, code = -1;
        for (String part : spec.toLowerCase(Locale.ROOT).split("\\+")) {
            switch (part) {
                case "ctrl", "control" -> modifiers |= InputConstants.MOD_CONTROL;
                case "shift" -> modifiers |= InputConstants.MOD_SHIFT;
                case "alt" -> modifiers |= InputConstants.MOD_ALT;
                default -> code = InputConstants.keyCode(part);
            }
        }
        if (code < 0) return false;
        pressKey(code, modifiers);
        tickClient();
        return true;
    }
}
