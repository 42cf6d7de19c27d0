package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.ModuleManager;
import Quatavel.id.quatavel.client.module.impl.render.BeautifulHandsModule;
import Quatavel.id.quatavel.client.module.impl.render.SwingAnimation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public class LivingEntitySwingMixin {

    /**
     * Replacing the swing duration at HEAD skips the vanilla calculation entirely whenever a
     * module supplies a value.
     */
    @Inject(method = "getHandSwingDuration", at = @At("HEAD"), cancellable = true)
    private void quatavel$customSwingDuration(CallbackInfoReturnable<Integer> cir) {
        if (QuatavelClient.getInstance() == null) return;
        ModuleManager moduleManager = QuatavelClient.getInstance().getModuleManager();
        if (moduleManager == null) return;

        // BeautifulHands takes precedence over SwingAnimation
        BeautifulHandsModule beautifulHands = moduleManager.getModule(BeautifulHandsModule.class);
        if (beautifulHands != null && beautifulHands.isEnabled() && beautifulHands.slowAnim.isEnabled()) {
            // The setting is truncated to whole ticks, so 5.9 becomes 5 and any value below 1
            // becomes 0.
            int value = (int) beautifulHands.slowAnimValue.get().doubleValue();
            // A zero or negative duration is not used; control falls through to SwingAnimation and
            // then to vanilla.
            if (value > 0) {
                cir.setReturnValue(value);
                return;
            }
        }

        SwingAnimation swing = moduleManager.getModule(SwingAnimation.class);
        if (swing == null || !swing.isEnabled() || !swing.slowAnim.isEnabled()) return;

        int value = (int) swing.slowAnimValue.get().doubleValue();
        // A non-positive value keeps the vanilla duration instead of returning an invalid one.
        if (value <= 0) return;

        cir.setReturnValue(value);
    }
}
