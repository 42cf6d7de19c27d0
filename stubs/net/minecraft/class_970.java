// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ArmorFeatureRenderer: the armor layer drawn over a biped's model. */
public class class_970 {
    /**
     * render (mixin target: ArmorFeatureRendererMixin, HEAD cancellable). The stand-in's entities
     * wear no armor, so nothing is drawn.
     */
    public void render(class_4587 matrices, class_4597 vertexConsumers, int light, class_10034 state,
            float limbAngle, float limbDistance) {
    }
}
