package Quatavel.id.quatavel.client.theme;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// Радужные цвета в стиле Astolfo
@Environment(EnvType.CLIENT)
public final class ThemeAstolfoColors {

    /** Time is counted from class load, so the float tick keeps its precision on a long uptime. */
    private static final long START_NANOS = System.nanoTime();

    private ThemeAstolfoColors() {
    }

    // Текущий тик анимации
    public static float animTick() {
        // Monotonic time converted to 20 ticks per second.
        return (float) ((System.nanoTime() - START_NANOS) / 1_000_000_000.0 * 20.0);
    }

    // RGB цвет по индексу и тику
    public static int rgb(float animTick, int index) {
        // Each index shifts the hue by 14 degrees, and the hue advances 40 degrees per second (2
        // per tick).
        double v = (index * 14 + animTick * 2.0) % 360;
        return Color.HSBtoRGB((float) (v / 360.0), 0.5f, 1.0f) & 0xFF_FF_FF;
    }
}
