// Stand-in for Blaze3D's PoseStack: a stack of 2D translations that GuiGraphics applies to what it draws.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    public record Pose(double tx, double ty) {}

    private final Deque<Pose> stack = new ArrayDeque<>();
    { stack.push(new Pose(0, 0)); }

    public void pushPose() { stack.push(stack.peek()); }
    public void popPose() { stack.pop(); }
    public Pose last() { return stack.peek(); }

    /**
     * z is ignored here, unlike Blaze3D's PoseStack, which translates along z too.
     */
    public void translate(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx + x, p.ty + y));
    }
}
