/*
 * Draws a substitute body for the local player when the PlayerModel module applies. After checks
 * on the client, the module and its texture, it picks one of three shapes by mode name. It draws
 * that shape with the texture inside a saved transform. The rabbit is the only posed shape: each
 * call, its parts copy head, arm and leg rotations from the vanilla player model. The soda can and
 * Amogus are drawn as built.
 */
package Quatavel.id.quatavel.client.render.playerlegacy;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.PlayerModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;

/**
 * Draws the replacement player shape selected in {@link PlayerModel}: soda can, Amogus or rabbit.
 */
@Environment(EnvType.CLIENT)
public final class QuatavelPlayerModelGeometry {

    /** Opaque white vertex color. */
    private static final int FULL_COLOR = -1;

    private QuatavelPlayerModelGeometry() {
    }

    /**
     * Names of the vanilla player model parts to hide while a replacement shape is drawn.
     */
    public static final String[] VANILLA_PARTS_TO_HIDE = {
        "hat", "head", "body", "right_arm", "left_arm", "right_leg", "left_leg",
        "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"
    };

    /**
     * Draws the active {@link PlayerModel} geometry for the local player, if the module applies.
     */
    public static void renderShapeIfNeeded(class_10055 state, class_591 playerModel, class_4587 matrices,
        class_4597 vertexConsumers, int light, int overlay) {
        // Each guard returns before the matrix stack is touched, so no save is left without its
        // restore.
        if (!PlayerModel.appliesToSelf(state)) {
            return;
        }
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) {
            return;
        }
        PlayerModel mod = inst.getModuleManager().getModule(PlayerModel.class);
        if (mod == null) {
            return;
        }
        String mode = mod.model.get();
        class_2960 tex = PlayerModel.textureForCurrentMode(mod);
        if (tex == null) {
            return;
        }

        class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23580(tex));
        matrices.method_22903();
        // The finally restores the transform even if drawing throws, keeping the caller's matrix
        // stack balanced.
        try {
            if (PlayerModel.isSodaCanMode(mode)) {
                matrices.method_46416(0.0f, 0.18f, 0.0f);
                QuatavelSodaCanMesh.render(matrices, vc, light, overlay, FULL_COLOR, 0.36f, 1.12f, 48);
            } else if ("Amogus".equals(mode)) {
                matrices.method_46416(0.0f, -0.5f, 0.0f);
                QuatavelLegacyAmogusModel.getRoot().method_22699(matrices, vc, light, overlay, FULL_COLOR);
            } else {
                matrices.method_22905(1.25f, 1.25f, 1.25f);
                // The shift is applied after the 1.25 scale, so it moves the rabbit by -0.375 in
                // the caller's units.
                matrices.method_46416(0.0f, -0.3f, 0.0f);
                class_630 bone = QuatavelLegacyRabbitModel.getRoot().method_32086("bone");
                // Posing must come before drawing because the cached rabbit parts are shared
                // between calls.
                syncRabbit(playerModel, bone);
                bone.method_22699(matrices, vc, light, overlay, FULL_COLOR);
            }
        } finally {
            matrices.method_22909();
        }
    }

    private static void syncRabbit(class_591 playerModel, class_630 bone) {
        class_630 head = playerModel.method_2838();
        bone.method_32086("head").field_3654 = head.field_3654;
        bone.method_32086("head").field_3675 = head.field_3675;
        bone.method_32086("head").field_3674 = head.field_3674;

        class_630 larm = bone.method_32086("larm");
        larm.field_3654 = playerModel.field_27433.field_3654;
        larm.field_3675 = playerModel.field_27433.field_3675;
        // Arms copy the vanilla arms, but the third rotation field gets a fixed 0.0873 offset,
        // subtracted on this arm and added on the other.
        larm.field_3674 = playerModel.field_27433.field_3674 - 0.0873f;

        class_630 rarm = bone.method_32086("rarm");
        rarm.field_3654 = playerModel.field_3401.field_3654;
        rarm.field_3675 = playerModel.field_3401.field_3675;
        rarm.field_3674 = playerModel.field_3401.field_3674 + 0.0873f;

        syncRabbitFoot(bone.method_32086("rleg"), playerModel.field_3392);
        syncRabbitFoot(bone.method_32086("lleg"), playerModel.field_3397);
    }

    /**
     * Only the first rotation field is copied; the other two are zeroed, so a foot never keeps
     * values written earlier.
     */
    private static void syncRabbitFoot(class_630 foot, class_630 vanillaLeg) {
        foot.field_3654 = vanillaLeg.field_3654;
        foot.field_3675 = 0.0f;
        foot.field_3674 = 0.0f;
    }
}
