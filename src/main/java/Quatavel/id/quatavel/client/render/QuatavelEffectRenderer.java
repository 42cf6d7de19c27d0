/*
 * Draws one custom shader, keyed by EFFECT_KEY, in three ways: as a screen-sized quad over a given
 * texture, as a large sphere around the camera, and over a caller-filled world vertex buffer. Each
 * path sets blend, cull and depth state, binds a sampler texture, then binds the shader and pushes
 * colour, time, screen size and mode flags through applyUniforms. If the framebuffer has no size
 * or the shader cannot be bound, the draw is skipped but the state is still restored. Restoration
 * sets fixed defaults (depth test and writes on, cull on, blend off, sampler 0 cleared) rather
 * than the state in effect before the call.
 */
package Quatavel.id.quatavel.client.render;

import Quatavel.id.quatavel.client.util.render.providers.ResourceProvider;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10149;
import net.minecraft.class_10156;
import net.minecraft.class_10366;
import net.minecraft.class_278;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5944;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL30;

@Environment(EnvType.CLIENT)
public final class QuatavelEffectRenderer {
    public static final class_10156 EFFECT_KEY = new class_10156(ResourceProvider.getShaderIdentifier("hand_effect"),
            class_290.field_1575, class_10149.field_53930);

    /**
     * Projection, model-view and quad model matrices are shared static instances, so these draws
     * assume a single render thread; the projection is rebuilt only when the cached width or
     * height changes.
     */
    private static final Matrix4f orthoProj = new Matrix4f();
    private static final Matrix4f identityMat = new Matrix4f();
    private static final Matrix4f quadModel = new Matrix4f();
    private static int cachedOrthoW;
    private static int cachedOrthoH;

    private QuatavelEffectRenderer() {
    }

    /**
     * Bundles every per-draw setting; forWorld keeps mode, colour, speed and alpha but turns the
     * hand mask off and effect-only on, which every sphere and world-buffer draw uses.
     */
    @Environment(EnvType.CLIENT)
    public record EffectUniforms(int shaderMode, int colorArgb, float speed, float alpha,
                                 boolean useHandMask, boolean effectOnly) {
        public EffectUniforms forWorld() {
            return new EffectUniforms(shaderMode, colorArgb, speed, alpha, false, true);
        }
    }

    /**
     * The sampler texture is chosen before the shader is bound; false means nothing was bound, and
     * callers must then restore state themselves.
     */
    public static boolean bindEffectShader(EffectUniforms uniforms) {
        int sw = framebufferWidth();
        int sh = framebufferHeight();
        if (sw <= 0 || sh <= 0) {
            return false;
        }

        bindEffectSamplerTexture(uniforms.useHandMask());

        class_5944 shader = RenderSystem.setShader(EFFECT_KEY);
        if (shader == null) {
            return false;
        }

        applyUniforms(shader, uniforms, sw, sh);
        return true;
    }

    public static void applyUniforms(class_5944 shader, EffectUniforms u, int screenW, int screenH) {
        // Example: speed 2 at 10 s of GLFW time gives time 20; speed 0 freezes the animation.
        float time = (float) GLFW.glfwGetTime() * u.speed();
        // Only the RGB bytes are used: 0x00FF3366 gives r 1.0, g 0.2, b 0.4. The top byte is
        // ignored, baseColor alpha is fixed at 1, and transparency comes from the separate alpha
        // uniform.
        float r = ((u.colorArgb() >> 16) & 0xFF) / 255.0F;
        float g = ((u.colorArgb() >> 8) & 0xFF) / 255.0F;
        float b = (u.colorArgb() & 0xFF) / 255.0F;
        setFloat(shader, "time", time);
        setVec2(shader, "screenSize", screenW, screenH);
        setVec4(shader, "baseColor", r, g, b, 1.0F);
        setFloat(shader, "alpha", u.alpha());
        setInt(shader, "shaderMode", u.shaderMode());
        setInt(shader, "shaderOnlyMode", u.effectOnly() ? 1 : 0);
        setInt(shader, "useHandMask", u.useHandMask() ? 1 : 0);
    }

    public static void drawFullscreenHand(int textureId, EffectUniforms uniforms, int w, int h) {
        drawFullscreenEffectInternal(textureId, uniforms, w, h);
    }

