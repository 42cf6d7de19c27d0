// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** SplashOverlay: the loading screen with the Mojang Studios logo. */
public class class_425 {
    /** LOGO. */
    public static final class_2960 field_2483 = class_2960.method_60656("textures/gui/title/mojangstudios.png");

    /** Draws the background and the two halves of the logo. */
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        int w = context.method_51421();
        int h = context.method_51443();
        // No fade or progress bar here, unlike Minecraft.
        context.method_25294(0, 0, w, h, 0xFFEF323D);
        int logoH = (int) (Math.min(w * 0.75, h) * 0.25);
        int halfW = logoH * 2;
        int x = w / 2;
        int y = (int) (h * 0.25);
        context.method_25293(class_1921::method_62277, field_2483, x - halfW, y, -0.0625F, 0.0F, halfW, logoH,
                120, 60, 120, 120, -1);
        context.method_25293(class_1921::method_62277, field_2483, x, y, 0.0625F, 60.0F, halfW, logoH,
                120, 60, 120, 120, -1);
    }
}
