// Stand-in for Blaze3D's PoseStack: a stack of 2D translate/scale states that GuiGraphics applies to what it draws.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    public record Pose(double tx, double ty, double sx, double sy) {}

    private final Deque<Pose> stack = new ArrayDeque<>();
    { stack.push(new Pose(0, 0, 1, 1)); }

    public void pushPose() { stack.push(stack.peek()); }
    public void popPose() { if (stack.size() > 1) stack.pop(); }
    public Pose last() { return stack.peek(); }

    public void translate(double x, double y, double z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx + x * p.sx, p.ty + y * p.sy, p.sx, p.sy));
    }
    public void translate(float x, float y, float z) { translate((double) x, y, z); }
}