    public static void drawFullscreenEffect(EffectUniforms uniforms, int w, int h) {
        bindEffectSamplerTexture(false);
        // The main framebuffer's colour texture is bound by bindEffectSamplerTexture and then
        // again, by id, inside drawFullscreenEffectInternal.
        drawFullscreenEffectInternal(class_310.method_1551().method_1522().method_30277(), uniforms, w, h);
    }

    private static void drawFullscreenEffectInternal(int textureId, EffectUniforms uniforms, int w, int h) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderTexture(0, textureId);

        class_5944 shader = RenderSystem.setShader(EFFECT_KEY);
        // Without the shader nothing is drawn, and the state is restored all the same.
        if (shader != null) {
            applyUniforms(shader, uniforms, w, h);
            withOrtho(w, h, shader, () -> drawTexturedQuad(w, h));
        }

        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    public static void drawSkybox(class_4587 matrices, EffectUniforms uniforms, float radius) {
        int sw = framebufferWidth();
        int sh = framebufferHeight();
        if (sw <= 0 || sh <= 0) {
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        // LEQUAL with depth writes off lets the sphere show only where nothing nearer was drawn,
        // without hiding anything drawn after it.
        RenderSystem.depthFunc(GL30.GL_LEQUAL);
        RenderSystem.depthMask(false);

        EffectUniforms world = uniforms.forWorld();
        if (!bindEffectShader(world)) {
            restoreSkyGl();
            return;
        }

        Matrix4f mat = matrices.method_23760().method_23761();
        // The sphere is built fresh on every call: 20 stacks by 16 slices gives 320 quads, or 1280
        // vertices.
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        emitSkySphere(builder, mat, radius, 20, 16);
        class_286.method_43433(builder.method_60800());
        restoreSkyGl();
    }

    public static void prepareWorldEffectState() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
    }

    public static void drawWorldEffectBuffer(class_287 builder, EffectUniforms uniforms) {
        if (builder == null) {
            return;
        }

        prepareWorldEffectState();
        // When binding fails, the buffer is ended unused and the world state restored.
        if (!bindEffectShader(uniforms.forWorld())) {
            // Ending the builder and closing the result releases its vertex data even though
            // nothing is drawn.
            class_9801 unused = builder.method_60794();
            if (unused != null) {
                unused.close();
            }
            restoreWorldGl();
            return;
        }

        class_286.method_43433(builder.method_60800());
        restoreWorldGl();
    }

    public static void restoreWorldGl() {
        restoreSkyGl();
    }

    /**
     * restoreWorldGl delegates here, so world and sky draws leave the same state behind.
     */
    public static void restoreSkyGl() {
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderTexture(0, 0);
    }

    private static void bindEffectSamplerTexture(boolean handMask) {
        class_310 client = class_310.method_1551();
        // Falls back to the main framebuffer when the mask is not wanted or the hand framebuffer
        // does not exist.
        if (handMask && HandShaderRenderer.handFramebuffer() != null) {
            RenderSystem.setShaderTexture(0, HandShaderRenderer.handFramebuffer().method_30277());
        } else {
            RenderSystem.setShaderTexture(0, client.method_1522().method_30277());
        }
    }

