/*
 * Keeps one client-wide animated position for a block outline that glides from where it was last
 * drawn toward a newly chosen block. setTarget records start and end coordinates and a start time,
 * and renderX/renderY/renderZ read the elapsed time on every call, so callers poll them each frame
 * rather than advancing a stored value. All state is static and shared: reset clears it, while
 * update and snapToTarget fold the start onto the end so a finished or skipped glide stays at the
 * target.
 */
package Quatavel.id.quatavel.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class BlockOutlineAnimator {
    private static double fromX;
    private static double fromY;
    private static double fromZ;
    private static double toX;
    private static double toY;
    private static double toZ;
    private static class_2338 targetPos;
    private static long animStartNanos;
    /**
     * Seconds for one glide; configure keeps it at or above 0.05, so the division in
     * getRawProgress never divides by zero.
     */
    private static float durationSeconds = 0.28f;
    private static boolean active;

    private BlockOutlineAnimator() {
    }

    public static void reset() {
        targetPos = null;
        active = false;
        animStartNanos = 0L;
    }

    public static void configure(float duration) {
        durationSeconds = Math.max(0.05f, duration);
    }

    public static void setTarget(class_2338 pos) {
        if (pos == null) {
            reset();
            return;
        }

        double nx = pos.method_10263();
        double ny = pos.method_10264();
        double nz = pos.method_10260();
        // Re-selecting the same block mid-glide returns here so the animation is not restarted;
        // once the glide has ended the same block passes through, but then the start equals the
        // end and nothing moves.
        if (targetPos != null && targetPos.equals(pos) && isAnimating()) {
            return;
        }

        // Start from the currently rendered position so a retarget mid-animation stays smooth.
        if (active && targetPos != null) {
            fromX = renderX();
            fromY = renderY();
            fromZ = renderZ();
        } else {
            fromX = nx;
            fromY = ny;
            fromZ = nz;
        }

        toX = nx;
        toY = ny;
        toZ = nz;
        targetPos = pos.method_10062();
        animStartNanos = System.nanoTime();
        active = true;
    }

    public static boolean isAnimating() {
        if (!active || targetPos == null) {
            return false;
        }
        // The threshold just under 1 treats a float progress that has not quite reached 1.0 as
        // finished.
        return getRawProgress() < 0.9999f;
    }

    public static boolean hasTarget() {
        return targetPos != null;
    }

    public static class_2338 getTargetPos() {
        return targetPos;
    }

    public static void update() {
        if (!active || targetPos == null) {
            return;
        }
        // Folding the start onto the end means a later clock restart, as in snapToTarget, cannot
        // replay the old path.
        if (getRawProgress() >= 1.0f) {
            fromX = toX;
            fromY = toY;
            fromZ = toZ;
        }
    }

    public static void snapToTarget() {
        if (targetPos == null) {
            return;
        }
        fromX = toX;
        fromY = toY;
        fromZ = toZ;
        // Restarting the clock here is harmless because start and end are now equal, so every
        // eased value is the target.
        animStartNanos = System.nanoTime();
        active = true;
    }

    public static double renderX() {
        return class_3532.method_16436(easeOut(getRawProgress()), fromX, toX);
    }

    public static double renderY() {
        return class_3532.method_16436(easeOut(getRawProgress()), fromY, toY);
    }

    public static double renderZ() {
        return class_3532.method_16436(easeOut(getRawProgress()), fromZ, toZ);
    }

    private static float getRawProgress() {
        // Without a running glide, progress reads as 1, so the render coordinates sit at the last
        // target.
        if (!active || animStartNanos == 0L) {
            return 1.0f;
        }
        // Example: 0.14 s elapsed with the default 0.28 s duration gives progress 0.5.
        float elapsed = (float) ((System.nanoTime() - animStartNanos) / 1_000_000_000.0);
        return class_3532.method_15363(elapsed / durationSeconds, 0.0f, 1.0f);
    }

    private static float easeOut(float t) {
        float inv = 1.0f - t;
        // Quadratic ease-out: t = 0.5 gives 1 - 0.25 = 0.75, so the outline moves fast at first
        // and slows into the target.
        return 1.0f - inv * inv;
    }
}
