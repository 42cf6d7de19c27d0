// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

/**
 * Window: a real GLFW window (hidden) with an OpenGL context made current on the creating
 * thread, its framebuffer size, the GUI scale, and the keys the host holds as pressed.
 */
public final class class_1041 implements AutoCloseable {
    private final long handle;
    private final Set<Integer> keysDown = new HashSet<>();
    private int width;
    private int height;
    private int framebufferWidth;
    private int framebufferHeight;
    private double scaleFactor = 1.0;
    private int scaledWidth;
    private int scaledHeight;

    public class_1041(int width, int height, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not be initialised (is there a display? use xvfb-run)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not create a window with an OpenGL context");
        }
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(0);
        this.width = width;
        this.height = height;
        int[] fw = new int[1];
        int[] fh = new int[1];
        GLFW.glfwGetFramebufferSize(handle, fw, fh);
        framebufferWidth = fw[0] > 0 ? fw[0] : width;
        framebufferHeight = fh[0] > 0 ? fh[0] : height;
        method_15997(method_4476(0, false));
    }

    /** getHandle: the GLFW window handle. */
    public long method_4490() {
        return handle;
    }

    /** getWidth (window size). */
    public int method_4480() {
        return width;
    }

    /** getHeight (window size). */
    public int method_4507() {
        return height;
    }

    /** getFramebufferWidth. */
    public int method_4489() {
        return framebufferWidth;
    }

    /** getFramebufferHeight. */
    public int method_4506() {
        return framebufferHeight;
    }

    /** getScaledWidth: the GUI width (framebuffer width / scale, rounded up). */
    public int method_4486() {
        return scaledWidth;
    }

    /** getScaledHeight. */
    public int method_4502() {
        return scaledHeight;
    }

    /** getScaleFactor. */
    public double method_4495() {
        return scaleFactor;
    }

    /**
     * calculateScaleFactor: guiScale 0 is "auto", the largest scale leaving at least 320x240;
     * forceUnicode keeps the scale even.
     */
    public int method_4476(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < framebufferWidth && scale < framebufferHeight
                && framebufferWidth / (scale + 1) >= 320 && framebufferHeight / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) {
            scale++;
        }
        return scale;
    }

    /** setScaleFactor: recomputes the scaled size. */
    public void method_15997(double scaleFactor) {
        this.scaleFactor = scaleFactor;
        int w = (int) (framebufferWidth / scaleFactor);
        int h = (int) (framebufferHeight / scaleFactor);
        scaledWidth = framebufferWidth / scaleFactor > w ? w + 1 : w;
        scaledHeight = framebufferHeight / scaleFactor > h ? h + 1 : h;
    }

    /** Resizes the window and its framebuffer (the stand-in's window is hidden: 1:1 pixels). */
    public void resize(int width, int height) {
        GLFW.glfwSetWindowSize(handle, width, height);
        this.width = width;
        this.height = height;
        // The framebuffer is set equal to the window size, unlike Minecraft, where GLFW reports it
        // and it may differ on high-DPI displays.
        framebufferWidth = width;
        framebufferHeight = height;
        method_15997(scaleFactor);
    }

    /** Whether the host holds this GLFW key as pressed. */
    public boolean isKeyDown(int key) {
        // No keyboard is read here; in Minecraft key state comes from GLFW.
        return keysDown.contains(key);
    }

    /** Records a key press or release received by the host. */
    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }

    /** swapBuffers: shows the frame and polls window events. */
    public void method_15998() {
        GLFW.glfwSwapBuffers(handle);
        GLFW.glfwPollEvents();
    }

    @Override
    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
