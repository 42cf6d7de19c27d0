// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import org.joml.Vector4f;

/** BackgroundRenderer: works out the fog for the frame. BackgroundRendererMixin hooks applyFog. */
public class class_758 {
    /**
     * The fog for the camera's medium: lava, powder snow and water are short and spherical; in air
     * the terrain fog starts a tenth of the view distance (4 to 64 blocks) before its end and is
     * cylindrical, and the sky fog spans the whole view distance.
     */
    public static class_9958 applyFog(class_4184 camera, class_4596 fogType, Vector4f color, float viewDistance,
                                      boolean thickenFog, float tickDelta) {
        class_5636 submersion = camera.method_19334();
        float start;
        float end;
        class_6854 shape = class_6854.field_36350;
        // Unlike Minecraft, status effects and underwater visibility never change these fog
        // distances here.
        if (submersion == class_5636.field_27885) {
            start = 0.25f;
            end = 1.0f;
        } else if (submersion == class_5636.field_27887) {
            start = 0.0f;
            end = 2.0f;
        } else if (submersion == class_5636.field_27886) {
            start = -8.0f;
            end = 96.0f;
        } else if (thickenFog) {
            start = viewDistance * 0.05f;
            end = Math.min(viewDistance, 192.0f) * 0.5f;
        } else if (fogType == class_4596.field_20945) {
            start = 0.0f;
            end = viewDistance;
        } else {
            float band = Math.clamp(viewDistance / 10.0f, 4.0f, 64.0f);
            start = viewDistance - band;
            end = viewDistance;
            shape = class_6854.field_36351;
        }
        return new class_9958(start, end, shape, color.x, color.y, color.z, color.w);
    }

    /** FogType: FOG_SKY, FOG_TERRAIN. */
    public enum class_4596 {
        field_20945,
        field_20946
    }
}
