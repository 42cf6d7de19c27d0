// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * EntityRenderDispatcher: holds the held item renderer and a living entity renderer per entity
 * type: players get the player model, other kinds a box of their type's size.
 */
public class class_898 {
    private final class_759 heldItemRenderer = new class_759();
    private final Map<class_1299<?>, class_922> renderers = new HashMap<>();

    /** getHeldItemRenderer */
    public class_759 method_43336() {
        return heldItemRenderer;
    }

    /** getRenderer: the renderer for a living entity's type, null for other entities. */
    public class_922 method_3953(class_1297 entity) {
        // Non-living entities get null here; Minecraft gives every entity type a renderer.
        if (!(entity instanceof class_1309 living)) {
            return null;
        }
        return renderers.computeIfAbsent(entity.method_5864(), type -> {
            if (living instanceof class_1657) {
                // All players share one wide-arm model; Minecraft picks by skin.
                return new class_1007(false);
            }
            String id = type.toString().substring("minecraft:".length());
            float w = living.method_17681() * 16.0F;
            float h = living.method_17682() * 16.0F;
            class_5609 data = new class_5609();
            data.method_32111().method_32117("body", class_5606.method_32108().method_32098(-w / 2, 24.0F - h, -w / 2, w, h, w,
                    class_5605.field_27715), class_5603.field_27701);
            return new class_922(new class_3879(class_5607.method_32110(data, 64, 64).method_32109()),
                    class_2960.method_60655("minecraft", "textures/entity/" + id + "/" + id + ".png"));
        });
    }

    /**
     * render: draws the entity with its feet at (x, y, z) relative to the current origin (the
     * camera-relative position, so its squared length is the distance to the camera). Only living
     * entities have a model here.
     */
    public <E extends class_1297> void method_62424(E entity, double x, double y, double z, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (!(entity instanceof class_1309 living)) {
            return;
        }
        class_922 renderer = method_3953(living);
        class_10042 state = renderer.createRenderState(living);
        renderer.updateRenderState(living, state, tickDelta, x * x + y * y + z * z);
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.render(state, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
