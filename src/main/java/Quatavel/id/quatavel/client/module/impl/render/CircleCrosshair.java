/*
 * Draws a HUD crosshair made of a full ring, a second arc over it showing attack cooldown
 * progress, and an optional filled centre dot. onHudRender moves the matrix origin to the screen
 * centre and picks segment counts with segmentCountForRing. It then emits each shape through
 * submitRingArcGui, which builds one quad per angular segment in the current matrix space. The arc
 * starts at the top of the screen and grows clockwise as progress rises from 0 to 1.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_746;

import org.joml.Matrix4f;

/**
 * Кольцо у центра экрана и круглая точка; прогресс перезарядки атаки рисуется дугой.
 * Опционально скрывает ванильный прицел.
 */
@Environment(EnvType.CLIENT)
public class CircleCrosshair extends Quatavel.id.quatavel.client.module.Module {

    /** Сегменты на единицу длины окружности (экранные пиксели); больше — меньше «полигональности». */
    private static final float SEGMENTS_PER_PIXEL = 0.85f;
    /** Минимум сегментов на полное кольцо (плавные окружности даже при малом радиусе). */
    private static final int SEGMENTS_MIN_FULL = 160;
    /** Потолок сегментов на полное кольцо — защита от лишней нагрузки. */
    private static final int SEGMENTS_MAX = 480;
    /**
     * Lower bound for any ring or arc, so even a short cooldown arc keeps at least 12 segments.
     */
    private static final int SEGMENTS_MIN_ARC = 12;

    private final BooleanSetting replaceVanilla = addSetting(new BooleanSetting("Hide vanilla", this, true));
    private final BooleanSetting centerDot = addSetting(new BooleanSetting("Center dot", this, true));
    private final ColorSetting ringColor = addSetting(new ColorSetting("Ring", this, 0x55FFFFFF));
    private final ColorSetting cooldownColor = addSetting(new ColorSetting("Cooldown", this, -1));
    private final NumberSetting radius = addSetting(new NumberSetting("Radius", this, 10, 4, 28, 0.5));
    private final NumberSetting thickness = addSetting(new NumberSetting("Thickness", this, 2.5, 1, 6, 0.5));

    public CircleCrosshair() {
        super("CircleCrosshair", "Кольцо прицела и прогресс задержки удара", Category.RENDER, -1);
    }

