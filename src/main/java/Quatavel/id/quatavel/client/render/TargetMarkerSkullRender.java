/*
 * Draws a camera-facing marker over a living target for one world-render frame. It picks one of
 * three skull images from the target's health fraction and draws it as a tinted square. It then
 * draws a larger glow square at the same anchor, whose size and opacity grow as health falls. Both
 * squares use additive blending with depth testing and depth writes off, so the marker draws over
 * anything in front of it. render changes that state itself and restores it before returning, and
 * resolveGlowTexture supplies the glow image.
 */
package Quatavel.id.quatavel.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;

/**
 * World-space skull billboard drawn above a target, with a health-dependent skull texture and glow.
 */
@Environment(EnvType.CLIENT)
public final class TargetMarkerSkullRender {
    public static final class_2960 SKULL_0 = class_2960.method_60655("quatavel", "textures/target_marker_skull_0.png");
    public static final class_2960 SKULL_1 = class_2960.method_60655("quatavel", "textures/target_marker_skull_1.png");
    public static final class_2960 SKULL_2 = class_2960.method_60655("quatavel", "textures/target_marker_skull_2.png");
    public static final class_2960 SKULL_GLOW = class_2960.method_60655("quatavel", "textures/target_marker_skull_glow.png");
    private static final class_2960 FALLBACK_GLOW = class_2960.method_60655("quatavel", "textures/texturex/glow.png");

    private TargetMarkerSkullRender() {}

