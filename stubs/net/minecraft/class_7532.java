// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** PlayerSkinDrawer: draws a player's face (the face and the hat layer) from the skin. */
public final class class_7532 {
    private class_7532() {
    }

    /** draw(context, textures, x, y, size). */
    public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) {
        class_2960 skin = textures.comp_1626();
        context.method_25293(class_1921::method_62277, skin, x, y, 8.0F, 8.0F, size, size, 8, 8, 64, 64, -1);
        context.method_25293(class_1921::method_62277, skin, x, y, 40.0F, 8.0F, size, size, 8, 8, 64, 64, -1);
    }
}
