package Quatavel.id.quatavel.client.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.BeautifulHandsModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;

/**
 * First-person hands for BeautifulHands: the swing is smoothed per hand with real frame time and
 * shaped by the module's attack mode, then the held item is drawn.
 */
@Environment(EnvType.CLIENT)
public final class BeautifulHandsRenderer {
    /**
     * A single instance, because the per-hand smoothing state must survive from frame to frame.
     */
    private static final BeautifulHandsRenderer INSTANCE = new BeautifulHandsRenderer();
    /** Exponential follow rate of the smoothed swing, per second. */
    private static final float SMOOTH_RATE = 30f;

    private long frameNanos = System.nanoTime();
    /** Per hand (0 main, 1 off): last time seen, last raw progress, smoothed progress. */
    private final long[] handNanos = {frameNanos, frameNanos};
    private final float[] lastProgress = new float[2];
    private final float[] smoothProgress = new float[2];

    private BeautifulHandsRenderer() {}

    public static BeautifulHandsRenderer getInstance() {
        return INSTANCE;
    }

    /**
     * Stamps this frame's time. It runs once per hand, so each hand measures its own delta from
     * this stamp in render.
     */
    public void updateDelta() {
        frameNanos = System.nanoTime();
    }

    /**
     * A new swing starts when progress leaves 0 or drops back; the smoothed value then snaps to
     * it instead of easing down from the end of the previous swing.
     */
    public void onNewSwing(class_1268 hand, float swingProgress) {
        // Any hand other than the main hand uses slot 1.
        int i = hand == class_1268.field_5808 ? 0 : 1;
        // For example, a last progress of 0.8 followed by 0.1 counts as a restart and snaps.
        if (swingProgress > 0f && (lastProgress[i] <= 0f || swingProgress < lastProgress[i])) {
            smoothProgress[i] = swingProgress;
        }
        lastProgress[i] = swingProgress;
    }

    public void render(class_742 player, float tickDelta, class_1268 hand, float swingProgress, class_1799 item,
            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, class_1306 arm) {
        int i = hand == class_1268.field_5808 ? 0 : 1;
        // The delta is clamped to 0..0.1 s, so a long pause does not make the smoothing jump
        // straight to the target.
        float dt = class_3532.method_15363((frameNanos - handNanos[i]) / 1.0e9f, 0f, 0.1f);
        handNanos[i] = frameNanos;
        // Smoothing is frame-rate independent. At 60 fps, dt is about 0.0167, so about 39% of the
        // remaining gap closes each frame.
        smoothProgress[i] += (swingProgress - smoothProgress[i]) * (1f - (float) Math.exp(-SMOOTH_RATE * dt));
        // Keeps the shaping input in 0..1 even if the raw progress overshoots.
        float p = class_3532.method_15363(smoothProgress[i], 0f, 1f);
        // The sign mirrors every x offset and rotation for the other arm.
        int s = arm == class_1306.field_6183 ? 1 : -1;

        matrices.method_22903();
        // The eat/drink pose applies only when this hand is the one in use.
        boolean using = player.method_6115() && player.method_6058() == hand;
        class_1839 action = item.method_7976();
        if (using && (action == class_1839.field_8950 || action == class_1839.field_8946)) {
            applyEatOrDrink(matrices, player, item, tickDelta, s);
            equipOffset(matrices, s, equipProgress);
        } else if (using) {
            // Other use poses (bow, trident...) hold still at the rest position.
            equipOffset(matrices, s, equipProgress);
        } else {
            applyAttack(matrices, s, p, equipProgress);
        }
        // Drawn through HeldItemRenderer.renderItem as the SwingAnimation path does; an empty
        // stack draws nothing there.
        class_759 renderer = class_310.method_1551().method_1561().method_43336();
        renderer.method_3233(player, item, s > 0 ? class_811.field_4322 : class_811.field_4321, s < 0,
                matrices, vertexConsumers, light);
        // Balances the push above so one hand's transforms do not leak into the other.
        matrices.method_22909();
    }

