/*
 * Draws a cosmetic shape above the local player's head in world space on every world render: a
 * translucent cone with a coloured rim, a ring made of three close line loops, or a five-pointed
 * star outline. onWorldRender returns early when the world or player is missing, or when
 * first-person hiding applies, then passes the partial tick to renderNimbus. renderNimbus reads
 * the settings and sets blend and depth state. It moves the matrix stack from the camera to the
 * anchor point, optionally spins it, and hands the resulting matrix to one draw helper. The
 * helpers build position-and-colour vertex lists and share withAlpha and lerpColor for colour
 * math.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.render.PlayerCosmeticAnchor;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Украшение над головой игрока: конус (классика), нимб (кольцо) или звезда.
 */
@Environment(EnvType.CLIENT)
public class Nimbus extends Module {

    /**
     * The first string is the default. The values are matched literally in renderNimbus's switch,
     * so any value other than the two non-default names draws the cone.
     */
    private final ModeSetting style = addSetting(new ModeSetting("Style", this,
            "Классика", "Классика", "Нимб", "Звезда"));
    /**
     * The value returned by player.method_17682() is multiplied by this setting, and Height is
     * added in blocks. With a value of 1.8 and the defaults 1.0 and 0.02, the shape sits 1.82
     * above the render origin.
     */
    private final NumberSetting headAnchor = addSetting(new NumberSetting("Head anchor", this, 1.0, 0.75, 1.3, 0.01));
    private final NumberSetting height = addSetting(new NumberSetting("Height", this, 0.02, -0.35, 0.55, 0.01));
    private final NumberSetting radius = addSetting(new NumberSetting("Radius", this, 0.6, 0.15, 1.4, 0.01));
    /**
     * Used only by the star style; renderNimbus clamps it to stay at least 0.03 below Radius.
     */
    private final NumberSetting innerRadius = addSetting(new NumberSetting("Star inner", this, 0.32, 0.05, 0.9, 0.01));
    /**
     * Turns per second: renderNimbus converts ticks plus tickDelta to seconds at 20 per second, so
     * 1.0 spins once per second and 0 skips the rotation.
     */
    private final NumberSetting spinSpeed = addSetting(new NumberSetting("Spin speed", this, 0.0, 0.0, 3.0, 0.05));
    /**
     * Clamped again to 24..360 in renderNimbus. Only the cone and ring use it; the star always
     * draws eleven vertices.
     */
    private final NumberSetting segments = addSetting(new NumberSetting("Segments", this, 96.0, 24.0, 360.0, 1.0));
    private final NumberSetting lineWidth = addSetting(new NumberSetting("Line width", this, 2.0, 1.0, 4.0, 0.1));
    private final BooleanSetting hideInFirstPerson = addSetting(new BooleanSetting("Hide 1st person", this, true));
    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xFFFFFFFF));
    /**
     * Used only by the cone's rim blend and the star's gradient; the ring uses Color alone.
     */
    private final ColorSetting color2 = addSetting(new ColorSetting("Color2", this, 0xFFB9CFFF));

    public Nimbus() {
        super("Nimbus", "Классика / Нимб / Звезда над головой", Category.CUSTOM_PLAYER, GLFW.GLFW_KEY_UNKNOWN);
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // Skips drawing when the option is on and the perspective equals class_5498.field_26664.
        if (hideInFirstPerson.isEnabled() && mc.field_1690.method_31044() == class_5498.field_26664) return;

        // The partial tick is used for both the interpolated anchor position and the smooth spin
        // angle.
        float tickDelta = mc.method_61966().method_60637(false);
        renderNimbus(context, mc.field_1687, mc.field_1724, tickDelta);
    }

    private void renderNimbus(WorldRenderContext context, class_638 world, class_1657 player, float tickDelta) {
        class_4587 matrices = context.matrixStack();
        if (matrices == null) return;

        class_243 pos = PlayerCosmeticAnchor.renderOrigin(player, tickDelta);
        double y = pos.field_1351 + player.method_17682() * headAnchor.get().doubleValue() + height.get().doubleValue();

        float r = radius.get().floatValue();
        // Keeps the star's inner radius between 0.03 and r - 0.03. When the bounds clash, min
        // wins: r 0.15 with inner 0.9 gives max(0.03, 0.9) = 0.9, then min(0.12, 0.9) = 0.12.
        float rIn = Math.min(r - 0.03F, Math.max(0.03F, innerRadius.get().floatValue()));
        int seg = class_3532.method_15340(segments.get().intValue(), 24, 360);
        // Example: at tick 40 with tickDelta 0 and speed 0.5, (40 / 20) * 0.5 * 2π = 2π, one full
        // turn.
        float spinRad = (float) (((world.method_8510() + tickDelta) / 20.0) * spinSpeed.get().doubleValue() * (float) (Math.PI * 2));

        int cA = ThemeAllHelper.unifyArgb(color.resolveArgb());
        int cB = ThemeAllHelper.unifyArgb(color2.resolveArgb());

        class_243 cam = context.camera().method_19326();

        // Depth test stays on but depth writes are off, so the translucent cone is hidden behind
        // nearer geometry without occluding what is drawn after it. Culling is off so faces show
        // from both sides.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(lineWidth.get().floatValue());

        matrices.method_22903();
        // Subtracting the camera position and then adding the anchor gives camera-relative
        // coordinates. The helpers can then draw around the origin with small float values.
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        matrices.method_22904(pos.field_1352, y, pos.field_1350);
        // Near-zero angles skip the rotation call entirely.
        if (Math.abs(spinRad) > 0.0001F) {
            matrices.method_22907(class_7833.field_40716.rotation(spinRad));
        }

        Matrix4f mat = matrices.method_23760().method_23761();
        String m = style.get();
        switch (m) {
            case "Нимб" -> {
                // The ring scales the line width by 1.55 and clamps it to 1.5..6.5, so width 2
                // gives 3.1 and width 4 gives 6.2.
                float lwHalo = class_3532.method_15363(lineWidth.get().floatValue() * 1.55f, 1.5f, 6.5f);
                RenderSystem.lineWidth(lwHalo);
                drawHaloThick(mat, seg, r, cA);
            }
            case "Звезда" -> drawStar(mat, r, rIn, cA, cB);
            // The cone apex sits 0.30 above the rim plane.
            default -> drawClassic(mat, seg, r, cA, cB, 0.30f);
        }

        // Pops the entry pushed before the translations, leaving the caller's stack as it was.
        matrices.method_22909();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Builds two vertex lists around the origin. The first holds the apex at peakY followed by seg
     * + 1 rim points at alpha 128. The second holds the same rim points again at alpha 255. Since
     * i runs to seg inclusive, the last rim point repeats the first angle and closes the loop.
     */
    private static void drawClassic(Matrix4f mat, int seg, float radius, int centerColor, int edgeColor, float peakY) {
        class_287 fan = class_289.method_1348().method_60827(class_293.class_5596.field_27381, class_290.field_1576);
        fan.method_22918(mat, 0.0f, peakY, 0.0f).method_39415(withAlpha(centerColor, 128));
        for (int i = 0; i <= seg; i++) {
            float u = (float) i / seg;
            float a = u * (float) (Math.PI * 2);
            float x = class_3532.method_15374(a) * radius;
            float z = -class_3532.method_15362(a) * radius;
            // The rim colour runs from centerColor at i 0 to edgeColor half way round and back, so
            // the two ends meet in one colour at the closing vertex.
            fan.method_22918(mat, x, 0.0f, z).method_39415(withAlpha(lerpColor(centerColor, edgeColor, 1f - Math.abs(2f * u - 1f)), 128));
        }
        class_286.method_43433(fan.method_60800());

        class_287 line = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        for (int i = 0; i <= seg; i++) {
            float u = (float) i / seg;
            float a = u * (float) (Math.PI * 2);
            float x = class_3532.method_15374(a) * radius;
            float z = -class_3532.method_15362(a) * radius;
            line.method_22918(mat, x, 0.0f, z).method_39415(withAlpha(lerpColor(centerColor, edgeColor, 1f - Math.abs(2f * u - 1f)), 255));
        }
        class_286.method_43433(line.method_60800());
    }

    /** Толстый нимб: несколько колец (имитация ширины линии). */
    private static void drawHaloThick(Matrix4f mat, int seg, float radius, int color) {
        // Three loops at 98.5%, 100% and 101.2% of the radius, with alphas 220, 255 and 200. At
        // radius 0.6 they lie at 0.591, 0.6 and 0.6072.
        float inner = radius * 0.985f;
        float outer = radius * 1.012f;
        drawHaloRing(mat, seg, inner, withAlpha(color, 220));
        drawHaloRing(mat, seg, radius, withAlpha(color, 255));
        drawHaloRing(mat, seg, outer, withAlpha(color, 200));
    }

    /**
     * Emits seg + 1 points so the last lands on the starting angle and the loop closes.
     */
    private static void drawHaloRing(Matrix4f mat, int seg, float radius, int color) {
        class_287 line = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        for (int i = 0; i <= seg; i++) {
            float u = (float) i / seg;
            float a = u * (float) (Math.PI * 2);
            float x = class_3532.method_15374(a) * radius;
            float z = -class_3532.method_15362(a) * radius;
            line.method_22918(mat, x, 0.0f, z).method_39415(color);
        }
        class_286.method_43433(line.method_60800());
    }

    private static void drawStar(Matrix4f mat, float radiusOuter, float radiusInner, int colorA, int colorB) {
        int points = 5;
        class_287 line = class_289.method_1348().method_60827(class_293.class_5596.field_29345, class_290.field_1576);
        // Eleven vertices, i from 0 to 10, step π/5 each and alternate between the outer radius
        // (even i) and the inner radius (odd i). i = 10 reaches 2π and repeats the first point to
        // close the outline.
        for (int i = 0; i <= points * 2; i++) {
            float angle = (float) (Math.PI / points * i);
            float r = (i % 2 == 0) ? radiusOuter : radiusInner;
            float x = class_3532.method_15374(angle) * r;
            float z = -class_3532.method_15362(angle) * r;
            // The modulo maps i = 10 back to t = 0, so t runs 0, 0.1 … 0.9, 0 and the closing
            // vertex gets colorA like the first.
            float t = (float) (i % (points * 2)) / (points * 2);
            line.method_22918(mat, x, 0.30f, z).method_39415(withAlpha(lerpColor(colorA, colorB, t), 255));
        }
        class_286.method_43433(line.method_60800());
    }

    private static int withAlpha(int argb, int alpha) {
        // Clamps alpha to 0..255 and replaces only the top byte; for example, 0xFFB9CFFF with
        // alpha 128 gives 0x80B9CFFF.
        return (class_3532.method_15340(alpha, 0, 255) << 24) | (argb & 0x00FFFFFF);
    }

    private static int lerpColor(int a, int b, float t) {
        // Interpolates each 8-bit channel separately with rounding. The input alpha is dropped and
        // the result is always fully opaque, which is why callers wrap it in withAlpha. Example:
        // 0x000000 to 0xFFFFFF at t 0.5 gives 127.5 per channel, rounded to 128.
        t = class_3532.method_15363(t, 0f, 1f);
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
