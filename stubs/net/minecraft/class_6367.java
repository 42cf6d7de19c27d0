// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** SimpleFramebuffer: a framebuffer created at a given size. */
public class class_6367 extends class_276 {
    public class_6367(int width, int height, boolean useDepth) {
        super(useDepth);
        method_1234(width, height);
    }
}