    /**
     * @param anchorHeightFactor multiplier applied to the target's height to place the marker
     */
    public static void render(WorldRenderContext context, class_310 client, class_1309 target,
            float tickDelta, double anchorHeightFactor, int baseArgb, float alphaMul,
            float skullWorldSize) {
        class_4587 ms = context.matrixStack();
        // Without a matrix stack nothing is drawn, and no render state has been changed yet.
        if (ms == null) return;
        class_243 lerped = target.method_30950(tickDelta);
        class_243 camPos = context.camera().method_19326();
        float maxHp = target.method_6063();
        // A target reporting a max health of zero or nearly zero is treated as having max 1, so
        // the division cannot blow up; the clamp then keeps the fraction in 0..1, e.g. health 5
        // with max 0 gives 5/1, clamped to 1.
        if (maxHp <= 0.001f) maxHp = 1f;
        float hpPercent = class_3532.method_15363(target.method_6032() / maxHp, 0f, 1f);
        double entX = lerped.field_1352 - camPos.field_1352;
        // Positions are offsets from the camera, and the marker sits anchorHeightFactor target
        // heights above the interpolated position, e.g. a 1.8-tall target with factor 1.2 puts it
        // 2.16 up.
        double entY = lerped.field_1351 - camPos.field_1351 + target.method_17682() * anchorHeightFactor;
        double entZ = lerped.field_1350 - camPos.field_1350;
        // Health above 60% uses SKULL_0, above 30% SKULL_1, otherwise SKULL_2; the tests are
        // strict, so exactly 0.60 gets SKULL_1 and exactly 0.30 gets SKULL_2.
        class_2960 skullTex = hpPercent > 0.60f ? SKULL_0 : (hpPercent > 0.30f ? SKULL_1 : SKULL_2);
        // If the chosen skull image is not found, the whole marker, glow included, is skipped;
        // this happens before any render state is touched, so nothing needs restoring.
        if (client.method_1478().method_14486(skullTex).isEmpty())
            return;
        // Only the alpha byte is scaled by alphaMul and clamped to 0..255, e.g. alpha 200 with
        // alphaMul 0.5 gives 100, while alphaMul 2 would give 400, clamped to 255.
        int baseA = Math.round(class_3532.method_15363((baseArgb >>> 24 & 255) * alphaMul, 0f, 255f));
        int r = baseArgb >> 16 & 255, g = baseArgb >> 8 & 255, b = baseArgb & 255;
        int skullArgb = baseA << 24 | r << 16 | g << 8 | b;
        float fr = r / 255f, fg = g / 255f, fb = b / 255f, fa = baseA / 255f;
        Quaternionf camRot = context.camera().method_23767();
        // With depth test and depth writes off, the marker draws over whatever lies between it and
        // the camera and hides nothing drawn later; with culling off, the square shows from either
        // side. All of this is undone at the end.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Source alpha by one, so the skull and glow add light rather than cover
        // what is behind.
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        RenderSystem.disableCull();
        float half = skullWorldSize * 0.5f;

        ms.method_22903();
        ms.method_22904(entX, entY, entZ);
        // Applying the camera rotation turns the square to face the viewer, centred on the anchor.
        ms.method_22907(camRot);
        Matrix4f m = ms.method_23760().method_23761();
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, skullTex);
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27382,
                class_290.field_1575);
        // Corners run from bottom-left round to top-left; v is 1 on the bottom edge and 0 on the
        // top, so the image stands upright.
        buf.method_22918(m, -half, -half, 0f).method_22913(0f, 1f).method_22915(fr, fg, fb, fa);
        buf.method_22918(m, half, -half, 0f).method_22913(1f, 1f).method_22915(fr, fg, fb, fa);
        buf.method_22918(m, half, half, 0f).method_22913(1f, 0f).method_22915(fr, fg, fb, fa);
        buf.method_22918(m, -half, half, 0f).method_22913(0f, 0f).method_22915(fr, fg, fb, fa);
        class_286.method_43433(buf.method_60800());
        // Restoring here lets the glow start again from the caller's transform.
        ms.method_22909();

        class_2960 glowTex = resolveGlowTexture(client);
        if (glowTex != null) {
            // As health falls from full to none, the glow grows from 1.5 to 2 times the skull's
            // half-size and its alpha from 100 to 150 times alphaMul, regardless of the base
            // alpha, e.g. 50% health gives 1.75 and 125 at alphaMul 1.
            float glowMul = 1.5f + (1f - hpPercent) * 0.5f;
            float glowHalf = half * glowMul;
            int glowA = class_3532.method_15340((int) (alphaMul * (100f + (1f - hpPercent) * 50f)), 0, 255);
            // The glow reuses the skull tint's RGB; only its alpha differs.
            int glowRgb = skullArgb & 0xFFFFFF;
            int glowArgb = glowA << 24 | glowRgb;
            float gr = (glowArgb >> 16 & 255) / 255f, gg = (glowArgb >> 8 & 255) / 255f,
                    gb = (glowArgb & 255) / 255f, ga = (glowArgb >>> 24 & 255) / 255f;
            ms.method_22903();
            ms.method_22904(entX, entY, entZ);
            ms.method_22907(camRot);
            Matrix4f gm = ms.method_23760().method_23761();
            // The shader set for the skull is still active, so only the texture is swapped.
            RenderSystem.setShaderTexture(0, glowTex);
            class_287 glowBuf = class_289.method_1348().method_60827(class_293.class_5596.field_27382,
                    class_290.field_1575);
            glowBuf.method_22918(gm, -glowHalf, -glowHalf, 0f).method_22913(0f, 1f).method_22915(gr, gg, gb, ga);
            glowBuf.method_22918(gm, glowHalf, -glowHalf, 0f).method_22913(1f, 1f).method_22915(gr, gg, gb, ga);
            glowBuf.method_22918(gm, glowHalf, glowHalf, 0f).method_22913(1f, 0f).method_22915(gr, gg, gb, ga);
            glowBuf.method_22918(gm, -glowHalf, glowHalf, 0f).method_22913(0f, 0f).method_22915(gr, gg, gb, ga);
            class_286.method_43433(glowBuf.method_60800());
            ms.method_22909();
        }

        // Restores cull, depth writes and depth test, then resets the blend function before
        // disabling blend, so later world rendering sees the usual state.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Prefers the dedicated glow image, then the fallback; on null, render draws the skull alone.
     */
    private static class_2960 resolveGlowTexture(class_310 client) {
        if (!client.method_1478().method_14486(SKULL_GLOW).isEmpty())
            return SKULL_GLOW;
        if (!client.method_1478().method_14486(FALLBACK_GLOW).isEmpty())
            return FALLBACK_GLOW;
        return null;
    }
}
