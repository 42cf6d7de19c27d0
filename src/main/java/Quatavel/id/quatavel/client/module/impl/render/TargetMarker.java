package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.ParticleBillboardUtil;
import Quatavel.id.quatavel.client.render.TargetMarkerCubeRender;
import Quatavel.id.quatavel.client.render.TargetMarkerSkullRender;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.WorldToScreen;

import com.mojang.blaze3d.platform.GlStateManager.class_4534;
import com.mojang.blaze3d.platform.GlStateManager.class_4535;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class TargetMarker extends Quatavel.id.quatavel.client.module.Module {
    /**
     * Shared time origin for the Warners ghost renderers. It keeps their millisecond counts small
     * and keeps all streams in phase.
     */
    private static final long WARNERS_EPOCH_MS = System.currentTimeMillis();

    private static final class_2960 TARGET_MARKER_TEXTURE1 = class_2960.method_60655("quatavel","textures/target_marker.png");
    private static final class_2960 TARGET_MARKER_TEXTURE2 = class_2960.method_60655("quatavel","textures/target_marker2.png");
    private static final class_2960 TARGET_MARKER_TEXTURE3 = class_2960.method_60655("quatavel","textures/target_marker3.png");
    private static final class_2960 TARGET_MARKER_KOTNOST = class_2960.method_60655("quatavel","textures/target_marker_kotnost.png");
    private static final class_2960 GLOW_TEXTURE = class_2960.method_60655("quatavel", "textures/texturex/glow.png");
    private static final class_2960 CHAIN_TEXTURE = class_2960.method_60655("quatavel","textures/target_marker_chain.png");

    private final NumberSetting size = addSetting(new NumberSetting("Size", this, 24, 8, 64, 2));
    private final NumberSetting heightOffset = addSetting(new NumberSetting("Height", this, 0.55, 0.0, 1.2, 0.05));
    private final ModeSetting textureMode = addSetting(new ModeSetting("Texture", this, "Default",
            "Default", "Kotnost", "Variant2", "Variant3",
            "Ghosts", "Ring", "Crystal", "Chain", "Jello", "AstolfoRing", "Svinki", "Skull", "Cube"));
    private final NumberSetting svinkiSpeed = addSetting(new NumberSetting("Svinki speed", this, 1.5, 0.5, 3.0, 0.1) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Svinki".equals(textureMode.get());
        }
    });
    private final BooleanSetting rotate = addSetting(new BooleanSetting("Rotate", this, true));
    private final NumberSetting rotateSpeed = addSetting(new NumberSetting("Rotate Speed", this, 2.0, 0.0, 10.0, 0.1));

    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xFFFFFFFF));
    private final BooleanSetting glowEnabled = addSetting(new BooleanSetting("Glow", this, true));
    private final NumberSetting glowSize = addSetting(new NumberSetting("Glow size", this, 1.55, 1.05, 2.6, 0.05));
    private final NumberSetting glowStrength = addSetting(new NumberSetting("Glow strength", this, 0.48, 0.1, 1.0, 0.05));
    private final NumberSetting ghostsStrands = addSetting(new NumberSetting("Ghosts strands", this, 4, 1, 8, 1));
    private final NumberSetting ghostsSteps = addSetting(new NumberSetting("Ghosts steps", this, 7, 3, 16, 1));
    private final NumberSetting ghostsRadiusMul = addSetting(new NumberSetting("Ghosts radius", this, 1.25, 0.35, 2.5, 0.05));
    private final NumberSetting ghostsSpeed = addSetting(new NumberSetting("Ghosts speed", this, 1.6, 0.2, 4.0, 0.1));
    private final NumberSetting ghostsParticleHalf = addSetting(new NumberSetting("Ghosts size", this, 0.11, 0.03, 0.35, 0.01));
    private final ModeSetting ghostsTexturePick = addSetting(new ModeSetting("Ghosts tex", this, "Glow", "Glow", "Spark"));
    private final ModeSetting ghostsTrajectory = addSetting(new ModeSetting("Ghosts path", this, "Standard", "Standard", "Spiral", "Atomic"));
    private final ModeSetting ghostsStyle = addSetting(new ModeSetting("Ghosts style", this, "Warners", "Warners", "WarnersRing", "Classic"));
    private final NumberSetting ghostsWarnersFade = addSetting(new NumberSetting("Ghosts tail fade", this, 15.0, 5.0, 30.0, 1.0));
    private final NumberSetting ghostsLift = addSetting(new NumberSetting("Ghosts lift", this, 0.12, 0.0, 0.45, 0.02));
    private final NumberSetting crystalRingSpeed = addSetting(new NumberSetting("Crystal ring spd", this, 3.0, 0.5, 12.0, 0.5) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Crystal".equals(textureMode.get());
        }
    });
    private final BooleanSetting crystalRingBloom = addSetting(new BooleanSetting("Crystal ring bloom", this, true) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Crystal".equals(textureMode.get());
        }
    });
    private final NumberSetting crystalRingBloomSize = addSetting(new NumberSetting("Crystal bloom size", this, 0.35, 0.1, 1.2, 0.05) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Crystal".equals(textureMode.get());
        }
    });
    private final BooleanSetting crystalRingImpact = addSetting(new BooleanSetting("Crystal hurt flash", this, true) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Crystal".equals(textureMode.get());
        }
    });
    private final NumberSetting crystalSize = addSetting(new NumberSetting("Размер кристалов", this, 0.8, 0.1, 2.0, 0.1) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Crystal".equals(textureMode.get());
        }
    });
    private final NumberSetting crystalCount = addSetting(new NumberSetting("Кол-во кристалов", this, 20, 8, 30, 1) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Crystal".equals(textureMode.get());
        }
    });
    private final NumberSetting chainSpeed = addSetting(new NumberSetting("Chain speed", this, 3.0, 0.5, 15.0, 0.5));
    private final NumberSetting chainWidthMul = addSetting(new NumberSetting("Chain width", this, 1.2, 0.3, 3.0, 0.05));
    private final NumberSetting chainThickness = addSetting(new NumberSetting("Chain height", this, 1.4, 0.2, 4.0, 0.05));

    private float crystalRingImpactProgress = 0.0F;
    private int crystalRingPrevHurtTime = 0;

    private float crystalAppearAlpha = 0.0F;
    private class_1309 crystalAnimLastLiving;

    private double jelloAnimStartTime = -1.0;
    private int jelloAnimEntityId = Integer.MIN_VALUE;
    private boolean jelloCanDown = false;
    /**
     * Degree steps for the Jello strip. Any value above 360 wraps past a full circle, so the strip
     * is drawn over itself several times.
     */
    private static final int JELLO_STRIP_STEPS = 2166;

    private double astolfoLastGlfwTime = -1.0;
    private float astolfoRingAnim = 0.0F;

    private float chainAngle = 0.0F;
    private float chainPrevAngle = 0.0F;

    private final NumberSetting jelloSpeed = addSetting(new NumberSetting("Jello speed", this, 0.01, 0.001, 0.05, 0.001));
    private final NumberSetting jelloSizeAdd = addSetting(new NumberSetting("Jello / ring size+", this, 0.1, 0.1, 0.5, 0.05));
    private final BooleanSetting jelloSeeThrough = addSetting(new BooleanSetting("Jello see through", this, false));

    private final NumberSetting astolfoRingPoints = addSetting(new NumberSetting("Astolfo ring points", this, 30, 3, 30, 1));
    private final NumberSetting skullSize = addSetting(new NumberSetting("Skull size", this, 0.6, 0.25, 1.4, 0.05) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Skull".equals(textureMode.get());
        }
    });
    private final NumberSetting skullAlpha = addSetting(new NumberSetting("Skull alpha", this, 1.0, 0.2, 1.0, 0.05) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Skull".equals(textureMode.get());
        }
    });
    private final NumberSetting cubeSize = addSetting(new NumberSetting("Cube size", this, 0.12, 0.05, 0.5, 0.01) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Cube".equals(textureMode.get());
        }
    });
    private final NumberSetting cubeCount = addSetting(new NumberSetting("Cube count", this, 20, 8, 30, 1) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Cube".equals(textureMode.get());
        }
    });
    private final NumberSetting cubeRotationSpeed = addSetting(new NumberSetting("Cube rot speed", this, 4.0, 0.5, 15.0, 0.5) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Cube".equals(textureMode.get());
        }
    });
    private final NumberSetting cubeOrbitSpeed = addSetting(new NumberSetting("Cube orbit speed", this, 1.0, 0.2, 3.0, 0.1) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Cube".equals(textureMode.get());
        }
    });
    private final BooleanSetting cubeRedOnHit = addSetting(new BooleanSetting("Cube red on hit", this, true) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Cube".equals(textureMode.get());
        }
    });

    private float cubeAppearAlpha = 0.0F;
    private float cubePrevAppearAlpha = 0.0F;
    private class_1309 cubeAnimLastLiving;
    private float cubeRotationY = 0.0F;
    private float cubeRotationX = 0.0F;
    private float cubePrevRotationY = 0.0F;
    private float cubePrevRotationX = 0.0F;

    public TargetMarker() {
        super("Target Marker", "2D, Ghosts, Ring, Crystal, Chain, Jello, AstolfoRing, Свинки (3D)", Category.RENDER, -1);
    }

    @Override
    public void onDisable() {
        crystalRingImpactProgress = 0.0F;
        crystalRingPrevHurtTime = 0;
        crystalAppearAlpha = 0.0F;
        crystalAnimLastLiving = null;
        jelloAnimStartTime = -1.0;
        jelloAnimEntityId = Integer.MIN_VALUE;
        jelloCanDown = false;
        astolfoLastGlfwTime = -1.0;
        astolfoRingAnim = 0.0F;
        chainAngle = 0.0F;
        chainPrevAngle = 0.0F;
        cubeAppearAlpha = 0.0F;
        cubePrevAppearAlpha = 0.0F;
        cubeAnimLastLiving = null;
        cubeRotationY = 0.0F;
        cubeRotationX = 0.0F;
        cubePrevRotationY = 0.0F;
        cubePrevRotationX = 0.0F;
    }

    private int markerArgb() {
        return ThemeAllHelper.unifyArgb(color.resolveArgb());
    }

    @Override
    public void onClientTick() {
        if (!isEnabled()) {
            return;
        }
        String mode = textureMode.get();
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        // Partial tick 1.0 is used because the tick only needs to know which entity is targeted,
        // not its interpolated position.
        class_1297 target = resolveTargetEntity(client, 1.0F);
        if ("Crystal".equals(mode)) {
            tickCrystalAppearAnimation(target);
            // While the target is lost, crystalAnimLastLiving keeps feeding the hurt flash during
            // the fade-out. It can be null once the fade has finished.
            class_1309 hurtTarget = target instanceof class_1309 living && living.method_5805() ? living : crystalAnimLastLiving;
            tickCrystalRing(hurtTarget);
        } else if ("Chain".equals(mode)) {
            tickChainRing(target);
        } else if ("Cube".equals(mode)) {
            tickCubeAppearAnimation(target);
            // The rotation keeps advancing while the fade-out runs, so the cubes do not freeze as
            // they vanish. The prev values are saved first so rendering can interpolate between
            // ticks.
            if (target instanceof class_1309 || cubeAppearAlpha > 0.0F) {
                cubePrevRotationY = cubeRotationY;
                cubePrevRotationX = cubeRotationX;
                float rotStep = cubeRotationSpeed.get().floatValue();
                cubeRotationY += rotStep;
                // The X axis turns at 3/8 of the Y speed. For example 4.0 -> 1.5 degrees per tick.
                cubeRotationX += rotStep * 0.375F;
            }
        }
    }

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        // Runs on every frame, so a stored mode name that no longer exists is rewritten before it
        // is compared with the mode list.
        migrateRemovedModes();
        String mode = textureMode.get();
        // The 3D modes are drawn in world space by onWorldRender. Only the flat texture modes are
        // drawn here on the HUD.
        if ("Ghosts".equals(mode) || "Ring".equals(mode) || "Crystal".equals(mode) || "Chain".equals(mode)
                || "Jello".equals(mode) || "AstolfoRing".equals(mode) || "Svinki".equals(mode)
                || "Skull".equals(mode) || "Cube".equals(mode)) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_1297 entity = resolveTargetEntity(client, tickDelta);
        if (entity == null) {
            return;
        }

        double h = heightOffset.get().doubleValue();

        class_243 pos = entity.method_30950(tickDelta);
        double markerY = pos.field_1351 + entity.method_17682() * h;

        double drawX = pos.field_1352;
        double drawZ = pos.field_1350;
        class_243 worldPos = new class_243(drawX, markerY, drawZ);
        int[] screen = WorldToScreen.project(drawX, markerY, drawZ);
        // Null means the point could not be projected to the screen, so nothing is drawn.
        if (screen == null) return;

        int sizePx = (int) size.get().doubleValue();
        int half = sizePx / 2;

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        // Z 500 lifts the marker above other HUD layers.
        matrices.method_46416(screen[0], screen[1], 500.0f);

        if (rotate.isEnabled()) {
            double nowSec = GLFW.glfwGetTime();
            double speed = rotateSpeed.get();
            // 120 degrees per second per unit of speed. The second modulo folds any negative
            // result into 0 to 360.
            float angle = (float) ((nowSec * speed * 120.0) % 360.0);
            angle = (angle % 360f + 360f) % 360f;
            matrices.method_22907(class_7833.field_40718.rotationDegrees(angle));
        }


        try {
            class_2960 tex;
            switch (textureMode.get()) {
                case "Kotnost" -> tex = TARGET_MARKER_KOTNOST;
                case "Variant2" -> tex = TARGET_MARKER_TEXTURE2;
                case "Variant3" -> tex = TARGET_MARKER_TEXTURE3;
                default -> tex = TARGET_MARKER_TEXTURE1;
            }

            int argb = markerArgb();
            // The glow is drawn only if its texture resource exists. Additive blending (ONE)
            // brightens what is behind it, and the default blend func is restored before the main
            // sprite is drawn.
            if (glowEnabled.isEnabled() && !client.method_1478().method_14486(GLOW_TEXTURE).isEmpty()) {
                // Glow side = sprite size * glowSize. For example 24 * 1.55 = 37.2, which rounds
                // to 37 px.
                int glowPx = Math.round((float) (sizePx * glowSize.get().doubleValue()));
                int gHalf = glowPx / 2;
                int glowArgb = multiplyAlpha(argb, glowStrength.get().floatValue());
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(class_4535.SRC_ALPHA, class_4534.ONE, class_4535.ONE, class_4534.ONE);
                context.method_25291(class_1921::method_62277, GLOW_TEXTURE, -gHalf, -gHalf, 0.0f, 0.0f, glowPx, glowPx, glowPx, glowPx, glowArgb);
                RenderSystem.defaultBlendFunc();
            }
            context.method_25291(class_1921::method_62277, tex, -half, -half,
                    0.0f, 0.0f, sizePx, sizePx, sizePx, sizePx, argb);
        } catch (Exception ignored) {
        }

        matrices.method_22909();
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        migrateRemovedModes();
        String mode = textureMode.get();
        if (!"Ghosts".equals(mode) && !"Ring".equals(mode) && !"Crystal".equals(mode) && !"Chain".equals(mode)
                && !"Jello".equals(mode) && !"AstolfoRing".equals(mode) && !"Svinki".equals(mode)
                && !"Skull".equals(mode) && !"Cube".equals(mode)) {
            return;
        }
        class_310 client = class_310.method_1551();
        // The partial tick is read from the client because the world render context supplies none
        // here.
        float tickDelta = client.method_61966().method_60637(true);
        class_1297 entity = resolveTargetEntity(client, tickDelta);
        // These flags let the crystal and cube effects keep fading out around the last living
        // target after the crosshair has left it.
        boolean crystalFadeDraw = "Crystal".equals(mode)
                && crystalAnimLastLiving != null
                && crystalAppearAlpha > 0.001f
                && crystalAnimLastLiving.method_5805();
        boolean cubeFadeDraw = "Cube".equals(mode)
                && cubeAnimLastLiving != null
                && cubeAppearAlpha > 0.001f
                && cubeAnimLastLiving.method_5805();
        // With no target, the per-target Jello and Astolfo state is reset so the next target
        // starts fresh. chainAngle is set to chainPrevAngle so that interpolation does not jump.
        if (entity == null) {
            jelloAnimStartTime = -1.0;
            jelloAnimEntityId = Integer.MIN_VALUE;
            jelloCanDown = false;
            astolfoLastGlfwTime = -1.0;
            astolfoRingAnim = 0.0F;
            chainAngle = chainPrevAngle;
            if (crystalFadeDraw) {
                renderCrystalRing(context, client, crystalAnimLastLiving, tickDelta);
            }
            if (cubeFadeDraw) {
                renderCubeOrbit(context, client, cubeAnimLastLiving, tickDelta);
            }
            return;
        }
        if ("Ring".equals(mode)) {
            renderRingTargetCircle(context, client, entity, tickDelta);
        } else if ("Crystal".equals(mode)) {
            if (entity instanceof class_1309 living) {
                renderCrystalRing(context, client, living, tickDelta);
            }
        } else if ("Chain".equals(mode)) {
            renderTargetChain(context, client, entity, tickDelta);
        } else if ("Jello".equals(mode)) {
            renderRichJello(context, client, entity, tickDelta);
        } else if ("AstolfoRing".equals(mode)) {
            renderRichAstolfoRings(context, client, entity, tickDelta);
        } else if ("Svinki".equals(mode)) {
            TargetMarkerSvinkiRender.render(context, client, entity, tickDelta, svinkiSpeed.get());
        } else if ("Skull".equals(mode)) {
            if (entity instanceof class_1309 living) {
                TargetMarkerSkullRender.render(context, client, living, tickDelta, heightOffset.get(),
                        markerArgb(), skullAlpha.get().floatValue(), skullSize.get().floatValue());
            }
        } else if ("Cube".equals(mode)) {
            if (entity instanceof class_1309 living) {
                renderCubeOrbit(context, client, living, tickDelta);
            }
        } else {
            renderGhosts(context, client, entity, tickDelta);
        }
    }

    /**
     * Fades in by 0.22 per tick (about 5 ticks to reach 1) and out by 0.15 per tick (7 ticks). The
     * last living target is kept until alpha reaches 0 so the fade can still draw around it.
     */
    private void tickCubeAppearAnimation(class_1297 target) {
        cubePrevAppearAlpha = cubeAppearAlpha;
        float rise = 0.22F;
        float fall = 0.15F;
        if (target instanceof class_1309 living && living.method_5805()) {
            cubeAnimLastLiving = living;
            cubeAppearAlpha = Math.min(1.0F, cubeAppearAlpha + rise);
        } else {
            cubeAppearAlpha = Math.max(0.0F, cubeAppearAlpha - fall);
            if (cubeAppearAlpha <= 0.0F) {
                cubeAnimLastLiving = null;
            }
        }
    }

    private void renderCubeOrbit(WorldRenderContext context, class_310 client, class_1309 living, float tickDelta) {
        // Alpha and rotations are blended between the previous and current tick values so motion
        // stays smooth between 20 Hz ticks.
        float alpha = class_3532.method_16439(tickDelta, cubePrevAppearAlpha, cubeAppearAlpha);
        if (alpha <= 0.001f) {
            return;
        }
        float rotY = class_3532.method_16439(tickDelta, cubePrevRotationY, cubeRotationY);
        float rotX = class_3532.method_16439(tickDelta, cubePrevRotationX, cubeRotationX);
        TargetMarkerCubeRender.render(context, client, living, tickDelta, alpha, markerArgb(),
                cubeRedOnHit.isEnabled(), cubeSize.get().floatValue(),
                class_3532.method_15340((int) Math.round(cubeCount.get()), 8, 30),
                cubeOrbitSpeed.get().floatValue(), rotY, rotX);
    }

    /**
     * Maps mode names that are no longer offered to their replacements so saved configs stay
     * usable.
     */
    private void migrateRemovedModes() {
        if ("Bobrik".equals(textureMode.get())) {
            textureMode.set("Ring");
        }
        if ("CrystalOrbit".equals(textureMode.get())) {
            textureMode.set("Crystal");
        }
    }

    private void renderRingTargetCircle(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta) {
        if (client.field_1687 == null) {
            return;
        }
        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }
        class_243 cam = context.camera().method_19326();
        class_243 tpos = entity.method_30950(tickDelta);

        double animPhase = GLFW.glfwGetTime() * 2.5;
        double wave = Math.sin(animPhase);
        // The ring rises and falls with a sine wave but is capped at the entity's height. At wave
        // = 1 it sits 1.95 above the feet unless the entity is shorter than that.
        double yRing = tpos.field_1351 + Math.min(wave + 0.95, entity.method_17682());
        float wobbleY = (float) (Math.cos(animPhase) * 0.5);

        int topTint = markerArgb();
        // The lower edge of the band is nearly transparent (6% of the top alpha), which gives a
        // gradient that fades downward.
        int lowTint = multiplyAlpha(topTint, 0.06f);

        float radius = entity.method_17681() * 0.8f;
        // The segment count grows with the radius: 48 + radius * 72, clamped to 40..128. For
        // example radius 0.48 gives 48 + 34.56, which rounds to 83.
        int segments = class_3532.method_15340(Math.round(48.0f + radius * 72.0f), 40, 128);

        RenderSystem.enableDepthTest();
        // Depth testing stays on but writing is off, so the translucent band does not hide things
        // drawn after it. The polygon offset pulls it toward the camera to avoid z-fighting.
        RenderSystem.depthMask(false);
        RenderSystem.enablePolygonOffset();
        RenderSystem.polygonOffset(-1.0f, -10.0f);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(class_4535.SRC_ALPHA, class_4534.ONE);
        RenderSystem.setShader(class_10142.field_53876);

        matrices.method_22903();
        // Vertices are given in world coordinates, so the camera position is subtracted once for
        // the whole batch.
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        // The loop runs to i == segments inclusive, so the strip closes on its starting angle.
        for (int i = 0; i <= segments; i++) {
            float ang = (float) i / segments * (float) (Math.PI * 2.0);
            float c = class_3532.method_15362(ang);
            float s = class_3532.method_15374(ang);
            float vx = (float) (tpos.field_1352 + radius * c);
            float vz = (float) (tpos.field_1350 + radius * s);
            float yLow = (float) yRing - wobbleY;
            buffer.method_22918(mat, vx, yLow, vz).method_39415(lowTint);
            buffer.method_22918(mat, vx, (float) yRing, vz).method_39415(topTint);
        }
        class_286.method_43433(buffer.method_60800());
        matrices.method_22909();

        // This restores the state changed above. The shader and the depth test are left as they
        // are.
        RenderSystem.disablePolygonOffset();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Only advances while a target exists. The previous angle is saved first so rendering can
     * interpolate.
     */
    private void tickChainRing(class_1297 target) {
        if (target == null) {
            return;
        }
        chainPrevAngle = chainAngle;
        float speed = chainSpeed.get().floatValue();
        chainAngle += speed;
    }

    /**
     * Same fade rates as the cube animation: +0.22 per tick in, -0.15 per tick out.
     */
    private void tickCrystalAppearAnimation(class_1297 target) {
        float rise = 0.22F;
        float fall = 0.15F;
        if (target instanceof class_1309 living && living.method_5805()) {
            crystalAnimLastLiving = living;
            crystalAppearAlpha = Math.min(1.0F, crystalAppearAlpha + rise);
        } else {
            crystalAppearAlpha = Math.max(0.0F, crystalAppearAlpha - fall);
            if (crystalAppearAlpha <= 0.0F) {
                crystalAnimLastLiving = null;
            }
        }
    }

    /**
     * Drives the red flash from field_6235. The value rises by 0.15 when it goes up or a new hurt
     * starts, by 0.075 while it stays above 0, and falls by 0.08 once it reaches 0. It is always
     * kept within 0..1.
     */
    private void tickCrystalRing(class_1309 target) {
        if (target == null || !target.method_5805()) {
            crystalRingImpactProgress = 0.0F;
            crystalRingPrevHurtTime = 0;
            return;
        }
        if (!crystalRingImpact.isEnabled()) {
            crystalRingImpactProgress = 0.0F;
            crystalRingPrevHurtTime = 0;
            return;
        }
        float fadeIn = 0.15f;
        float fadeOut = 0.08f;
        float maxIntensity = 1.0f;
        int currentHurt = target.field_6235;
        // The second clause catches a new hurt that starts at the same value the previous one
        // ended on.
        if (currentHurt > crystalRingPrevHurtTime || currentHurt > 0 && crystalRingPrevHurtTime == 0) {
            crystalRingImpactProgress = Math.min(maxIntensity, crystalRingImpactProgress + fadeIn);
        } else if (currentHurt > 0) {
            crystalRingImpactProgress = Math.min(maxIntensity, crystalRingImpactProgress + fadeIn * 0.5f);
        } else {
            crystalRingImpactProgress = Math.max(0.0f, crystalRingImpactProgress - fadeOut);
        }
        // Stored after the comparison so the next tick compares against this tick.
        crystalRingPrevHurtTime = currentHurt;
    }

    private int desiredCrystalCount() {
        return class_3532.method_15340((int) Math.round(crystalCount.get()), 8, 30);
    }

    /**
     * The input is clamped to 0..1 first. For example t = 0.5 gives 1 - 0.5^3 = 0.875.
     */
    private static double easeOutCubic(double t) {
        float f = class_3532.method_15363((float) t, 0.0F, 1.0F);
        double inv = 1.0 - f;
        return 1.0 - inv * inv * inv;
    }

    /**
     * Returns RGB only. The tint is blended toward red (255, 32, 32) by the impact progress, and
     * alpha is applied separately by the callers.
     */
    private int crystalTintRgb() {
        int base = markerArgb();
        if (crystalRingImpactProgress <= 0.0f) {
            return base & 0xFFFFFF;
        }
        Color c0 = new Color(base, true);
        Color c1 = new Color(255, 32, 32, c0.getAlpha());
        return interpolateCrystalColor(c0, c1, crystalRingImpactProgress).getRGB() & 0xFFFFFF;
    }

    private static int packArgb(int r, int g, int b, int a) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    private static void crystalAppendTriangle(class_287 buffer, Matrix4f mat, float x1, float y1, float z1,
                                              float x2, float y2, float z2, float x3, float y3, float z3, int rgbaPacked) {
        buffer.method_22918(mat, x1, y1, z1).method_39415(rgbaPacked);
        buffer.method_22918(mat, x2, y2, z2).method_39415(rgbaPacked);
        buffer.method_22918(mat, x3, y3, z3).method_39415(rgbaPacked);
    }

    /** {@code rgbOnly} — только RGB (0xRRGGBB); alpha множится через {@code alphaMul}. */
    private static void drawCrystalGem(class_287 buffer, class_4587 ms, float x, float y, float z, float scale,
                                       float yawDeg, int rgbOnly, float alphaMul) {
        int rb = (rgbOnly >> 16) & 0xFF;
        int gb = (rgbOnly >> 8) & 0xFF;
        int bb = rgbOnly & 0xFF;
        int a = Math.min(255, Math.round(180f * class_3532.method_15363(alphaMul, 0f, 1f)));

        // Brightened channels are capped at 255 because 1.3x can overflow a byte. For example 220
        // * 1.3 = 286, which is clamped to 255.
        int rL = Math.min(255, Math.round(rb * 1.3f));
        int gL = Math.min(255, Math.round(gb * 1.3f));
        int bL = Math.min(255, Math.round(bb * 1.3f));
        int rD = Math.round(rb * 0.6f);
        int gD = Math.round(gb * 0.6f);
        int bD = Math.round(bb * 0.6f);

        ms.method_22903();
        ms.method_46416(x, y, z);
        // Turned so the gem faces along its orbit angle. The +90 degree offset aligns the local
        // axes with the tangent.
        ms.method_22907(class_7833.field_40716.rotationDegrees(-yawDeg + 90.0f));
        ms.method_22905(scale, scale, scale);

        Matrix4f mat = ms.method_23760().method_23761();
        float w = 0.5f, h = 1.0f;

        crystalAppendTriangle(buffer, mat, 0, 0, h, -w, 0, 0, 0, w, 0, packArgb(rL, gL, bL, a));
        crystalAppendTriangle(buffer, mat, 0, 0, h, 0, w, 0, w, 0, 0, packArgb(rL, gL, bL, a));
        crystalAppendTriangle(buffer, mat, 0, 0, h, w, 0, 0, 0, -w, 0, packArgb(rb, gb, bb, a));
        crystalAppendTriangle(buffer, mat, 0, 0, h, 0, -w, 0, -w, 0, 0, packArgb(rb, gb, bb, a));

        crystalAppendTriangle(buffer, mat, 0, 0, -h, 0, w, 0, -w, 0, 0, packArgb(rD, gD, bD, a));
        crystalAppendTriangle(buffer, mat, 0, 0, -h, w, 0, 0, 0, w, 0, packArgb(rD, gD, bD, a));
        crystalAppendTriangle(buffer, mat, 0, 0, -h, 0, -w, 0, w, 0, 0, packArgb(rD, gD, bD, a));
        crystalAppendTriangle(buffer, mat, 0, 0, -h, -w, 0, 0, 0, -w, 0, packArgb(rD, gD, bD, a));

        ms.method_22909();
    }

    /**
     * Draws one camera-facing quad with the bound glow texture. Each sprite is flushed on its own,
     * so the caller must already have set the shader and texture.
     */
    private void drawCrystalGlowSprite(class_4587 ms, class_4184 camera, float x, float y, float z,
                                       float size, int rgbOnly, float alphaMul) {
        ms.method_22903();
        ms.method_46416(x, y, z);
        ms.method_22907(camera.method_23767());
        Matrix4f matrix = ms.method_23760().method_23761();
        // The colour gets full alpha first so multiplyAlpha alone decides the final opacity.
        int argb = (0xFF000000 | (rgbOnly & 0xFFFFFF));
        int colorRGB = multiplyAlpha(argb, class_3532.method_15363(alphaMul, 0f, 1f));
        float h = size * 0.5f;
        class_287 glowBuf = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        glowBuf.method_22918(matrix, -h, -h, 0.0f).method_22913(0.0f, 0.0f).method_39415(colorRGB);
        glowBuf.method_22918(matrix, -h, h, 0.0f).method_22913(0.0f, 1.0f).method_39415(colorRGB);
        glowBuf.method_22918(matrix, h, h, 0.0f).method_22913(1.0f, 1.0f).method_39415(colorRGB);
        glowBuf.method_22918(matrix, h, -h, 0.0f).method_22913(1.0f, 0.0f).method_39415(colorRGB);
        class_286.method_43433(glowBuf.method_60800());
        ms.method_22909();
    }


    private void renderCrystalRing(WorldRenderContext context, class_310 client, class_1309 living, float tickDelta) {
        class_4587 ms = context.matrixStack();
        if (ms == null || client.field_1687 == null) {
            return;
        }
        // The unsmoothed tick alpha is used here. Below 0.001 nothing is drawn.
        float alpha = crystalAppearAlpha;
        if (alpha <= 0.001f || !living.method_5805()) {
            return;
        }
        float easedAnim = (float) easeOutCubic(alpha);
        class_4184 camera = context.camera();
        class_243 tpos = living.method_30950(tickDelta);
        class_243 cam = camera.method_19326();
        // The angle is driven by the entity's tick counter plus the partial tick, so it stays
        // smooth. The default speed 3.0 gives 3.2 degrees per tick.
        float time = (living.field_6012 + tickDelta) * 3.2f * (crystalRingSpeed.get().floatValue() / 3.0f);
        float entityHeight = living.method_17682();
        float halfWidth = living.method_17681() * 0.5f;
        int nCrystals = desiredCrystalCount();
        float crystalScaleSetting = crystalSize.get().floatValue();
        int tintRgb = crystalTintRgb();

        ms.method_22903();
        // Everything after this is relative to the target's feet, expressed in camera-relative
        // coordinates.
        ms.method_46416((float) (tpos.field_1352 - cam.field_1352), (float) (tpos.field_1351 - cam.field_1351), (float) (tpos.field_1350 - cam.field_1350));
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        if (crystalRingBloom.isEnabled() && !client.method_1478().method_14486(GLOW_TEXTURE).isEmpty()) {
            RenderSystem.blendFunc(class_4535.SRC_ALPHA,class_4534.ONE);
            RenderSystem.setShaderTexture(0, GLOW_TEXTURE);
            RenderSystem.setShader(class_10142.field_53880);
            float bloomMul = crystalRingBloomSize.get().floatValue();
            for (int i = 0; i < nCrystals; ++i) {
                // The per-index pseudo-random seeds come from fixed sines and cosines, so each
                // crystal keeps the same jitter in every frame. Both loops must compute them the
                // same way so each glow lines up with its gem.
                float seed1 = (float) Math.sin(i * 1.7f + 0.3f) * 0.5f + 0.5f;
                float seed2 = (float) Math.cos(i * 2.3f + 0.7f) * 0.5f + 0.5f;
                float seed3 = (float) Math.sin(i * 3.1f + 1.1f) * 0.5f + 0.5f;
                // Evenly spaced around the circle plus up to 12 degrees of jitter. For example 20
                // crystals are 18 degrees apart.
                float angleOffset = i * (360.0f / nCrystals) + seed1 * 12.0f;
                float angle = time + angleOffset;
                float radius = halfWidth + 0.25f + seed3 * 0.15f;
                float x = radius * class_3532.method_15362((float) Math.toRadians(angle));
                float z = radius * class_3532.method_15374((float) Math.toRadians(angle));
                float y = seed2 * entityHeight * 1.05f;
                float crystalScale = 0.15f * easedAnim * crystalScaleSetting;
                // At the default bloom size 0.35 the glow is 0.15 * 3.2 * 0.45 = 0.216 times the
                // crystal scale setting, scaled by the eased appear value.
                float glowSize = crystalScale * 3.2f * (bloomMul / 0.35f) * 0.45f;
                drawCrystalGlowSprite(ms, camera, x, y, z, glowSize, tintRgb, alpha * 0.25f);
            }
            // The texture slot is cleared so later untextured drawing does not sample the glow.
            RenderSystem.setShaderTexture(0, 0);
        }

        // The gems use normal alpha blending and are batched into one buffer, flushed once after
        // the loop.
        RenderSystem.blendFunc(class_4535.SRC_ALPHA, class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(class_10142.field_53876);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        float bodyAlphaMul = easedAnim * 0.8f;
        for (int i = 0; i < nCrystals; ++i) {
            float seed1 = (float) Math.sin(i * 1.7f + 0.3f) * 0.5f + 0.5f;
            float seed2 = (float) Math.cos(i * 2.3f + 0.7f) * 0.5f + 0.5f;
            float seed3 = (float) Math.sin(i * 3.1f + 1.1f) * 0.5f + 0.5f;
            float angleOffset = i * (360.0f / nCrystals) + seed1 * 12.0f;
            float angle = time + angleOffset;
            float radius = halfWidth + 0.25f + seed3 * 0.15f;
            float x = radius * class_3532.method_15362((float) Math.toRadians(angle));
            float z = radius * class_3532.method_15374((float) Math.toRadians(angle));
            float y = seed2 * entityHeight * 1.05f;
            float crystalScale = 0.15f * easedAnim * crystalScaleSetting;
            drawCrystalGem(buffer, ms, x, y, z, crystalScale, angle, tintRgb, bodyAlphaMul);
        }
        class_286.method_43433(buffer.method_60800());
        ms.method_22909();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private void renderTargetChain(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta) {
        // Does nothing when the chain texture resource is missing.
        if (client.method_1478().method_14486(CHAIN_TEXTURE).isEmpty()) {
            return;
        }
        class_4587 ms = context.matrixStack();
        if (ms == null) {
            return;
        }
        class_4184 camera = context.camera();
        class_243 cam = camera.method_19326();
        class_243 tpos = entity.method_30950(tickDelta);
        double anchorY = tpos.field_1351 + entity.method_17682() * heightOffset.get();
        float currentAngle = class_3532.method_16439(tickDelta, chainPrevAngle, chainAngle);

        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(class_4535.SRC_ALPHA, class_4534.ONE_MINUS_SRC_ALPHA);

        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, CHAIN_TEXTURE);

        ms.method_22903();
        ms.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        // Two translations: first to camera space, then to the anchor point at heightOffset times
        // the entity height.
        ms.method_22904(tpos.field_1352, anchorY, tpos.field_1350);
        // The two rings are 90 degrees apart and both turn about two axes, so they cross each
        // other.
        drawChainRing(ms, 0, currentAngle, entity);
        drawChainRing(ms, 90, currentAngle, entity);
        ms.method_22909();

        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    private void drawChainRing(class_4587 stack, float offsetAngleDeg, float currentAngle, class_1297 entity) {
        stack.method_22903();
        stack.method_22907(class_7833.field_40718.rotationDegrees(currentAngle + offsetAngleDeg));
        stack.method_22907(class_7833.field_40714.rotationDegrees(currentAngle + offsetAngleDeg));
        // Each ring is a band of 60 quads. The texture repeats 4 times around it, and the band is
        // chainThickness tall, centred on the anchor.
        float radius = entity.method_17681() * chainWidthMul.get().floatValue();
        int segments = 60;
        float textureRepeat = 4.0f;
        float halfHeight = (float) (chainThickness.get() * 0.5);
        Matrix4f matrix = stack.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        int c = markerArgb();
        for (int i = 0; i < segments; i++) {
            float angle1 = (float) (2.0 * Math.PI * i / segments);
            float angle2 = (float) (2.0 * Math.PI * (i + 1) / segments);
            float x1 = (float) (Math.cos(angle1) * radius);
            float z1 = (float) (Math.sin(angle1) * radius);
            float x2 = (float) (Math.cos(angle2) * radius);
            float z2 = (float) (Math.sin(angle2) * radius);
            float u1 = (i / (float) segments) * textureRepeat;
            float u2 = ((i + 1) / (float) segments) * textureRepeat;
            buffer.method_22918(matrix, x1, -halfHeight, z1).method_22913(u1, 1.0f).method_39415(c);
            buffer.method_22918(matrix, x2, -halfHeight, z2).method_22913(u2, 1.0f).method_39415(c);
            buffer.method_22918(matrix, x2, halfHeight, z2).method_22913(u2, 0.0f).method_39415(c);
            buffer.method_22918(matrix, x1, halfHeight, z1).method_22913(u1, 0.0f).method_39415(c);
        }
        // A second pass with reversed winding, so the band shows from both sides whatever the cull
        // state.
        for (int i = 0; i < segments; i++) {
            float angle1 = (float) (2.0 * Math.PI * i / segments);
            float angle2 = (float) (2.0 * Math.PI * (i + 1) / segments);
            float x1 = (float) (Math.cos(angle1) * radius);
            float z1 = (float) (Math.sin(angle1) * radius);
            float x2 = (float) (Math.cos(angle2) * radius);
            float z2 = (float) (Math.sin(angle2) * radius);
            float u1 = (i / (float) segments) * textureRepeat;
            float u2 = ((i + 1) / (float) segments) * textureRepeat;
            buffer.method_22918(matrix, x1, halfHeight, z1).method_22913(u1, 0.0f).method_39415(c);
            buffer.method_22918(matrix, x2, halfHeight, z2).method_22913(u2, 0.0f).method_39415(c);
            buffer.method_22918(matrix, x2, -halfHeight, z2).method_22913(u2, 1.0f).method_39415(c);
            buffer.method_22918(matrix, x1, -halfHeight, z1).method_22913(u1, 1.0f).method_39415(c);
        }
        class_286.method_43433(buffer.method_60800());
        stack.method_22909();
    }

    private static Color interpolateCrystalColor(Color c1, Color c2, float progress) {
        progress = class_3532.method_15363(progress, 0.0f, 1.0f);
        // Smoothstep easing, 3p^2 - 2p^3. For example p = 0.5 gives 0.5 and p = 0.25 gives
        // 0.15625.
        float smooth = progress * progress * (3.0f - 2.0f * progress);
        int r = Math.round(c1.getRed() + (c2.getRed() - c1.getRed()) * smooth);
        int g = Math.round(c1.getGreen() + (c2.getGreen() - c1.getGreen()) * smooth);
        int b = Math.round(c1.getBlue() + (c2.getBlue() - c1.getBlue()) * smooth);
        int a = Math.round(c1.getAlpha() + (c2.getAlpha() - c1.getAlpha()) * smooth);
        return new Color(r, g, b, a);
    }

    /**
     * Returns the entity under the crosshair only if method_6057 passes for it and no block lies
     * between the camera and the entity's mid-height. Otherwise it returns null.
     */
    private class_1297 resolveTargetEntity(class_310 client, float tickDelta) {
        if (client.field_1687 == null || client.field_1724 == null || client.field_1765 == null) {
            return null;
        }
        class_239 hit = client.field_1765;
        // Both the hit type and the runtime class are checked before the cast.
        if (hit.method_17783() != class_239.class_240.field_1331 || !(hit instanceof class_3966 entityHit)) {
            return null;
        }
        class_1297 entity = entityHit.method_17782();
        class_243 pos = entity.method_30950(tickDelta);
        class_243 occlusionPoint = pos.method_1031(0.0, entity.method_17682() * 0.5, 0.0);
        if (!client.field_1724.method_6057(entity) || isBlocked(client, occlusionPoint, entity)) {
            return null;
        }
        return entity;
    }

    private void renderGhosts(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta) {
        class_2960 tex = resolveGhostTexture(client);
        String style = ghostsStyle.get();
        if ("Classic".equals(style)) {
            renderGhostsClassic(context, client, entity, tickDelta, tex);
        } else if ("WarnersRing".equals(style)) {
            renderWarnersRingGhosts(context, client, entity, tickDelta, tex);
        } else {
            renderWarnersSoulsGhosts(context, client, entity, tickDelta, tex);
        }
    }

    private void renderGhostsClassic(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta, class_2960 tex) {
        class_243 base = entity.method_30950(tickDelta).method_1031(0.0, ghostsLift.get(), 0.0);
        int strands = class_3532.method_15340((int) Math.round(ghostsStrands.get()), 1, 8);
        int steps = class_3532.method_15340((int) Math.round(ghostsSteps.get()), 3, 16);
        double radiusMul = ghostsRadiusMul.get();
        double speed = ghostsSpeed.get();
        float half = Math.max(0.04f, ghostsParticleHalf.get().floatValue());
        double time = GLFW.glfwGetTime() * speed;

        // Capacity is set to the exact count: strands * (steps + 1) samples, with both ends of
        // each strand included.
        List<ParticleBillboardUtil.BillboardDraw> draws = new ArrayList<>(strands * (steps + 1));
        final double[] xyz = new double[3];
        for (int s = 0; s < strands; s++) {
            double phase = s * Math.PI * 2.0 / strands;
            for (int i = 0; i <= steps; i++) {
                double u = i / (double) steps;
                ghostSample(entity, base, phase, u, time, radiusMul, xyz);
                // Fade peaks at the middle of a strand (1.0) and is 0.15 at both ends. Alpha is
                // then floored at 40 so the end particles stay visible.
                float fade = (float) (Math.sin(Math.PI * u) * 0.85f + 0.15f);
                int argb = multiplyAlpha(markerArgb(), fade);
                int a = (argb >>> 24) & 0xFF;
                a = Math.max(a, 40);
                argb = (a << 24) | (argb & 0x00FFFFFF);
                draws.add(new ParticleBillboardUtil.BillboardDraw(xyz[0], xyz[1], xyz[2], half, argb, tex));
            }
        }
        ParticleBillboardUtil.render(context, draws, false);
    }

    private void renderWarnersSoulsGhosts(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta, class_2960 tex) {
        if (client.method_1478().method_14486(tex).isEmpty()) {
            return;
        }
        class_4587 ms = context.matrixStack();
        if (ms == null) {
            return;
        }
        class_4184 camera = context.camera();
        class_243 camPos = camera.method_19326();
        // Quad side is 2.9 times the half-size setting, with a minimum of 0.08.
        float size = Math.max(0.08f, ghostsParticleHalf.get().floatValue() * 2.9f);
        double radius = 0.6 * ghostsRadiusMul.get();
        // Speed here is a divisor of time: a higher ghostsSpeed setting gives a larger value and
        // therefore slower motion. It is clamped to 8..55.
        float speed = (float) class_3532.method_15350(4.0 + ghostsSpeed.get() * 14.0, 8.0, 55.0);
        double distance = 15.0;
        // Trail length is 3.2 times the step setting, clamped to 10..50. For example the default 7
        // gives 22 quads.
        int length = class_3532.method_15340((int) Math.round(ghostsSteps.get() * 3.2), 10, 50);
        int maxAlpha = 255;
        int alphaFactor = class_3532.method_15340((int) Math.round(ghostsWarnersFade.get()), 3, 35);
        int baseArgb = markerArgb();

        RenderSystem.enableBlend();
        // Colour is added onto the frame (ONE), while the destination alpha is replaced by the
        // source alpha (ONE, ZERO).
        RenderSystem.blendFuncSeparate(class_4535.SRC_ALPHA, class_4534.ONE, class_4535.ONE, class_4534.ZERO);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        // Depth testing is off, so the ghosts show through walls. It is turned back on below.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, tex);

        ms.method_22903();
        ms.method_22904(-camPos.field_1352, -camPos.field_1351, -camPos.field_1350);
        class_243 center = entity.method_30950(tickDelta).method_1031(0.0, entity.method_17682() * 0.5 + ghostsLift.get(), 0.0);
        ms.method_22904(center.field_1352, center.field_1351, center.field_1350);

        renderWarnersGhostStream(ms, camera, size, length, radius, speed, distance, maxAlpha, alphaFactor, 1, 1, -1, baseArgb);
        renderWarnersGhostStream(ms, camera, size, length, radius, speed, distance, maxAlpha, alphaFactor, -1, 1, -1, baseArgb);
        renderWarnersGhostStream(ms, camera, size, length, radius, speed, distance, maxAlpha, alphaFactor, -1, -1, 1, baseArgb);

        ms.method_22909();
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Draws one trail of billboards that chases a point around the centre; the three calls differ
     * only in the xMod, yMod and zMod sign flips, which send each stream along a different orbit.
     * The matrix stack is translated and rotated per quad and then undone in reverse order, so it
     * must end where it started.
     */
    private void renderWarnersGhostStream(class_4587 ms, class_4184 camera, float size, int length, double radius,
                                          float speed, double distance, int maxAlpha, int alphaFactor, int xMod, int yMod, int zMod, int baseArgb) {
        // Time is counted from class load rather than from the epoch so the millisecond count
        // stays small enough for the float passed to method_15374 and method_15362 to keep its
        // precision.
        long t0 = System.currentTimeMillis() - WARNERS_EPOCH_MS;
        Quaternionf rot = new Quaternionf();
        // Quads are drawn oldest first (largest i) so the brightest head quad is the last one
        // blended on top.
        for (int i = length - 1; i >= 0; i--) {
            // Each older sample is shifted back by i * distance milliseconds. With distance 15 and
            // speed 20, neighbouring samples are 0.15 * 15 / 20 = 0.1125 radians apart.
            double angle = 0.15 * (t0 - i * distance) / speed;
            double s = -class_3532.method_15374((float) angle) * radius;
            double c = -class_3532.method_15362((float) angle) * radius;
            // When xMod equals zMod the vertical offset follows the cosine term, otherwise the
            // sine term, which tilts the orbit plane differently for each stream.
            ms.method_22904(xMod * s, yMod * (xMod == zMod ? c : s), zMod * -c);
            rot.set(camera.method_23767());
            ms.method_22907(rot);
            // Alpha falls by alphaFactor per step behind the head. For example 255 - 10 * 15 = 105
            // for the tenth sample back, clamped at 0.
            int alpha = class_3532.method_15340(maxAlpha - i * alphaFactor, 0, maxAlpha);
            int tint = argbWithTrailRgb(baseArgb, alpha);
            float h = size * 0.5f;
            Matrix4f mat = ms.method_23760().method_23761();
            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            buffer.method_22918(mat, -h, -h, 0.0f).method_22913(0.0f, 1.0f).method_39415(tint);
            buffer.method_22918(mat, h, -h, 0.0f).method_22913(1.0f, 1.0f).method_39415(tint);
            buffer.method_22918(mat, h, h, 0.0f).method_22913(1.0f, 0.0f).method_39415(tint);
            buffer.method_22918(mat, -h, h, 0.0f).method_22913(0.0f, 0.0f).method_39415(tint);
            class_286.method_43433(buffer.method_60800());
            // Conjugating the camera rotation and applying it undoes the billboard rotation, and
            // the next translation undoes the offset, so the following sample starts from the same
            // centre. Removing either step makes the offsets add up along the trail.
            rot.conjugate();
            ms.method_22907(rot);
            ms.method_22904(xMod * -s, yMod * -(xMod == zMod ? c : s), zMod * c);
        }
    }

    /**
     * Two ghosts half a turn apart (phase 0 and PI) circle the centre while bobbing up and down.
     * Like the stream renderer, every translate and rotate inside the loop is undone before the
     * next sample.
     */
    private void renderWarnersRingGhosts(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta, class_2960 tex) {
        if (client.method_1478().method_14486(tex).isEmpty()) {
            return;
        }
        class_4587 ms = context.matrixStack();
        if (ms == null) {
            return;
        }
        class_4184 camera = context.camera();
        class_243 camPos = camera.method_19326();
        float size = Math.max(0.12f, ghostsParticleHalf.get().floatValue() * 3.5f);
        int length = class_3532.method_15340((int) Math.round(ghostsSteps.get() * 4.5), 15, 45);
        int maxAlpha = 255;
        int alphaFactor = class_3532.method_15340((int) Math.round(ghostsWarnersFade.get()), 2, 20);
        int baseArgb = markerArgb();

        float ringR = (float) (0.5 * ghostsRadiusMul.get());
        float rotationSpeed = 5.0f;
        float verticalSpeed = 0.4f;
        long currentTime = System.currentTimeMillis() - WARNERS_EPOCH_MS;

        Quaternionf rot = new Quaternionf();

        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(class_4535.SRC_ALPHA, class_4534.ONE, class_4535.ONE, class_4534.ZERO);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, tex);

        ms.method_22903();
        ms.method_22904(-camPos.field_1352, -camPos.field_1351, -camPos.field_1350);
        class_243 center = entity.method_30950(tickDelta).method_1031(0.0, entity.method_17682() * 0.5 + ghostsLift.get(), 0.0);
        ms.method_22904(center.field_1352, center.field_1351, center.field_1350);

        for (int ghostIndex = 0; ghostIndex < 2; ghostIndex++) {
            float phaseOffset = ghostIndex * (float) Math.PI;

            for (int i = length - 1; i >= 0; i--) {
                // Samples are 15 ms apart in the past. Dividing by 1000 gives seconds, so
                // rotationSpeed 5 means 5 radians per second.
                double time = (currentTime - i * 15L) / 1000.0;

                double angle = time * rotationSpeed + phaseOffset;

                // verticalProgress runs from 0 to 1, so verticalOffset stays within +-0.55 of the
                // centre.
                double verticalProgress = (Math.sin(time * verticalSpeed * Math.PI) + 1.0) * 0.5;
                double verticalOffset = (verticalProgress - 0.5) * 1.1;

                double xOffset = class_3532.method_15362((float) angle) * ringR;
                double zOffset = class_3532.method_15374((float) angle) * ringR;

                ms.method_22904(xOffset, verticalOffset, zOffset);

                rot.set(camera.method_23767());
                ms.method_22907(rot);

                int alpha = class_3532.method_15340(maxAlpha - i * alphaFactor, 0, maxAlpha);
                int tint = argbWithTrailRgb(baseArgb, alpha);

                float h = size * 0.5f;
                Matrix4f mat = ms.method_23760().method_23761();
                class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
                buffer.method_22918(mat, -h, -h, 0.0f).method_22913(0.0f, 1.0f).method_39415(tint);
                buffer.method_22918(mat, h, -h, 0.0f).method_22913(1.0f, 1.0f).method_39415(tint);
                buffer.method_22918(mat, h, h, 0.0f).method_22913(1.0f, 0.0f).method_39415(tint);
                buffer.method_22918(mat, -h, h, 0.0f).method_22913(0.0f, 0.0f).method_39415(tint);
                class_286.method_43433(buffer.method_60800());

                // Undo the billboard rotation and then the offset, in reverse order, so the stack
                // is back at the centre before the next sample.
                rot.conjugate();
                ms.method_22907(rot);
                ms.method_22904(-xOffset, -verticalOffset, -zOffset);
            }
        }

        ms.method_22909();
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Keeps the RGB of baseArgb and replaces its alpha with alpha255 clamped to 0..255.
     */
    private static int argbWithTrailRgb(int baseArgb, int alpha255) {
        int r = (baseArgb >> 16) & 0xFF;
        int g = (baseArgb >> 8) & 0xFF;
        int b = baseArgb & 0xFF;
        int a = class_3532.method_15340(alpha255, 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Writes one point of a strand into out[0..2] for position t in 0..1 along it. r never goes
     * below rMin, so the ends do not collapse onto the axis.
     */
    private void ghostSample(class_1297 entity, class_243 base, double strandPhase, double t, double time, double radiusMul, double[] out) {
        double w = entity.method_17681() * 0.5 * radiusMul;
        double h = entity.method_17682();
        double rMin = Math.max(0.06, entity.method_17681() * 0.14 * radiusMul);
        String path = ghostsTrajectory.get();

        if ("Spiral".equals(path)) {
            // Three turns over the strand length (6PI), with a radius that grows toward the top.
            double spiral = strandPhase + time + t * Math.PI * 6.0;
            double r = Math.max(rMin, w * Math.sin(Math.PI * t) * (0.35 + 0.65 * t));
            out[0] = base.field_1352 + Math.cos(spiral) * r;
            out[1] = base.field_1351 + h * t * 0.92;
            out[2] = base.field_1350 + Math.sin(spiral) * r;
            return;
        }
        if ("Atomic".equals(path)) {
            double ang = strandPhase + time * 0.85;
            double shell = t;
            double r = Math.max(rMin, w * shell * 1.15);
            // The orbit plane tilts by up to +-0.38PI around the vertical as time passes.
            double tilt = Math.PI * 0.38 * Math.sin(time + strandPhase);
            double cx = Math.cos(ang) * r;
            double cz = Math.sin(ang) * r;
            double cy = h * (0.22 + 0.58 * Math.abs(Math.sin(shell * Math.PI + time * 1.4)));
            out[0] = base.field_1352 + cx * Math.cos(tilt) - cz * Math.sin(tilt);
            out[1] = base.field_1351 + cy;
            out[2] = base.field_1350 + cx * Math.sin(tilt) + cz * Math.cos(tilt);
            return;
        }
        // Standard path: two turns (4PI), widest at the middle of the strand.
        double spiral = strandPhase + time + t * Math.PI * 4.0;
        double r = Math.max(rMin, w * Math.sin(Math.PI * t));
        out[0] = base.field_1352 + Math.cos(spiral) * r;
        out[1] = base.field_1351 + h * t * 0.95;
        out[2] = base.field_1350 + Math.sin(spiral) * r;
    }

    /**
     * Picks the first texture that exists, first from the preferred list and then from the
     * particle textures. If none is found it returns GLOW_TEXTURE anyway, and the caller's own
     * existence check then skips drawing.
     */
    private class_2960 resolveGhostTexture(class_310 client) {
        class_3300 resources = client.method_1478();
        List<class_2960> tryOrder = new ArrayList<>();
        if ("Spark".equals(ghostsTexturePick.get())) {
            tryOrder.add(ParticleBillboardUtil.idForStem("spark"));
            tryOrder.add(ParticleBillboardUtil.idForStem("glow"));
            tryOrder.add(GLOW_TEXTURE);
        } else {
            tryOrder.add(GLOW_TEXTURE);
            tryOrder.add(ParticleBillboardUtil.idForStem("glow"));
            tryOrder.add(ParticleBillboardUtil.idForStem("spark"));
            tryOrder.add(ParticleBillboardUtil.idForStem("point"));
        }
        for (class_2960 id : tryOrder) {
            if (!resources.method_14486(id).isEmpty()) {
                return id;
            }
        }
        for (class_2960 id : ParticleBillboardUtil.getParticleTextures(client)) {
            if (!resources.method_14486(id).isEmpty()) {
                return id;
            }
        }
        return GLOW_TEXTURE;
    }

    /**
     * Returns seconds since the previous call. The first call after a reset assumes 1/60 s, and
     * later values are clamped to 0.0001..0.25 so a stall does not make the ring jump.
     */
    private float richAstolfoFrameDeltaSec() {
        double t = GLFW.glfwGetTime();
        if (astolfoLastGlfwTime < 0.0) {
            astolfoLastGlfwTime = t;
            return 1f / 60f;
        }
        float dt = (float) (t - astolfoLastGlfwTime);
        astolfoLastGlfwTime = t;
        return class_3532.method_15363(dt, 0.0001f, 0.25f);
    }

    private void renderRichJello(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta) {
        double now = GLFW.glfwGetTime();
        int eid = entity.method_5628();
        // A new target restarts the animation clock and direction.
        if (jelloAnimEntityId != eid) {
            jelloAnimEntityId = eid;
            jelloAnimStartTime = now;
            jelloCanDown = false;
        } else if (jelloAnimStartTime < 0.0) {
            jelloAnimStartTime = now;
        }
        double elapsed = now - jelloAnimStartTime;
        // The default speed 0.01 gives circleValue = elapsed seconds, so one up-and-down cycle of
        // the ring takes 1 / 0.3, about 3.33 s.
        double circleValue = elapsed * jelloSpeed.get() * 100.0;

        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }
        class_243 cam = context.camera().method_19326();
        class_243 tpos = entity.method_30950(tickDelta);
        double x = tpos.field_1352;
        double y = tpos.field_1351;
        double z = tpos.field_1350;

        float targetHeight = (float) (0.5 * (1.0 + Math.sin(2.0 * Math.PI * (circleValue * 0.3))));
        float ringSize = entity.method_17681() + jelloSizeAdd.get().floatValue();
        float endY = (float) ((entity.method_17682() + 0.2) * targetHeight);

        // The direction flag flips only at the extremes, so the fade and tail direction swap once
        // per half cycle.
        if (targetHeight > 0.99f) {
            jelloCanDown = true;
        } else if (targetHeight < 0.01f) {
            jelloCanDown = false;
        }

        float alphaOsc = jelloCanDown ? targetHeight : (1.0f - targetHeight);
        int rgb = markerArgb() & 0x00FFFFFF;
        int aTop = Math.round(255f * alphaOsc);
        int cTop = (class_3532.method_15340(aTop, 0, 255) << 24) | rgb;
        // The bottom edge of the strip has zero alpha and the same RGB, which gives a vertical
        // fade.
        int cLow = 0x00000000 | rgb;
        float yExt = jelloCanDown ? 0.5f * (1.0f - targetHeight) : (-0.5f * targetHeight);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        if (jelloSeeThrough.isEnabled()) {
            RenderSystem.disableDepthTest();
        } else {
            RenderSystem.enableDepthTest();
        }
        RenderSystem.setShader(class_10142.field_53876);

        matrices.method_22903();
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();

        class_287 strip = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        for (int i = 0; i < JELLO_STRIP_STEPS; ++i) {
            double rad = Math.toRadians(i);
            double ic = Math.cos(rad) * ringSize;
            double is = Math.sin(rad) * ringSize;
            float fy = (float) (y + endY);
            strip.method_22918(mat, (float) (x + ic), fy, (float) (z - is)).method_39415(cTop);
            strip.method_22918(mat, (float) (x + ic), fy + yExt, (float) (z - is)).method_39415(cLow);
        }
        class_286.method_43433(strip.method_60800());

        // Both arguments are constants, so the line width is always 2.
        RenderSystem.lineWidth(Math.max(1.0f, 2.0f));
        class_287 line = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        int outline = 0xFF000000 | rgb;
        // The loop includes 360 so the outline closes.
        for (int deg = 0; deg <= 360; ++deg) {
            double rad = Math.toRadians(deg);
            double ic = Math.cos(rad) * ringSize;
            double is = Math.sin(rad) * ringSize;
            line.method_22918(mat, (float) (x + ic), (float) (y + endY), (float) (z - is)).method_39415(outline);
        }
        class_286.method_43433(line.method_60800());
        RenderSystem.lineWidth(1.0f);

        matrices.method_22909();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        // Depth testing is re-enabled after drawing, whatever the see-through setting was.
        RenderSystem.enableDepthTest();
    }

    private void renderRichAstolfoRings(WorldRenderContext context, class_310 client, class_1297 entity, float tickDelta) {
        if (!(entity instanceof class_1309 living) || living.method_6032() <= 0.0f) {
            astolfoRingAnim = 0.0f;
            return;
        }
        float dt = richAstolfoFrameDeltaSec();
        // 0.0015 per millisecond of frame time, so the radius grows by 1.5 blocks per second until
        // it is capped at maxR.
        astolfoRingAnim += 0.015f * (dt * 1000f) / 10.0f;
        float maxR = entity.method_17681() + (float) (jelloSizeAdd.get() * 0.5);
        astolfoRingAnim = class_3532.method_15363(astolfoRingAnim, 0.0f, maxR);

        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }
        class_243 cam = context.camera().method_19326();
        class_243 tpos = entity.method_30950(tickDelta);
        float cx = (float) tpos.field_1352;
        float cy = (float) tpos.field_1351 + 0.02f;
        float cz = (float) tpos.field_1350;

        // The setting maximum is 30, so the 64 cap in this clamp is never reached.
        int pts = class_3532.method_15340(astolfoRingPoints.get().intValue(), 3, 64);
        int black = 0xFF000000;
        int col = markerArgb();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        matrices.method_22903();
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();

        // Two black rings 0.001 inside and outside the coloured ring form a thin outline around
        // it.
        drawAstolfoRingLineStrip(mat, cx, cy, cz, astolfoRingAnim + 0.001f, pts, black);
        drawAstolfoRingLineStrip(mat, cx, cy, cz, astolfoRingAnim - 0.001f, pts, black);
        drawAstolfoRingLineStrip(mat, cx, cy, cz, astolfoRingAnim, pts, col);

        matrices.method_22909();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void drawAstolfoRingLineStrip(Matrix4f mat, float cx, float cy, float cz, float radius, int segments, int argb) {
        // Skips radii of 0.001 or less. The inner outline ring therefore appears only once the
        // ring has grown.
        if (radius <= 0.001f) {
            return;
        }
        class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        for (int i = 0; i <= segments; i++) {
            float ang = (float) i / segments * (float) (Math.PI * 2.0);
            float px = cx + class_3532.method_15362(ang) * radius;
            float pz = cz + class_3532.method_15374(ang) * radius;
            buf.method_22918(mat, px, cy, pz).method_39415(argb);
        }
        class_286.method_43433(buf.method_60800());
    }

    /**
     * Scales only the alpha byte, with factor clamped to 0..1. For example alpha 255 * 0.48 =
     * 122.4, which rounds to 122.
     */
    private static int multiplyAlpha(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int na = Math.round(a * class_3532.method_15363(factor, 0.0F, 1.0F));
        return (na << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Casts a ray from the camera to the marker. The target counts as blocked only if a block is
     * hit closer than both the marker point and the entity's mid-height. The comparison uses
     * squared distances plus a 0.01 margin.
     */
    private boolean isBlocked(class_310 client, class_243 markerPos, class_1297 entity) {
        class_243 start = client.field_1773.method_19418().method_19326();
        class_3965 blockHit = client.field_1687.method_17742(new class_3959(start, markerPos, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, client.field_1724));
        if (blockHit.method_17783() == class_239.class_240.field_1333) {
            return false;
        }
        double blockDistance = blockHit.method_17784().method_1025(start);
        double markerDistance = markerPos.method_1025(start);
        double entityDistance = entity.method_19538().method_1031(0.0, entity.method_17682() * 0.5, 0.0).method_1025(start);
        return blockDistance + 0.01 < Math.min(markerDistance, entityDistance);
    }
}
