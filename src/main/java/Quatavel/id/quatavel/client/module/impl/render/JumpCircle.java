/*
 * Draws expanding rings on the ground wherever the player leaves the ground. On each client tick
 * onClientTick watches the player's ground flag, records a JumpPulse with the take-off position
 * and wall-clock time on each grounded-to-airborne edge, and drops pulses older than the lifetime.
 * onWorldRender reads the same pulses list each frame, turns each pulse's age into a 0..1 progress
 * and hands it to the draw routine for the chosen style. Flat draws a textured square with an
 * optional glow square behind it, while the other five styles build colored vertex bands around
 * the center; sizes and colors are re-read from the settings every frame, so changes apply to
 * pulses already in flight.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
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

@Environment(EnvType.CLIENT)
public class JumpCircle extends Quatavel.id.quatavel.client.module.Module {
    /**
     * Holds one pulse: the position captured at take-off and the System.currentTimeMillis stamp
     * that every age and progress calculation subtracts from.
     */
    @Environment(EnvType.CLIENT)
    private record JumpPulse(class_243 position, long spawnTime) {
    }

    /**
     * These ids are looked up via method_1478().method_14486 before use; an empty result skips the
     * Flat style or its glow instead of drawing.
     */
    private static final class_2960 CIRCLE_TEXTURE =
        class_2960.method_60655("quatavel", "textures/texturex/circle.png");
    private static final class_2960 CIRCLE_TEXTURE_ALT =
        class_2960.method_60655("quatavel", "textures/texturex/circle2.png");
    private static final class_2960 GLOW_TEXTURE =
        class_2960.method_60655("quatavel", "textures/texturex/glow.png");
    /**
     * Selects which branch of onWorldRender runs; the strings must match the literals compared
     * there, and a value matching none of them draws nothing.
     */
    private final ModeSetting style = addSetting(new ModeSetting("Style", this, "Flat", "Flat", "Disc", "Rich", "Rim", "Celka", "Meteor"));
    /**
     * Every style except Celka sizes itself from radius and expansion, so with defaults the full
     * size is 1.0 + 1.6 = 2.6 units.
     */
    private final NumberSetting radius = addSetting(new NumberSetting("Radius", this, 1.0, 0.05, 2.5, 0.1));
    private final NumberSetting expansion = addSetting(new NumberSetting("Expansion", this, 1.6, 0.1, 4.0, 0.1));
    /**
     * Read only by drawCelkaPulse, where they replace radius and expansion.
     */
    private final NumberSetting celkaSize = addSetting(new NumberSetting("Celka size", this, 1.0, 0.1, 10.0, 0.1));
    private final NumberSetting celkaScale = addSetting(new NumberSetting("Celka scale", this, 0.3, 0.01, 10.0, 0.01));
    private final NumberSetting celkaSpeed = addSetting(new NumberSetting("Celka speed", this, 1.0, 0.1, 5.0, 0.1));
    /**
     * Read only by drawMeteorPulse to scale how far its rings travel within the lifetime.
     */
    private final NumberSetting meteorSpeed = addSetting(new NumberSetting("Meteor speed", this, 1.0, 0.2, 3.0, 0.05));
    /**
     * Fraction of the outer radius covered by the Rim band; drawRimPulse bounds it again to
     * 0.05..0.98.
     */
    private final NumberSetting rimBand = addSetting(new NumberSetting("Rim band", this, 0.38, 0.08, 0.92, 0.02));
    /**
     * Seconds a pulse lives; getLifeMs converts it to milliseconds for both pruning and progress.
     */
    private final NumberSetting lifetime = addSetting(new NumberSetting("Lifetime", this, 3.2, 0.5, 6.0, 0.1));
    /**
     * The default -1 has all bits set, an opaque white ARGB color; every style passes it through
     * ThemeAllHelper.unifyArgb before use.
     */
    private final ColorSetting color = addSetting(new ColorSetting("Color", this, -1));
    /**
     * Only affects the Flat style, through resolveCircleTexture.
     */
    private final ModeSetting textureVariant = addSetting(new ModeSetting("Texture", this, "Default", "Default", "Alt"));
    /**
     * Flat only: glowScale enlarges the glow square relative to the main one and glowStrength
     * scales its alpha.
     */
    private final BooleanSetting glowEnabled = addSetting(new BooleanSetting("Glow", this, true));
    private final NumberSetting glowScale = addSetting(new NumberSetting("Glow scale", this, 1.38, 1.05, 2.4, 0.05));
    private final NumberSetting glowStrength = addSetting(new NumberSetting("Glow strength", this, 0.55, 0.1, 1.0, 0.05));
    /**
     * Written by onClientTick and read by onWorldRender; pulses are appended in spawn order and
     * removed once older than getLifeMs.
     */
    private final List<JumpPulse> pulses = new ArrayList<>();
    /**
     * Ground flag from the previous tick, compared with the current one to find the
     * grounded-to-airborne edge.
     */
    private boolean wasOnGround = true;

    public JumpCircle() {
        super("JumpCircle", "Flat / Disc / Rich / Rim / Celka / Meteor", Category.RENDER, -1);
    }

    @Override
    public void onDisable() {
        // Clearing here keeps old pulses from being drawn after re-enabling, since onWorldRender
        // draws whatever the list holds until a tick prunes it.
        pulses.clear();
        wasOnGround = true;
    }

    @Override
    public void onClientTick() {
        class_310 client = class_310.method_1551();
        // Returning here also skips pruning, so pulses stay in the list until a tick with a player
        // and world runs.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        boolean onGround = client.field_1724.method_24828();
        // Only the edge from grounded to airborne spawns a pulse, so many ticks in the air add
        // just one.
        if (wasOnGround && !onGround) {
            // Flat, Rim, Rich and Meteor draw at this raised height; Disc and Celka offset further
            // downward from it.
            class_243 pos = client.field_1724.method_19538().method_1031(0.0, 0.02, 0.0);
            pulses.add(new JumpPulse(pos, System.currentTimeMillis()));
        }
        wasOnGround = onGround;

        long now = System.currentTimeMillis();
        long maxLifeMs = getLifeMs();
        // Example: with a 3.2 s lifetime a pulse stamped at 10000 ms is removed on the first tick
        // where now exceeds 13200.
        pulses.removeIf(pulse -> now - pulse.spawnTime > maxLifeMs);
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        // Returning before any render state is touched means nothing needs restoring.
        if (client == null || pulses.isEmpty()) {
            return;
        }
        boolean flat = "Flat".equals(style.get());
        class_2960 tex = resolveCircleTexture(client);
        // resolveCircleTexture already falls back to CIRCLE_TEXTURE, so this returns only when the
        // default is also absent; untextured styles skip the check.
        if (flat && client.method_1478().method_14486(tex).isEmpty()) {
            return;
        }

        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }
        class_243 cameraPos = context.camera().method_19326();
        long now = System.currentTimeMillis();

        // Blending is needed for the faded alphas, culling is off so flat geometry shows from
        // above and below, and depth writes are off so overlapping translucent pulses do not hide
        // each other; all four are restored at the end.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        matrices.method_22903();
        // Translating by the negated camera position lets every draw method pass absolute world
        // coordinates; this push pairs with the pop after the style branches.
        matrices.method_22904(-cameraPos.field_1352, -cameraPos.field_1351,
            -cameraPos.field_1350);

        if (flat) {
            RenderSystem.setShaderTexture(0, tex);
            RenderSystem.setShader(class_10142.field_53880);
            for (JumpPulse pulse : pulses) {
                // Example: lifetime 3.2 s and a pulse 1600 ms old gives progress 0.5; bounding to
                // 0..1 covers frames drawn after a pulse expires but before the next tick prunes
                // it.
                float progress = (float) (now - pulse.spawnTime) / getLifeMs();
                progress = class_3532.method_15363(progress, 0.0f, 1.0f);
                // The glow is drawn before the main quad so the circle lands on top of it.
                if (glowEnabled.isEnabled() && !client.method_1478().method_14486(GLOW_TEXTURE).isEmpty()) {
                    RenderSystem.setShaderTexture(0, GLOW_TEXTURE);
                    // Source color scaled by its alpha is added to what is already drawn, so the
                    // glow only brightens; the default function is restored before the main quad.
                    RenderSystem.blendFuncSeparate(
                        GlStateManager.class_4535.SRC_ALPHA,
                        GlStateManager.class_4534.ONE,
                        GlStateManager.class_4535.ONE,
                        GlStateManager.class_4534.ONE);
                    drawPulseQuad(matrices, pulse.position, progress, glowScale.get().floatValue(), glowStrength.get().floatValue());
                    RenderSystem.defaultBlendFunc();
                }
                // Rebinds the circle texture because the glow pass replaced it.
                RenderSystem.setShaderTexture(0, tex);
                drawPulseQuad(matrices, pulse.position, progress, 1.0f, 1.0f);
            }
        } else {
            if ("Rim".equals(style.get())) {
                // With depth testing off the bands draw regardless of geometry in front of them;
                // it is re-enabled after the loop, and each untextured style repeats this pattern.
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(class_10142.field_53876);
                for (JumpPulse pulse : pulses) {
                    float progress = (float) (now - pulse.spawnTime) / getLifeMs();
                    progress = class_3532.method_15363(progress, 0.0f, 1.0f);
                    drawRimPulse(matrices, pulse.position, progress);
                }
                RenderSystem.enableDepthTest();
            } else if ("Disc".equals(style.get())) {
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(class_10142.field_53876);
                for (JumpPulse pulse : pulses) {
                    float progress = (float) (now - pulse.spawnTime) / getLifeMs();
                    progress = class_3532.method_15363(progress, 0.0f, 1.0f);
                    drawDiscPulse(matrices, pulse.position, progress);
                }
                RenderSystem.enableDepthTest();
            } else if ("Rich".equals(style.get())) {
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(class_10142.field_53876);
                for (JumpPulse pulse : pulses) {
                    float progress = (float) (now - pulse.spawnTime) / getLifeMs();
                    progress = class_3532.method_15363(progress, 0.0f, 1.0f);
                    drawRichDefaultPulse(matrices, pulse.position, progress);
                }
                RenderSystem.enableDepthTest();
            } else if ("Celka".equals(style.get())) {
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(class_10142.field_53876);
                for (JumpPulse pulse : pulses) {
                    float progress = (float) (now - pulse.spawnTime) / getLifeMs();
                    progress = class_3532.method_15363(progress, 0.0f, 1.0f);
                    drawCelkaPulse(matrices, pulse.position, progress);
                }
                RenderSystem.enableDepthTest();
            } else if ("Meteor".equals(style.get())) {
                RenderSystem.disableDepthTest();
                RenderSystem.setShader(class_10142.field_53876);
                for (JumpPulse pulse : pulses) {
                    float progress = (float) (now - pulse.spawnTime) / getLifeMs();
                    progress = class_3532.method_15363(progress, 0.0f, 1.0f);
                    drawMeteorPulse(matrices, pulse.position, progress);
                }
                RenderSystem.enableDepthTest();
            }
        }

        // Unwinds the setup: pops the camera translation, unbinds the texture, then restores depth
        // writes, culling and blending.
        matrices.method_22909();
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Draws a flat band opaque at outerR and fully transparent at innerR, so the ring fades inward
     * from its rim. Example with defaults at progress 0.5: eased 0.75, outerR = 1.0 + 1.6·0.75 =
     * 2.2, innerR = 2.2·(1 − 0.38) = 1.364, edge alpha round(255·0.5) = 128.
     */
    private void drawRimPulse(class_4587 matrices, class_243 center, float progress) {
        float eased = easeOut(progress);
        float outerR = (float) (radius.get().doubleValue() + expansion.get().doubleValue() * eased);
        float band = class_3532.method_15363(rimBand.get().floatValue(), 0.05f, 0.98f);
        float innerR = outerR * (1.0f - band);
        float y = (float) center.field_1351;
        float lifeFade = 1.0f - progress;
        // Only the RGB of the theme color is kept; alpha comes solely from lifeFade, so the color
        // setting's own alpha has no effect here.
        int baseRgb = ThemeAllHelper.unifyArgb(color.resolveArgb()) & 0xFFFFFF;
        int fullEdge = (Math.round(255.0f * lifeFade) << 24) | baseRgb;
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        // Stepping 4 degrees from 0 to 360 inclusive gives 91 inner/outer vertex pairs; the last
        // pair repeats the first, closing the band.
        for (int deg = 0; deg <= 360; deg += 4) {
            double rad = Math.toRadians(deg);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float ix = (float) (center.field_1352 + cos * innerR);
            float iz = (float) (center.field_1350 + sin * innerR);
            float ox = (float) (center.field_1352 + cos * outerR);
            float oz = (float) (center.field_1350 + sin * outerR);
            buffer.method_22918(mat, ix, y, iz).method_39415(applyAlpha(fullEdge, 0.0f));
            buffer.method_22918(mat, ox, y, oz).method_39415(fullEdge);
        }
        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Draws a band whose outer edge stays at full size while the inner edge grows from the center
     * out to it, with the disc sinking up to 0.5 below the take-off point; progress is used
     * linearly, without easeOut.
     */
    private void drawDiscPulse(class_4587 matrices, class_243 center, float progress) {
        float k = class_3532.method_15363(progress, 0.0f, 1.0f);
        float fade = 1.0f - k;
        double x = center.field_1352;
        double y = center.field_1351 - k * 0.5;
        double z = center.field_1350;
        // Outer radius is fixed at full size, 1.0 + 1.6 = 2.6 with defaults, and innerR reaches it
        // at progress 1.
        float scale = (float) (radius.get().doubleValue() + expansion.get().doubleValue());
        float innerR = k * scale;
        float outerR = scale;
        int base = ThemeAllHelper.unifyArgb(color.resolveArgb());
        // innerA scales the base color's own alpha through applyAlpha, starting at 20% of it.
        float innerA = 0.20f * fade;
        float outerA = 0.01f * fade;
        int cInner = applyAlpha(base, innerA);
        // The outer edge is white rather than the theme color, at 1% alpha: round(255·0.01) = 3 at
        // the start, falling with fade.
        int cOuter = applyAlpha(-1, outerA);
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        for (int i = 0; i <= 360; i += 5) {
            double ri = Math.toRadians(i);
            // Inner vertices advance at four times the angle, so over one loop the inner edge
            // circles four times while the outer circles once, twisting the band.
            double ri4 = Math.toRadians(i * 4);
            float ix = (float) (x + Math.cos(ri4) * innerR);
            float iz = (float) (z + Math.sin(ri4) * innerR);
            float iy = (float) y;
            float ox = (float) (x + Math.cos(ri) * outerR);
            float oz = (float) (z + Math.sin(ri) * outerR);
            // Outer edge height swings by sin(8k)·0.5, about one and a quarter oscillations over
            // the life.
            float oy = (float) (y + Math.sin(k * 8.0) * 0.5);
            buffer.method_22918(mat, ix, iy, iz).method_39415(cInner);
            buffer.method_22918(mat, ox, oy, oz).method_39415(cOuter);
        }
        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Draws a band between two radii moving at different rates: startR runs from 0 to maxR while
     * endR runs from maxR/3 to 2·maxR/3, so the edges cross halfway. With defaults maxR is 2.6: at
     * k = 0 startR 0 and endR ≈ 0.867; at k = 0.5 both are 1.3; at k = 1 startR 2.6 and endR ≈
     * 1.733.
     */
    private void drawRichDefaultPulse(class_4587 matrices, class_243 center, float progress) {
        float k = class_3532.method_15363(progress, 0.0f, 1.0f);
        float fade = 1.0f - k;
        double x = center.field_1352;
        double y = center.field_1351;
        double z = center.field_1350;
        float maxR = (float) (radius.get().doubleValue() + expansion.get().doubleValue());
        float startR = k * 1.5f * (maxR / 1.5f);
        float endR = (k * 0.5f + 0.5f) * (maxR / 1.5f);
        int base = ThemeAllHelper.unifyArgb(color.resolveArgb());
        int r = base >> 16 & 255;
        int g = base >> 8 & 255;
        int b = base & 255;
        float innerA = 0.7f * fade;
        float outerA = 0.01f * fade;
        // Alpha is rebuilt from fade alone, dropping the setting's alpha: the bright edge starts
        // at round(255·0.7) = 179 and the faint edge at 3.
        int cInner = (Math.round(255.0f * innerA) << 24) | r << 16 | g << 8 | b;
        int cOuter = (Math.round(255.0f * outerA) << 24) | r << 16 | g << 8 | b;
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        for (int i = 0; i <= 360; i += 5) {
            double ri = Math.toRadians(i);
            float cos = (float) Math.cos(ri);
            float sin = (float) Math.sin(ri);
            float ix = (float) (x + cos * startR);
            float iz = (float) (z + sin * startR);
            float ox = (float) (x + cos * endR);
            float oz = (float) (z + sin * endR);
            float fy = (float) y;
            buffer.method_22918(mat, ix, fy, iz).method_39415(cInner);
            buffer.method_22918(mat, ox, fy, oz).method_39415(cOuter);
        }
        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Draws two bands sharing a bright line at radius start, one spreading outward to end and one
     * inward to end2, both fading to near-black, near-transparent edges. With defaults (size 1,
     * scale 0.3, speed 1) progress 0 gives start 0.3, end 0.6, end2 0.02, and progress 0.5 gives
     * start 0.8, end 1.1, end2 0.5.
     */
    private void drawCelkaPulse(class_4587 matrices, class_243 center, float progress) {
        float speed = celkaSpeed.get().floatValue();
        float size = celkaSize.get().floatValue();
        float scale = celkaScale.get().floatValue();
        // Speed multiplies only the growth; fade still follows raw progress, so a speed above 1
        // makes the ring travel further within the same lifetime.
        float k = progress * speed;
        float start = k * size + scale;
        float end = start + scale;
        // The 0.02 floor keeps the inner edge off the exact center at the start, where start −
        // scale equals k·size = 0.
        float end2 = Math.max(0.02f, start - scale);
        float fade = 1.0f - progress;
        int baseArgb = ThemeAllHelper.unifyArgb(color.resolveArgb());
        float rf = (baseArgb >> 16 & 255) / 255.0f;
        float gf = (baseArgb >> 8 & 255) / 255.0f;
        float bf = (baseArgb & 255) / 255.0f;
        float aMain = 0.7f * fade;
        float aDim = 0.01f * fade;
        double x = center.field_1352;
        // The ring sits 0.305 below the captured point.
        double y = center.field_1351 - 0.305;
        double z = center.field_1350;
        int cInner = argbFloats(rf, gf, bf, aMain);
        // Edge color is the base RGB at 1%, nearly black, with 1% of the fading alpha; argbFloats
        // packs both colors.
        int cOuterWide = argbFloats(rf * 0.01f, gf * 0.01f, bf * 0.01f, aDim);
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buf1 = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        for (int i = 0; i <= 360; i += 5) {
            double rad = Math.toRadians(i);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float xIn = (float) (x + cos * start);
            float zIn = (float) (z + sin * start);
            float xOut = (float) (x + cos * end);
            float zOut = (float) (z + sin * end);
            buf1.method_22918(mat, xIn, (float) y, zIn).method_39415(cInner);
            buf1.method_22918(mat, xOut, (float) y, zOut).method_39415(cOuterWide);
        }
        class_286.method_43433(buf1.method_60800());
        class_287 buf2 = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        for (int i = 0; i <= 360; i += 5) {
            double rad = Math.toRadians(i);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            float xIn = (float) (x + cos * start);
            float zIn = (float) (z + sin * start);
            float xIn2 = (float) (x + cos * end2);
            float zIn2 = (float) (z + sin * end2);
            buf2.method_22918(mat, xIn, (float) y, zIn).method_39415(cInner);
            buf2.method_22918(mat, xIn2, (float) y, zIn2).method_39415(cOuterWide);
        }
        class_286.method_43433(buf2.method_60800());
    }

    /**
     * Draws two adjoining bands, outer from rWide to rMain and inner from rMain to rInner, all
     * three radii growing together with t. age maps progress onto a fixed 0..1000 scale whatever
     * the lifetime, so the alpha ramps below cut off at the same fraction of life for any
     * lifetime.
     */
    private void drawMeteorPulse(class_4587 matrices, class_243 center, float progress) {
        float spd = meteorSpeed.get().floatValue();
        float age = progress * 1000.0f;
        // At full progress and speed 1, t = 1000/1100 ≈ 0.91, so rMain stops just short of radius
        // plus expansion; a speed of 1.1 or more reaches or passes it.
        float t = age / 1100.0f * spd;
        float fade = 1.0f - progress;
        float base = (float) (radius.get().doubleValue() + expansion.get().doubleValue());
        float rMain = t * base;
        float rWide = t * 1.55f * base;
        float rInner = t * 0.4f * base;
        double x = center.field_1352;
        double y = center.field_1351;
        double z = center.field_1350;
        // aWide and aInner reach 0 at age 280 (28% of life) and aMain at age 900. Example at
        // progress 0.5: age 500, aWide 0, aMain (0.75 − 0.417)·0.5 ≈ 0.167.
        float aWide = class_3532.method_15363(0.35f - age / 800.0f, 0.0f, 1.0f) * fade;
        float aMain = class_3532.method_15363(0.75f - age / 1200.0f, 0.0f, 1.0f) * fade;
        float aInner = class_3532.method_15363(0.35f - age / 800.0f, 0.0f, 1.0f) * fade;
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buf1 = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        for (int deg = 0; deg <= 360; deg += 4) {
            double rad = Math.toRadians(deg);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            int cWide = meteorRingColor(aWide);
            int cNarrow = meteorRingColor(aMain);
            buf1.method_22918(mat, (float) (x + cos * rWide), (float) y, (float) (z + sin * rWide)).method_39415(cWide);
            buf1.method_22918(mat, (float) (x + cos * rMain), (float) y, (float) (z + sin * rMain)).method_39415(cNarrow);
        }
        class_286.method_43433(buf1.method_60800());
        class_287 buf2 = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        for (int deg = 0; deg <= 360; deg += 4) {
            double rad = Math.toRadians(deg);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            int cOut = meteorRingColor(aMain);
            int cIn = meteorRingColor(aInner);
            buf2.method_22918(mat, (float) (x + cos * rMain), (float) y, (float) (z + sin * rMain)).method_39415(cOut);
            buf2.method_22918(mat, (float) (x + cos * rInner), (float) y, (float) (z + sin * rInner)).method_39415(cIn);
        }
        class_286.method_43433(buf2.method_60800());
    }

    /**
     * Returns the theme color with its alpha scaled by alphaMul bounded to 0..1, via applyAlpha.
     */
    private int meteorRingColor(float alphaMul) {
        int base = ThemeAllHelper.unifyArgb(color.resolveArgb());
        return applyAlpha(base, class_3532.method_15363(alphaMul, 0.0f, 1.0f));
    }

    /**
     * Packs four 0..1 channels into ARGB, bounding each first so out-of-range input cannot spill
     * into a neighbouring byte. Example: (1, 0.5, 0, 0.7) packs to alpha 179, red 255, green 128,
     * blue 0.
     */
    private static int argbFloats(float r, float g, float b, float a) {
        int ri = Math.round(class_3532.method_15363(r, 0.0f, 1.0f) * 255.0f);
        int gi = Math.round(class_3532.method_15363(g, 0.0f, 1.0f) * 255.0f);
        int bi = Math.round(class_3532.method_15363(b, 0.0f, 1.0f) * 255.0f);
        int ai = Math.round(class_3532.method_15363(a, 0.0f, 1.0f) * 255.0f);
        return (ai << 24) | (ri << 16) | (gi << 8) | bi;
    }

    /**
     * Draws one horizontal square centered on center with half-width currentRadius, mapping the
     * whole texture across it with UVs 0..1 at the corners. radiusScale and alphaMul let the glow
     * pass reuse it: at progress 0.5 with defaults the main square has half-width 2.2 and the glow
     * 2.2·1.38 ≈ 3.04, with the glow alpha at 0.5·0.55 of the color's alpha.
     */
    private void drawPulseQuad(class_4587 matrices, class_243 center, float progress,
                               float radiusScale, float alphaMul) {
        float eased = easeOut(progress);
        float currentRadius = (float) (radius.get().doubleValue() + expansion.get().doubleValue() * eased) * radiusScale;
        float lifeFade = 1.0f - progress;
        int tint = applyAlpha(ThemeAllHelper.unifyArgb(color.resolveArgb()), lifeFade * class_3532.method_15363(alphaMul, 0.0f, 1.0f));
        float x1 = (float) (center.field_1352 - currentRadius);
        float x2 = (float) (center.field_1352 + currentRadius);
        float y = (float) center.field_1351;
        float z1 = (float) (center.field_1350 - currentRadius);
        float z2 = (float) (center.field_1350 + currentRadius);
        class_287 builder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        builder.method_22918(matrices.method_23760().method_23761(), x1, y, z1).method_22913(0.0f, 0.0f).method_39415(tint);
        builder.method_22918(matrices.method_23760().method_23761(), x1, y, z2).method_22913(0.0f, 1.0f).method_39415(tint);
        builder.method_22918(matrices.method_23760().method_23761(), x2, y, z2).method_22913(1.0f, 1.0f).method_39415(tint);
        builder.method_22918(matrices.method_23760().method_23761(), x2, y, z1).method_22913(1.0f, 0.0f).method_39415(tint);
        class_286.method_43433(builder.method_60800());
    }

    /**
     * Lifetime in milliseconds, for example 3.2 s becomes 3200; the 100 ms floor keeps the
     * progress divisor positive.
     */
    private long getLifeMs() {
        return Math.max(100L, Math.round(lifetime.get().doubleValue() * 1000.0));
    }

    /**
     * Quadratic ease-out 1 − (1 − t)²: fast growth early, slowing toward the end; t = 0.5 gives
     * 0.75.
     */
    private float easeOut(float progress) {
        float t = class_3532.method_15363(progress, 0.0f, 1.0f);
        return 1.0f - (1.0f - t) * (1.0f - t);
    }

    /**
     * Scales the color's existing alpha instead of replacing it and keeps RGB; >>> reads the top
     * byte correctly for negative ints. Example: alpha 255 with 0.5 becomes round(127.5) = 128,
     * while alpha 0 stays 0 for any multiplier.
     */
    private int applyAlpha(int color, float alphaMul) {
        int alpha = Math.round(((color >>> 24) & 255) * class_3532.method_15363(alphaMul, 0.0f, 1.0f));
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    // Falls back to the default circle texture when the chosen variant is not available
    private class_2960 resolveCircleTexture(class_310 client) {
        class_2960 chosen = "Alt".equals(textureVariant.get()) ? CIRCLE_TEXTURE_ALT : CIRCLE_TEXTURE;
        if (client.method_1478().method_14486(chosen).isEmpty()) {
            return CIRCLE_TEXTURE;
        }
        return chosen;
    }
}
