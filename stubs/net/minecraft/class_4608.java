// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * OverlayTexture: the 16x16 hurt/white-flash overlay. Rows 0-7 hold the red hurt tint, rows 8-15 a
 * white flash fading out along x. OverlayTextureMixin hooks the end of the constructor.
 */
public class class_4608 implements AutoCloseable {
    private final class_1043 field_21013;

    public class_4608() {
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, 16, 16, false);
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                if (i < 8) {
                    image.method_61941(j, i, 0xB2FF0000);
                } else {
                    int k = (int) ((1.0F - (float) j / 15.0F * 0.75F) * 255.0F);
                    image.method_61941(j, i, class_9848.method_61330(k, -1));
                }
            }
        }
        this.field_21013 = new class_1043(image);
        this.field_21013.method_65924(true);
        this.field_21013.method_4524();
    }

    /** The backing texture (the field the mixin shadows). */
    public class_1043 getTexture() {
        return field_21013;
    }

    @Override
    public void close() {
        field_21013.close();
    }
}
