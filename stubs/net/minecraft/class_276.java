// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

/** Framebuffer: size, color attachment and whether it is the current write target. No GL objects. */
public abstract class class_276 {
    private static class_276 writeTarget;

    /** Texture width and height. */
    public int field_1482;
    public int field_1481;
    private final boolean useDepth;
    private final int colorAttachment;

    protected class_276(boolean useDepth) {
        this.useDepth = useDepth;
        this.colorAttachment = GlStateManager._genTexture();
    }

    /** The framebuffer drawing currently goes to (null before any was bound). */
    public static class_276 getWriteTarget() {
        return writeTarget;
    }

    public boolean hasDepth() {
        return useDepth;
    }

    /** Resizes the attachments. */
    public void method_1234(int width, int height) {
        this.field_1482 = width;
        this.field_1481 = height;
    }

    /** Makes this the write target (the viewport flag only matters on a real GPU). */
    public void method_1235(boolean setViewport) {
        writeTarget = this;
    }

    /**
     * Draws this framebuffer's color texture as one screen quad into the current write target
     * (counted like any other draw: 4 vertices, 1 draw).
     */
    public void method_1237(int width, int height) {
        RenderSystem.setShaderTexture(0, colorAttachment);
        class_287 quad = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        quad.method_22912(0.0f, 0.0f, 0.0f).method_22913(0.0f, 0.0f);
        quad.method_22912(width, 0.0f, 0.0f).method_22913(1.0f, 0.0f);
        quad.method_22912(width, height, 0.0f).method_22913(1.0f, 1.0f);
        quad.method_22912(0.0f, height, 0.0f).method_22913(0.0f, 1.0f);
        class_286.method_43433(quad.method_60800());
    }

    /** The color attachment's texture name. */
    public int method_30277() {
        return colorAttachment;
    }
}
