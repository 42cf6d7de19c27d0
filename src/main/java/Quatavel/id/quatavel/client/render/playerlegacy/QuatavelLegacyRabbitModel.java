/*
 * Builds a rabbit figure once and caches the baked root. The figure is a single bone part placed
 * 24 units down from the root. Its children are a body box, two feet, two arms and a head made of
 * several boxes. Only the children's pivots are set here. QuatavelPlayerModelGeometry looks these
 * parts up by the names given here and rewrites their rotations each time it draws, so renaming a
 * part breaks that lookup.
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
 * Rabbit-shaped player geometry with body, head, ears, arms and feet, using a 64×64 texture layout.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelLegacyRabbitModel {
    private static class_630 root;

    private QuatavelLegacyRabbitModel() {
    }

    /**
     * Built lazily like the other shape; the cached parts are shared, so rotations written by one
     * draw stay until they are overwritten.
     */
    public static class_630 getRoot() {
        if (root == null)
            root = build().method_32109();
        return root;
    }

    private static class_5607 build() {
        class_5609 data = new class_5609();
        class_5610 r = data.method_32111();

        class_5610 bone = r.method_32117("bone",
                class_5606.method_32108()
                        .method_32101(28, 45).method_32098(-5.0f, -13.0f, -5.0f, 10.0f, 11.0f, 8.0f,
                                class_5605.field_27715),
                class_5603.method_32090(0.0f, 24.0f, 0.0f));

        // Child pivots are relative to the bone: the feet pivot at y -2, where the body box ends,
        // and reach down to y 0; the arms hang from x -5 and 5, the body's side faces, starting at
        // its top, y -13.
        bone.method_32117("rleg",
                class_5606.method_32108()
                        .method_32098(-2.0f, 0.0f, -2.0f, 4.0f, 2.0f, 4.0f, class_5605.field_27715),
                class_5603.method_32091(-3.0f, -2.0f, -1.0f, 0.0f, 0.0f, 0.0f));

        bone.method_32117("larm",
                class_5606.method_32108()
                        .method_32098(0.0f, 0.0f, -2.0f, 2.0f, 8.0f, 4.0f, class_5605.field_27715),
                class_5603.method_32091(5.0f, -13.0f, -1.0f, 0.0f, 0.0f, 0.0f));

        bone.method_32117("rarm",
                class_5606.method_32108()
                        .method_32098(-2.0f, 0.0f, -2.0f, 2.0f, 8.0f, 4.0f, class_5605.field_27715),
                class_5603.method_32091(-5.0f, -13.0f, -1.0f, 0.0f, 0.0f, 0.0f));

        bone.method_32117("lleg",
                class_5606.method_32108()
                        .method_32098(-2.0f, 0.0f, -2.0f, 4.0f, 2.0f, 4.0f, class_5605.field_27715),
                class_5603.method_32091(3.0f, -2.0f, -1.0f, 0.0f, 0.0f, 0.0f));

        // The first box, y 0 to 1, fills the one-unit gap between the head pivot at -14 and the
        // body top at -13; the head cube spans y -11 to 0, and the two thin boxes reach from y -20
        // to -11, directly above it.
        class_5606 headModel = class_5606.method_32108()
                .method_32101(0, 0)
                .method_32098(-3.0f, 0.0f, -4.0f, 6.0f, 1.0f, 6.0f, class_5605.field_27715)
                .method_32101(56, 0)
                .method_32098(-5.0f, -9.0f, -5.0f, 2.0f, 3.0f, 2.0f, class_5605.field_27715)
                .method_32101(56, 0).method_32106(true)
                .method_32098(3.0f, -9.0f, -5.0f, 2.0f, 3.0f, 2.0f, class_5605.field_27715)
                .method_32101(0, 45)
                .method_32098(-4.0f, -11.0f, -4.0f, 8.0f, 11.0f, 8.0f, class_5605.field_27715)
                .method_32101(46, 0)
                .method_32098(1.0f, -20.0f, 0.0f, 3.0f, 9.0f, 1.0f, class_5605.field_27715)
                .method_32101(46, 0)
                .method_32098(-4.0f, -20.0f, 0.0f, 3.0f, 9.0f, 1.0f, class_5605.field_27715);

        bone.method_32117("head", headModel, class_5603.method_32091(0.0f, -14.0f, -1.0f, 0.0f, 0.0f, 0.0f));

        return class_5607.method_32110(data, 64, 64);
    }
}
