// Stand-in for the game's GuiGraphics: fills (alpha-blended), text, scissor, and plain item squares drawn into a headless BufferedImage.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final AffineTransform base;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image) { this(image, 1); }

    /** Draws GUI coordinates scaled by {@code scale} into the image (a 427x240 GUI in an 854x480 image at 2). */
    public GuiGraphics(BufferedImage image, int scale) {
        this.image = image;
        this.scale = scale;
        this.g = image.createGraphics();
        g.scale(scale, scale);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.base = g.getTransform();
    }

    public PoseStack pose() { return pose; }

    private void apply() {
        g.setTransform(base);
        PoseStack.Pose p = pose.last();
        g.translate(p.tx(), p.ty());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 == 0) return;
        apply();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void renderOutline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        clip();
    }

    public void disableScissor() {
        // An unmatched disable is ignored here, while the game throws an IllegalStateException for
        // a scissor stack underflow.
        if (!scissors.isEmpty()) scissors.pop();
        clip();
    }

    private void clip() {
        g.setTransform(base);
        Rectangle r = scissors.peek();
        g.setClip(r == null ? null : new Rectangle(r.x, r.y, Math.max(0, r.width), Math.max(0, r.height)));
    }

    // Text: an RGB colour without alpha byte is opaque, as in the game; drawString without a flag draws the shadow.
    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return x;
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (dropShadow) text(font, text, x + 1, y + 1, argb, true);
        return text(font, text, x, y, argb, false) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return x;
        // Only the root style's colour is used, and getString flattens the text, so parts with
        // their own styles all draw in one colour; the game draws each part in its own style.
        TextColor own = text.getStyle().getColor();
        if (own != null) color = (color & 0xFF000000) | (own.getValue() & 0xFFFFFF);
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    private int text(Font font, String text, int x, int y, int argb, boolean shadow) {
        apply();
        g.setFont(font.awt);
        int color = argb;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '§' && i < text.length()) { // legacy formatting code: colours and reset change the pen
                char c = text.charAt(i++);
                int code = Character.digit(c, 16);
                if (code >= 0) color = (argb & 0xFF000000) | ChatFormatting.values()[code].getColor();
                else if (c == 'r' || c == 'R') color = argb;
                continue;
            }
            int shown = shadow ? (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2) : color;
            g.setColor(new Color(shown, true));
            if (!Character.isWhitespace(cp)) g.drawString(new String(Character.toChars(cp)), x, y + 8);
            x += Font.ADVANCE;
        }
        return x;
    }

    /** Items have no art here: a plain grey square. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        fill(x + 1, y + 1, x + 15, y + 15, 0xff9a9a9a);
        renderOutline(x + 1, y + 1, 14, 14, 0xff5a5a5a);
    }

    /** Stack count, then the decorators registered for the item through RegisterItemDecorationsEvent. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        }
        // No durability bar or cooldown overlay is drawn before the decorators, unlike the game.
        for (IItemDecorator decorator : RegisterItemDecorationsEvent.decorators(stack.getItem())) decorator.render(this, font, stack, x, y);
    }
}
