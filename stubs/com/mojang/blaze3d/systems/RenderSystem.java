// Stand-in for the Minecraft host (Blaze3D); keeps state only, renders nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10156;
import net.minecraft.class_10366;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

/**
 * Render state of the host: current shader program, shader textures and color, projection
 * matrix, and the GL switches (kept in {@link GlStateManager}). Nothing reaches the GPU.
 */
public class RenderSystem {
    private static final Map<class_10156, class_5944> PROGRAMS = new HashMap<>();
    private static final int[] shaderTextures = new int[12];
    private static final float[] shaderColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static final Matrix4f savedProjectionMatrix = new Matrix4f();
    private static class_10366 projectionType = class_10366.field_54953;
    private static class_10366 savedProjectionType = class_10366.field_54953;
    private static class_5944 shader;
    private static Thread renderThread;

    /** Marks the calling thread as the render thread (the host does this when the window opens). */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static void assertOnRenderThread() {
        if (renderThread != null && Thread.currentThread() != renderThread) {
            throw new IllegalStateException("Rendersystem called from wrong thread");
        }
    }

    /**
     * Makes the program for {@code key} current and returns it; null when its files are missing.
     * Programs are loaded once per key.
     */
    public static class_5944 setShader(class_10156 key) {
        shader = key == null ? null : PROGRAMS.computeIfAbsent(key, class_5944::load);
        return shader;
    }

    public static class_5944 getShader() {
        return shader;
    }

    /** Binds a texture to a sampler unit by GL id. */
    public static void setShaderTexture(int unit, int glId) {
        if (unit >= 0 && unit < shaderTextures.length) {
            shaderTextures[unit] = glId;
        }
    }

    /** Binds a texture by id, loading it through the client's texture manager. */
    public static void setShaderTexture(int unit, class_2960 id) {
        class_310 client = class_310.method_1551();
        setShaderTexture(unit, client == null ? 0 : client.method_1531().method_4619(id).method_4624());
    }

    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void setProjectionMatrix(Matrix4f matrix, class_10366 type) {
        projectionMatrix.set(matrix);
        projectionType = type;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static class_10366 getProjectionType() {
        return projectionType;
    }

    public static void backupProjectionMatrix() {
        savedProjectionMatrix.set(projectionMatrix);
        savedProjectionType = projectionType;
    }

    public static void restoreProjectionMatrix() {
        projectionMatrix.set(savedProjectionMatrix);
        projectionType = savedProjectionType;
    }

    /**
     * This and the other GL switches below skip the render-thread check that the host's
     * RenderSystem makes.
     */
    public static void enableBlend() {
        GlStateManager._enableBlend();
    }

    public static void disableBlend() {
        GlStateManager._disableBlend();
    }

    /** Vanilla's default: SRC_ALPHA, ONE_MINUS_SRC_ALPHA for color, ONE, ZERO for alpha. */
    public static void defaultBlendFunc() {
        GlStateManager._blendFuncSeparate(770, 771, 1, 0);
    }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
        blendFunc(src.field_22545, dst.field_22528);
    }

    public static void blendFunc(int src, int dst) {
        GlStateManager._blendFuncSeparate(src, dst, src, dst);
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcRgb, GlStateManager.class_4534 dstRgb,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
        GlStateManager._blendFuncSeparate(srcRgb.field_22545, dstRgb.field_22528, srcAlpha.field_22545, dstAlpha.field_22528);
    }

    public static void enableDepthTest() {
        GlStateManager._enableDepthTest();
    }

    public static void disableDepthTest() {
        GlStateManager._disableDepthTest();
    }

    public static void depthMask(boolean mask) {
        GlStateManager._depthMask(mask);
    }

    public static void depthFunc(int func) {
        GlStateManager._depthFunc(func);
    }

    public static void enableCull() {
        GlStateManager._enableCull();
    }

    public static void disableCull() {
        GlStateManager._disableCull();
    }

    public static void enablePolygonOffset() {
        GlStateManager._enablePolygonOffset();
    }

    public static void disablePolygonOffset() {
        GlStateManager._disablePolygonOffset();
    }

    public static void polygonOffset(float factor, float units) {
        GlStateManager._polygonOffset(factor, units);
    }

    public static void lineWidth(float width) {
        GlStateManager.lineWidth = width;
    }

    public static void clearColor(float r, float g, float b, float a) {
        GlStateManager._clearColor(r, g, b, a);
    }

    public static void clear(int mask) {
        GlStateManager._clear(mask);
    }
}
