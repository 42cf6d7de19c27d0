// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** CapeFeatureRenderer: a player's cape, a 10x16 plate behind the body, with the skin's cape texture. */
public class class_972 {
    private final class_630 cape;

    public class_972() {
        class_5609 data = new class_5609();
        data.method_32111().method_32117("cape",
                class_5606.method_32108().method_32098(-5.0F, 0.0F, -1.0F, 10.0F, 16.0F, 1.0F, class_5605.field_27715),
                class_5603.method_32090(0.0F, 0.0F, 2.0F));
        this.cape = class_5607.method_32110(data, 64, 32).method_32109();
    }

    /**
     * render (mixin target: CapeFeatureRendererMixin at HEAD and on the capeTexture() reads): draws
     * nothing for an invisible player or a skin without a cape.
     */
    public void render(class_4587 matrices, class_4597 vertexConsumers, int light, class_10055 state,
            float limbAngle, float limbDistance) {
        // Ignores the cape toggle, chest items and sway, unlike Minecraft.
        if (state.invisible || state.skinTextures == null || state.skinTextures.comp_1627() == null) {
            return;
        }
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23580(state.skinTextures.comp_1627()));
        cape.method_22699(matrices, buffer, light, 10 << 16, -1);
    }
}
