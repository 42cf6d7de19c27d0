// Stand-in for the Minecraft host (Blaze3D); keeps state only, renders nothing.
package com.mojang.blaze3d.platform;

/**
 * The GL state the host would send to the driver, kept as plain fields. Nothing is drawn.
 */
public class GlStateManager {
    public static boolean blend;
    public static int blendSrcRgb = 1;
    public static int blendDstRgb;
    public static int blendSrcAlpha = 1;
    public static int blendDstAlpha;
    public static boolean depthTest;
    public static boolean depthMask = true;
    public static int depthFunc = 513;
    public static boolean cull = true;
    public static boolean polygonOffset;
    public static float polygonOffsetFactor;
    public static float polygonOffsetUnits;
    public static float lineWidth = 1.0f;
    public static final float[] clearColor = new float[4];
    /** The last clear mask (GL_COLOR_BUFFER_BIT 16384 | GL_DEPTH_BUFFER_BIT 256) and how many clears. */
    public static int lastClearMask;
    public static long clearCount;
    private static int nextTextureId = 1;

    public static void _enableBlend() {
        blend = true;
    }

    public static void _disableBlend() {
        blend = false;
    }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendSrcRgb = srcRgb;
        blendDstRgb = dstRgb;
        blendSrcAlpha = srcAlpha;
        blendDstAlpha = dstAlpha;
    }

    public static void _enableDepthTest() {
        depthTest = true;
    }

    public static void _disableDepthTest() {
        depthTest = false;
    }

    public static void _depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void _depthFunc(int func) {
        depthFunc = func;
    }

    public static void _enableCull() {
        cull = true;
    }

    public static void _disableCull() {
        cull = false;
    }

    public static void _enablePolygonOffset() {
        polygonOffset = true;
    }

    public static void _disablePolygonOffset() {
        polygonOffset = false;
    }

    public static void _polygonOffset(float factor, float units) {
        polygonOffsetFactor = factor;
        polygonOffsetUnits = units;
    }

    public static void _clearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public static void _clear(int mask) {
        lastClearMask = mask;
        clearCount++;
    }

    /** Hands out a new texture name; no GL object is created. */
    public static synchronized int _genTexture() {
        return nextTextureId++;
    }

    /** Source blend factor (GL constant in {@link #field_22545}). */
    public enum class_4535 {
        /**
         * Only ONE and SRC_ALPHA are defined here; the host's source factor enum has more, ZERO
         * among them.
         */
        ONE(1),
        SRC_ALPHA(770);

        public final int field_22545;

        class_4535(int value) {
            this.field_22545 = value;
        }
    }

    /** Destination blend factor (GL constant in {@link #field_22528}). */
    public enum class_4534 {
        /**
         * Only three of the host's destination factors are defined here.
         */
        ONE(1),
        ONE_MINUS_SRC_ALPHA(771),
        ZERO(0);

        public final int field_22528;

        class_4534(int value) {
            this.field_22528 = value;
        }
    }
}