    /**
     * True only while the module and its Hide vanilla setting are both on.
     */
    public boolean replacesVanillaCrosshair() {
        return isEnabled() && replaceVanilla.isEnabled();
    }

    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return;
        }
        // Nothing is drawn while the HUD is hidden.
        if (client.field_1690.field_1842) {
            return;
        }
        if (client.method_22683() == null) {
            return;
        }

        class_746 player = client.field_1724;
        float progress = player.method_7261(tickDelta);
        // Clamping to 0..1 keeps the cooldown arc from going past one full turn.
        progress = class_3532.method_15363(progress, 0f, 1f);

        float outer = radius.get().floatValue();
        float thick = Math.max(0.5f, thickness.get().floatValue());
        // Defaults give outer 10 and inner 7.5. The 0.5 floor stops a large thickness from pushing
        // the inner edge to zero or below; for example, radius 4 with thickness 6 gives inner 0.5.
        float inner = Math.max(0.5f, outer - thick);

        int ringArgb = ThemeAllHelper.unifyArgb(ringColor.resolveArgb());
        int cdArgb = ThemeAllHelper.unifyArgb(cooldownColor.resolveArgb());

        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        float cx = sw * 0.5f;
        float cy = sh * 0.5f;

        class_4587 matrices = context.method_51448();
        // The translation moves the origin to the screen centre for all ring calls. It must be
        // popped at the end so later HUD drawing is not shifted.
        matrices.method_22903();
        matrices.method_46416(cx, cy, 0);

        // Across the whole radius setting range, the circumference term stays below the 160 floor
        // (2π · 28 · 0.85 ≈ 150), so the full ring always gets 160 segments.
        int segsFull = segmentCountForRing(outer, 1f);
        submitRingArcGui(context, inner, outer, 0f, 1f, segsFull, ringArgb);

        // The cooldown arc is drawn after the ring on the same radii, so it covers that part of
        // the ring. Progress below 0.001 is skipped.
        if (progress > 0.001f) {
            // Segments scale with progress: 0.5 gives round(160 · 0.5) = 80, and a tiny progress
            // still gets 12.
            int segsArc = Math.max(SEGMENTS_MIN_ARC, Math.round(segsFull * progress));
            submitRingArcGui(context, inner, outer, 0f, progress, segsArc, cdArgb);
        }

        if (centerDot.isEnabled()) {
            // The dot radius is 35% of the thickness, capped at 1.2, so the default 2.5 gives
            // 0.875. An inner radius of 0 turns each segment into a wedge from the centre, which
            // forms a filled disc in the cooldown colour.
            float dr = Math.min(1.2f, thick * 0.35f);
            int dotSegs = Math.max(48, segmentCountForRing(dr, 1f));
            submitRingArcGui(context, 0f, dr, 0f, 1f, dotSegs, cdArgb);
        }

        matrices.method_22909();
    }

    /**
     * Число сегментов под длину дуги радиуса {@code rOuter}, с нижней границей для полного кольца и общим потолком.
     */
    private static int segmentCountForRing(float rOuter, float arcFraction) {
        // The fraction is clamped to at least 0.01, and the radius raised to at least 0.5, before
        // the arc length is computed.
        float frac = class_3532.method_15363(arcFraction, 0.01f, 1f);
        float len = (float) (Math.PI * 2.0 * Math.max(rOuter, 0.5f) * frac);
        int n = class_3532.method_15386(len * SEGMENTS_PER_PIXEL);
        // The lower bound scales with the fraction, so a half arc gets at least 80 segments; the
        // upper bound stays 480 for any fraction.
        n = class_3532.method_15340(n, Math.round(SEGMENTS_MIN_FULL * frac), SEGMENTS_MAX);
        return Math.max(SEGMENTS_MIN_ARC, n);
    }

    /**
     * Заливка кольцевого сектора в GUI-пространстве (координаты относительно центра матрицы).
     */
    private static void submitRingArcGui(
            class_332 context,
            float rInner,
            float rOuter,
            float t0,
            float t1,
            int segments,
            int argb
    ) {
        t0 = class_3532.method_15363(t0, 0f, 1f);
        t1 = class_3532.method_15363(t1, 0f, 1f);
        // Empty or reversed ranges, zero segments and rings with no width draw nothing. An inner
        // radius near zero is allowed through so that discs can be drawn.
        if (t1 <= t0 || segments < 1 || (rOuter <= rInner && rInner > 0.01f)) {
            return;
        }
        final int a = (argb >>> 24) & 255;
        final float alpha = a / 255f;
        final float cr = ((argb >> 16) & 255) / 255f;
        final float cg = ((argb >> 8) & 255) / 255f;
        final float cb = (argb & 255) / 255f;
        // Angles start at -π/2, the top of the screen in GUI space where y grows downward, and t
        // from 0 to 1 maps to one full turn.
        final double aStart = -Math.PI / 2.0 + t0 * Math.PI * 2.0;
        final double aEnd = -Math.PI / 2.0 + t1 * Math.PI * 2.0;
        // The matrix is read from the current stack top, so it includes the caller's translation
        // to the screen centre.
        Matrix4f mat = context.method_51448().method_23760().method_23761();
        context.method_64039(vertexConsumers -> {
            class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_51784());
            // Each segment emits one quad from the inner to the outer edge between its two angles.
            // Neighbouring quads share their edge positions, so the band has no gaps.
            for (int i = 0; i < segments; i++) {
                double u0 = (double) i / segments;
                double u1 = (double) (i + 1) / segments;
                double ang0 = aStart + (aEnd - aStart) * u0;
                double ang1 = aStart + (aEnd - aStart) * u1;
                float c0 = (float) Math.cos(ang0);
                float s0 = (float) Math.sin(ang0);
                float c1 = (float) Math.cos(ang1);
                float s1 = (float) Math.sin(ang1);
                float i0x = c0 * rInner;
                float i0y = s0 * rInner;
                float i1x = c1 * rInner;
                float i1y = s1 * rInner;
                float o0x = c0 * rOuter;
                float o0y = s0 * rOuter;
                float o1x = c1 * rOuter;
                float o1y = s1 * rOuter;
                // Порядок вершин квада: (i0, i1, o1, o0).
                buffer.method_22918(mat, i0x, i0y, 0.0F).method_22915(cr, cg, cb, alpha);
                buffer.method_22918(mat, i1x, i1y, 0.0F).method_22915(cr, cg, cb, alpha);
                buffer.method_22918(mat, o1x, o1y, 0.0F).method_22915(cr, cg, cb, alpha);
                buffer.method_22918(mat, o0x, o0y, 0.0F).method_22915(cr, cg, cb, alpha);
            }
        });
    }
}
