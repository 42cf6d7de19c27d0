// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * LivingEntityRenderer: fills a render state from a living entity, then draws its model (turned to
 * the body yaw, flipped into model space) and records its name label when it has one.
 */
public class class_922 {
    /** Texts of the name labels drawn, in order; whoever reads them may clear the list. */
    public static final List<String> LABELS = new ArrayList<>();

    private final class_3879 model;
    private final class_2960 texture;

    public class_922(class_3879 model, class_2960 texture) {
        this.model = model;
        this.texture = texture;
    }

    /** A player render state for players, a living one for the rest. */
    public class_10042 createRenderState(class_1309 entity) {
        return entity instanceof class_1657 ? new class_10055() : new class_10042();
    }

    /** Copies the entity's interpolated pose into the state; squaredDistance is to the camera. */
    public void updateRenderState(class_1309 entity, class_10042 state, float tickDelta, double squaredDistance) {
        class_243 pos = entity.method_30950(tickDelta);
        state.x = pos.field_1352;
        state.y = pos.field_1351;
        state.z = pos.field_1350;
        state.age = entity.field_6012 + tickDelta;
        state.bodyYaw = class_3532.method_16439(tickDelta, entity.field_6220, entity.field_6283);
        float headYaw = class_3532.method_16439(tickDelta, entity.field_6259, entity.field_6241);
        state.relativeHeadYaw = class_3532.method_15393(headYaw - state.bodyYaw);
        state.pitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());
        state.limbFrequency = entity.field_42108.method_48572(tickDelta);
        state.limbAmplitudeMultiplier = entity.field_42108.method_48570(tickDelta);
        state.handSwingProgress = entity.method_6055(tickDelta);
        state.hurt = entity.field_6235 > 0;
        state.invisible = entity.method_5767();
        state.isInSneakingPose = entity.method_18276();
        state.displayName = hasLabel(entity, squaredDistance) ? entity.method_5476() : null;
        if (state instanceof class_10055 player && entity instanceof class_1657 p) {
            player.field_53528 = p.method_5628();
            player.field_53529 = p.method_7334().getName();
            player.skinTextures = p instanceof class_742 c ? c.method_52814() : null;
        }
    }

    /** Draws the model for the state at the current origin (the entity's feet). */
    public void render(class_10042 state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.bodyYaw));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        // No feature layers or per-entity scale here, unlike Minecraft.
        matrices.method_46416(0.0F, -1.501F, 0.0F);
        if (model instanceof class_591 playerModel && state instanceof class_10055 playerState) {
            playerModel.setAngles(playerState);
        }
        if (!state.invisible) {
            // Overlay row 3 is the red hurt tint, row 10 none.
            int overlay = (state.hurt ? 3 : 10) << 16;
            model.render(matrices, vertexConsumers.getBuffer(class_1921.method_23580(texture)), light, overlay);
        }
        matrices.method_22909();
        if (state.displayName != null) {
            // Recorded as text here; Minecraft draws the label in the world.
            LABELS.add(state.displayName.getString());
        }
    }

    /**
     * Whether the entity shows its name: other visible players within 64 blocks, never the local
     * player (mixin target: LivingEntityRendererNametagMixin may turn it on at RETURN).
     */
    protected boolean hasLabel(class_1309 entity, double squaredDistance) {
        // Only players get labels here, with no team or sneaking rules, unlike Minecraft.
        if (!(entity instanceof class_1657) || entity.method_5767() || squaredDistance >= 64.0 * 64.0) {
            return false;
        }
        class_310 client = class_310.method_1551();
        return client == null || entity != client.field_1724;
    }
}