    /** Places the hand and shapes the swing by the BeautifulHands attack mode. */
    private static void applyAttack(class_4587 m, int s, float p, float equipProgress) {
        // If the module is absent, every mode check fails and the Normal swing is used.
        BeautifulHandsModule mod = QuatavelClient.getInstance().getModuleManager().getModule(BeautifulHandsModule.class);
        // Wave peaks at p = 0.25 and returns to 0 at the end. Sharp peaks later, near p ≈ 0.71.
        float wave = class_3532.method_15374(class_3532.method_15355(p) * (float) Math.PI);
        float sharp = class_3532.method_15374(p * p * (float) Math.PI);
        if (mod != null && mod.useSwingAttack()) {
            // A diagonal chop from the upper right down across the view.
            equipOffset(m, s, equipProgress);
            m.method_22907(class_7833.field_40716.rotationDegrees(s * (20f - sharp * 40f)));
            m.method_22907(class_7833.field_40718.rotationDegrees(s * wave * -35f));
            m.method_22907(class_7833.field_40714.rotationDegrees(wave * -70f));
        } else if (mod != null && mod.useRightSwingAttack()) {
            // A flat sweep out to the hand's side.
            equipOffset(m, s, equipProgress);
            m.method_46416(s * 0.25f * wave, 0.05f * wave, -0.1f * wave);
            m.method_22907(class_7833.field_40716.rotationDegrees(s * wave * -60f));
            m.method_22907(class_7833.field_40718.rotationDegrees(s * wave * -25f));
        } else if (mod != null && mod.useRightLeftAttack()) {
            // Out to the side and back across in one swing.
            float sweep = class_3532.method_15374(p * (float) Math.PI * 2f);
            equipOffset(m, s, equipProgress);
            m.method_46416(s * 0.2f * sweep, 0f, -0.1f * wave);
            m.method_22907(class_7833.field_40716.rotationDegrees(s * sweep * -50f));
            m.method_22907(class_7833.field_40714.rotationDegrees(wave * -25f));
        } else if (mod != null && mod.useForwardAttack()) {
            // A straight thrust forward.
            equipOffset(m, s, equipProgress);
            m.method_46416(0f, 0.05f * wave, -0.4f * wave);
            m.method_22907(class_7833.field_40714.rotationDegrees(wave * -15f));
        } else {
            // Normal: vanilla's swing offset, equip offset and swing rotation.
            m.method_46416(s * -0.4f * wave, 0.2f * class_3532.method_15374(class_3532.method_15355(p) * (float) Math.PI * 2f),
                    -0.2f * class_3532.method_15374(p * (float) Math.PI));
            // The equip offset sits between the swing translation and the rotations; reordering
            // would rotate about a different point.
            equipOffset(m, s, equipProgress);
            m.method_22907(class_7833.field_40716.rotationDegrees(s * (45f + sharp * -20f)));
            m.method_22907(class_7833.field_40718.rotationDegrees(s * wave * -20f));
            m.method_22907(class_7833.field_40714.rotationDegrees(wave * -80f));
            m.method_22907(class_7833.field_40716.rotationDegrees(s * -45f));
        }
    }

    /** Vanilla's rest position of a held item, lowered while re-equipping. */
    private static void equipOffset(class_4587 m, int s, float equipProgress) {
        // For example, full equip progress lowers the item from -0.52 to -1.12.
        m.method_46416(s * 0.56f, -0.52f + equipProgress * -0.6f, -0.72f);
    }

    /** Vanilla's eat/drink pose: the item moves to the mouth and bobs near the end. */
    private static void applyEatOrDrink(class_4587 m, class_742 player, class_1799 item, float tickDelta, int s) {
        float left = player.method_6014() - tickDelta + 1f;
        // Fraction of the use time still remaining: 1 at the start, falling toward 0.
        float leftFraction = left / item.method_7935(player);
        // The bob starts only once 20% of the use has passed.
        if (leftFraction < 0.8f) {
            m.method_46416(0f, Math.abs(class_3532.method_15362(left / 4f * (float) Math.PI) * 0.1f), 0f);
        }
        // The high power brings the item to the mouth early. For example, a remaining fraction of
        // 0.98 gives about 0.42, and 0.9 gives about 0.94.
        float toMouth = 1f - (float) Math.pow(leftFraction, 27.0);
        m.method_46416(toMouth * 0.6f * s, toMouth * -0.5f, 0f);
        m.method_22907(class_7833.field_40716.rotationDegrees(s * toMouth * 90f));
        m.method_22907(class_7833.field_40714.rotationDegrees(toMouth * 10f));
        m.method_22907(class_7833.field_40718.rotationDegrees(s * toMouth * 30f));
    }
}
