package Quatavel.id.quatavel.client.util.render.providers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Turns packed colours into the float form shader uniforms take.
 */
@Environment(EnvType.CLIENT)
public final class ColorProvider {
    private ColorProvider() {
    }

    /**
     * ARGB int to a new {r, g, b, a} array of 0..1 floats, in the order a vec4 uniform expects.
     */
    public static float[] normalize(int argb) {
        // Alpha uses >>> so the sign bit of a high alpha does not carry in. Alpha moves from first
        // to last place.
        return new float[] {
                ((argb >> 16) & 0xFF) / 255f,
                ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f,
                ((argb >>> 24) & 0xFF) / 255f
        };
    }
}
