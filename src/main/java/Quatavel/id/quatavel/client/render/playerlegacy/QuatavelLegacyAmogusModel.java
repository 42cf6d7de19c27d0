/*
 * Builds a fixed figure from four parts under the root, and does so only once. getRoot then hands
 * out the same baked root on every later call. Callers draw it as built, with no per-frame posing.
 */
package Quatavel.id.quatavel.client.render.playerlegacy;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * Amogus-shaped player geometry: body with backpack and top, visor eye and two legs, using a 64×64 texture layout.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelLegacyAmogusModel {
    private static class_630 root;

    private QuatavelLegacyAmogusModel() {
    }

    /**
     * Built lazily on the first call; later calls return the cached instance, so any change a
     * caller makes to it persists.
     */
    public static class_630 getRoot() {
        if (root == null)
            root = build().method_32109();
        return root;
    }

    private static class_5607 build() {
        class_5609 data = new class_5609();
        class_5610 r = data.method_32111();

        // The main box spans y 6 to 18 and z -3 to 3; the second box starts at z 3, directly
        // behind it, and the third fills y 5 to 6, just before the main box's y range.
        r.method_32117("body",
                class_5606.method_32108()
                        .method_32101(34, 8).method_32098(-4.0f, 6.0f, -3.0f, 8.0f, 12.0f, 6.0f, class_5605.field_27715)
                        .method_32101(15, 10).method_32098(-3.0f, 9.0f, 3.0f, 6.0f, 8.0f, 3.0f, class_5605.field_27715)
                        .method_32101(26, 0).method_32098(-3.0f, 5.0f, -3.0f, 6.0f, 1.0f, 6.0f,
                                class_5605.field_27715),
                class_5603.field_27701);

        r.method_32117("eye",
                class_5606.method_32108()
                        .method_32101(0, 10).method_32098(-3.0f, 7.0f, -4.0f, 6.0f, 4.0f, 1.0f, class_5605.field_27715),
                class_5603.field_27701);

        // Legs pivot at y 18, where the main body box ends; with pivots at x -2 and 2, the left
        // leg covers x 0.9 to 3.9 and the right leg -3.9 to -0.9.
        r.method_32117("left_leg",
                class_5606.method_32108()
                        .method_32101(0, 0).method_32098(2.9f, 0.0f, -1.5f, 3.0f, 6.0f, 3.0f, class_5605.field_27715),
                class_5603.method_32090(-2.0f, 18.0f, 0.0f));

        r.method_32117("right_leg",
                class_5606.method_32108()
                        .method_32101(13, 0).method_32098(-5.9f, 0.0f, -1.5f, 3.0f, 6.0f, 3.0f, class_5605.field_27715),
                class_5603.method_32090(2.0f, 18.0f, 0.0f));

        return class_5607.method_32110(data, 64, 64);
    }
}
