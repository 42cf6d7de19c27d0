// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** TitleScreen: the main menu, its widgets over the panorama. */
public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        render(context, mouseX, mouseY, delta);
    }

    /** render (mixin target: TitleScreenMenuMixin at TAIL): the panorama, then the widgets. */
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // Logo, splash text and fade-in are skipped here, unlike Minecraft.
        renderPanoramaBackground(context, delta);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * renderPanoramaBackground (mixin target: TitleScreenMenuMixin, HEAD cancellable): the stand-in's
     * panorama is a dark fill.
     */
    protected void renderPanoramaBackground(class_332 context, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF101018);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return mouseClicked(mouseX, mouseY, button);
    }

    /** mouseClicked (mixin target: TitleScreenMenuMixin, HEAD cancellable). */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }
}
