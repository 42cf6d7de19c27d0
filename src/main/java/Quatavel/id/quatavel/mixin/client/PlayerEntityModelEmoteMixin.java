package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.emote.EmoteManager;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_591.class)
public class PlayerEntityModelEmoteMixin {

    @Inject(method = "setAngles(Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;)V", at = @At("TAIL"))
    private void quatavel$applyOwnEmotePose(class_10055 state, CallbackInfo ci) {
        // Applied at TAIL, after vanilla has set its angles, so the emote pose blends from the
        // vanilla pose.
        if (state == null) return;
        if (!EmoteManager.isActive()) return;
        // Only the local player's model is posed; other players keep vanilla angles.
        if (!quatavel$isLocalPlayer(state.field_53528)) return;
        if (!((Object) this instanceof class_591 pem)) return;

        class_630 head = quatavel$part(pem, "head");
        class_630 body = quatavel$part(pem, "body");
        class_630 rightArm = quatavel$part(pem, "right_arm");
        class_630 leftArm = quatavel$part(pem, "left_arm");
        class_630 rightLeg = quatavel$part(pem, "right_leg");
        class_630 leftLeg = quatavel$part(pem, "left_leg");
        // If any required part is missing, nothing is posed, so the pose is never left half
        // applied.
        if (head == null || body == null || rightArm == null || leftArm == null || rightLeg == null || leftLeg == null) {
            return;
        }

        float p = EmoteManager.phase(0);
        float blend = EmoteManager.blend(0);
        // A blend this close to 0 would make no visible change, so the work is skipped.
        if (blend <= 0.001F) {
            return;
        }
        // Clamped to at least 1 so the modulo below never divides by zero.
        int duration = Math.max(1, EmoteManager.durationTicks());
        float cycle = p % duration;

        switch (EmoteManager.active()) {
            case SITTING_LEGS_OUT: {
                // The sine of cycle * 0.18 swings body pitch by at most ±0.03 radians around 0.20.
                float breathe = class_3532.method_15374(cycle * 0.18F) * 0.03F;
                body.field_3654 = quatavel$mix(body.field_3654, 0.20F + breathe, blend);
                head.field_3654 = quatavel$mix(head.field_3654, -0.06F + breathe * 0.5F, blend);
                rightLeg.field_3654 = quatavel$mix(rightLeg.field_3654, -1.52F, blend);
                leftLeg.field_3654 = quatavel$mix(leftLeg.field_3654, -1.52F, blend);
                rightLeg.field_3675 = quatavel$mix(rightLeg.field_3675, 0.34F, blend);
                leftLeg.field_3675 = quatavel$mix(leftLeg.field_3675, -0.34F, blend);
                rightArm.field_3654 = quatavel$mix(rightArm.field_3654, -0.42F, blend);
                leftArm.field_3654 = quatavel$mix(leftArm.field_3654, -0.42F, blend);
                rightArm.field_3674 = quatavel$mix(rightArm.field_3674, 0.08F, blend);
                leftArm.field_3674 = quatavel$mix(leftArm.field_3674, -0.08F, blend);
                break;
            }
            // Only the right arm moves; all other parts keep vanilla angles.
            case TAKE_THE_L:
                rightArm.field_3654 = quatavel$mix(rightArm.field_3654, -2.25F, blend);
                rightArm.field_3674 = quatavel$mix(rightArm.field_3674, 0.82F, blend);
                rightArm.field_3675 = quatavel$mix(rightArm.field_3675, 0.34F, blend);
                break;
            default:
                break;
        }
    }

    private static boolean quatavel$isLocalPlayer(int entityId) {
        class_310 c = class_310.method_1551();
        return c.field_1724 != null && c.field_1724.method_5628() == entityId;
    }

    private static class_630 quatavel$part(class_591 pem, String name) {
        Optional<class_630> p = pem.method_62104(name);
        return p.orElse(null);
    }

    /**
     * Linear blend with t clamped to [0, 1]: from 0, to 1, t 0.25 gives 0.25, and t 1.5 gives 1.
     */
    private static float quatavel$mix(float from, float to, float t) {
        return from + (to - from) * class_3532.method_15363(t, 0, 1);
    }
}
