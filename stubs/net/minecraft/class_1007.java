// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/**
 * PlayerEntityRenderer: the player model with its armor and cape features; it can also draw one bare
 * arm for first person.
 */
public class class_1007 extends class_922 {
    private static final class_2960 DEFAULT_SKIN = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");

    private final class_591 model;
    private final class_970 armorFeature = new class_970();
    private final class_972 capeFeature = new class_972();

    public class_1007(boolean slim) {
        this(new class_591(class_5607.method_32110(class_591.method_32039(class_5605.field_27715, slim), 64, 64)
                .method_32109()));
    }

    private class_1007(class_591 model) {
        super(model, DEFAULT_SKIN);
        this.model = model;
    }

    /** The bridge javac makes for a generic override: a player renderer only gets player states. */
    @Override
    public void render(class_10042 state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        render((class_10055) state, matrices, vertexConsumers, light);
    }

    /**
     * render: the model, then the armor and cape features (mixin targets: PlayerEntityRendererMobMixin
     * at HEAD, cancellable; PlayerEntityRendererModelMixin at HEAD and RETURN).
     */
    public void render(class_10055 state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        super.render(state, matrices, vertexConsumers, light);
        float limbAngle = state.limbFrequency;
        float limbDistance = state.limbAmplitudeMultiplier;
        // Only armor and cape are drawn here; Minecraft's player renderer also draws held items,
        // elytra and its other features.
        armorFeature.render(matrices, vertexConsumers, light, state, limbAngle, limbDistance);
        capeFeature.render(matrices, vertexConsumers, light, state, limbAngle, limbDistance);
    }

    /** renderRightArm */
    public void method_4220(class_4587 matrices, class_4597 vertexConsumers, int light, class_2960 skinTexture,
            boolean sleeveVisible) {
        renderArm(matrices, vertexConsumers, light, skinTexture, model.field_3401, "right_sleeve", sleeveVisible);
    }

    /** renderLeftArm */
    public void method_4221(class_4587 matrices, class_4597 vertexConsumers, int light, class_2960 skinTexture,
            boolean sleeveVisible) {
        renderArm(matrices, vertexConsumers, light, skinTexture, model.field_27433, "left_sleeve", sleeveVisible);
    }

    private void renderArm(class_4587 matrices, class_4597 vertexConsumers, int light, class_2960 skinTexture,
            class_630 arm, String sleeve, boolean sleeveVisible) {
        arm.resetTransform();
        arm.field_3665 = true;
        arm.method_32086(sleeve).field_3665 = sleeveVisible;
        arm.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23580(skinTexture)), light, 10 << 16);
    }
}