    // Emits a UV sphere as quads; u wraps around the horizon, v runs top to bottom.
    private static void emitSkySphere(class_287 builder, Matrix4f mat, float radius, int stacks, int slices) {
        int c = 0xFFFFFFFF;
        for (int i = 0; i < stacks; i++) {
            float v0 = (float) i / stacks;
            float v1 = (float) (i + 1) / stacks;
            // phi runs from 0 at the top pole to pi at the bottom, and theta makes a full turn; on
            // stack 0, phi0 is 0, so the top two corners of each quad meet at the pole (0, radius,
            // 0).
            float phi0 = (float) (Math.PI * v0);
            float phi1 = (float) (Math.PI * v1);
            for (int j = 0; j < slices; j++) {
                float u0 = (float) j / slices;
                float u1 = (float) (j + 1) / slices;
                float th0 = (float) (u0 * Math.PI * 2.0D);
                float th1 = (float) (u1 * Math.PI * 2.0D);
                float x00 = radius * (float) (Math.sin(phi0) * Math.cos(th0));
                float y00 = radius * (float) Math.cos(phi0);
                float z00 = radius * (float) (Math.sin(phi0) * Math.sin(th0));
                float x10 = radius * (float) (Math.sin(phi1) * Math.cos(th0));
                float y10 = radius * (float) Math.cos(phi1);
                float z10 = radius * (float) (Math.sin(phi1) * Math.sin(th0));
                float x11 = radius * (float) (Math.sin(phi1) * Math.cos(th1));
                float y11 = radius * (float) Math.cos(phi1);
                float z11 = radius * (float) (Math.sin(phi1) * Math.sin(th1));
                float x01 = radius * (float) (Math.sin(phi0) * Math.cos(th1));
                float y01 = radius * (float) Math.cos(phi0);
                float z01 = radius * (float) (Math.sin(phi0) * Math.sin(th1));
                // The corners go top-left, bottom-left, bottom-right, top-right, in the same
                // winding as drawTexturedQuad. Culling is turned off before either draw.
                builder.method_22918(mat, x00, y00, z00).method_22913(u0, v0).method_39415(c);
                builder.method_22918(mat, x10, y10, z10).method_22913(u0, v1).method_39415(c);
                builder.method_22918(mat, x11, y11, z11).method_22913(u1, v1).method_39415(c);
                builder.method_22918(mat, x01, y01, z01).method_22913(u1, v0).method_39415(c);
            }
        }
    }

    private static void drawTexturedQuad(int w, int h) {
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        int col = 0xFFFFFFFF;
        // Corners are in pixels with the origin at the top left, and each takes the matching
        // texture corner, so (w, h) samples uv (1, 1).
        builder.method_22918(quadModel, 0.0F, 0.0F, 0.0F).method_22913(0.0F, 0.0F).method_39415(col);
        builder.method_22918(quadModel, 0.0F, h, 0.0F).method_22913(0.0F, 1.0F).method_39415(col);
        builder.method_22918(quadModel, w, h, 0.0F).method_22913(1.0F, 1.0F).method_39415(col);
        builder.method_22918(quadModel, w, 0.0F, 0.0F).method_22913(1.0F, 0.0F).method_39415(col);
        class_286.method_43433(builder.method_60800());
    }

    private static void withOrtho(int w, int h, class_5944 shader, Runnable draw) {
        if (w != cachedOrthoW || h != cachedOrthoH) {
            cachedOrthoW = w;
            cachedOrthoH = h;
            // Top is 0 and bottom is h, so y grows downward to match the pixel corners of
            // drawTexturedQuad.
            orthoProj.identity().ortho(0.0F, w, h, 0.0F, -1000.0F, 3000.0F);
        }

        // The matrices are written straight into the shader's uniforms as well as into
        // RenderSystem; a uniform the shader lacks is skipped.
        class_278 mv = shader.method_35785("ModelViewMat");
        if (mv != null) {
            mv.method_1250(identityMat);
        }
        class_278 projU = shader.method_35785("ProjMat");
        if (projU != null) {
            projU.method_1250(orthoProj);
        }

        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(orthoProj, class_10366.field_54954);
        try {
            draw.run();
        } finally {
            RenderSystem.restoreProjectionMatrix();
        }
    }

    private static int framebufferWidth() {
        return class_310.method_1551().method_1522().field_1482;
    }

    private static int framebufferHeight() {
        return class_310.method_1551().method_1522().field_1481;
    }

    /**
     * Each setter silently skips a uniform name the shader does not declare, so a shader without,
     * for example, "time" still draws.
     */
    private static void setFloat(class_5944 shader, String name, float value) {
        class_278 uniform = shader.method_35785(name);
        if (uniform != null) {
            uniform.method_1251(value);
        }
    }

    private static void setInt(class_5944 shader, String name, int value) {
        class_278 uniform = shader.method_35785(name);
        if (uniform != null) {
            uniform.method_35649(value);
        }
    }

    private static void setVec2(class_5944 shader, String name, float x, float y) {
        class_278 uniform = shader.method_35785(name);
        if (uniform != null) {
            uniform.method_1255(x, y);
        }
    }

    private static void setVec4(class_5944 shader, String name, float x, float y, float z, float w) {
        class_278 uniform = shader.method_35785(name);
        if (uniform != null) {
            uniform.method_35657(x, y, z, w);
        }
    }
}
