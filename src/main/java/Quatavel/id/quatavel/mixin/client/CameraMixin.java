/*
 * Runs after every camera update and, while SmoothCamera is enabled, eases yaw, pitch and position
 * toward the values vanilla just computed, then writes the eased values back through the invoked
 * setters. The eased state is stored in fields of the SmoothCamera module, so it carries over
 * between frames.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.SmoothCamera;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow public abstract float method_19330();

    @Shadow public abstract float method_19329();

    @Shadow public abstract class_243 method_19326();

    @Invoker("setRotation")
    protected abstract void quatavel$invokeSetRotation(float yaw, float pitch);

    @Invoker("setPos")
    protected abstract void quatavel$invokeSetPos(class_243 pos);

    @Inject(method = "update", at = @At("TAIL"))
    private void quatavel$smoothCamera(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) return;
        SmoothCamera mod = inst.getModuleManager().getModule(SmoothCamera.class);
        if (mod == null || !mod.isEnabled()) return;

        float targetYaw = method_19330();
        float targetPitch = method_19329();
        class_243 targetPos = method_19326();

        float speed = mod.getSpeed();

        // The first enabled frame only seeds the smoothed state and keeps vanilla's values for
        // that frame.
        if (!mod.initialized) {
            mod.smoothYaw = targetYaw;
            mod.smoothPitch = targetPitch;
            mod.smoothPos = targetPos;
            mod.initialized = true;
            return;
        }

        // The yaw gap passes through class_3532.method_15393 before scaling, while pitch uses the
        // raw difference.
        float dyaw = class_3532.method_15393(targetYaw - mod.smoothYaw);
        mod.smoothYaw += dyaw * speed;
        // Each step closes a fraction speed of the remaining gap: speed 0.2, pitch 10, target 20
        // gives 12, then 14.4; speed 1 snaps, speed 0 freezes.
        mod.smoothPitch = mod.smoothPitch + (targetPitch - mod.smoothPitch) * speed;
        // With no stored position the target is used, so that frame lands exactly on it.
        class_243 sp = mod.smoothPos != null ? mod.smoothPos : targetPos;
        mod.smoothPos = new class_243(
            sp.field_1352 + (targetPos.field_1352 - sp.field_1352) * speed,
            sp.field_1351 + (targetPos.field_1351 - sp.field_1351) * speed,
            sp.field_1350 + (targetPos.field_1350 - sp.field_1350) * speed
        );

        quatavel$invokeSetRotation(mod.smoothYaw, mod.smoothPitch);
        quatavel$invokeSetPos(mod.smoothPos);
    }
}
