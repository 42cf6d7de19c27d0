/*
 * Lets ScoreboardFeatures hide or move the scoreboard sidebar by wrapping renderScoreboardSidebar
 * of class_329 with a HEAD and a RETURN injection. The head hook either cancels the call, or
 * pushes a matrix entry, translates it by the module's offsets and records the push in a flag. The
 * return hook pops only when that flag is set, so each push is matched by one pop and the stack
 * ends at its starting depth.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.ScoreboardFeatures;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class InGameHudScoreboardMixin {

    /**
     * Instance state on the HUD object, carried from the head hook to the return hook of the same
     * call.
     */
    @Unique
    private boolean quatavel$scoreboardMatrixPushed;

    @Inject(method = "renderScoreboardSidebar", at = @At("HEAD"), cancellable = true)
    private void quatavel$scoreboardHead(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Cleared first so a value left from an earlier call can never cause an unmatched pop.
        quatavel$scoreboardMatrixPushed = false;
        ScoreboardFeatures mod = quatavel$scoreboardMod();
        // With no client instance or no module, the sidebar draws normally and nothing is pushed.
        if (mod == null) {
            return;
        }
        if (mod.shouldHideScoreboard()) {
            ci.cancel();
            return;
        }
        // The offset lives only in the pushed entry, so it cannot shift other HUD parts drawn
        // later.
        if (mod.shouldOffset()) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(mod.getOffsetX(), mod.getOffsetY(), 0f);
            quatavel$scoreboardMatrixPushed = true;
        }
    }

    @Inject(method = "renderScoreboardSidebar", at = @At("RETURN"))
    private void quatavel$scoreboardReturn(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // The flag is cleared after the pop so a second return hook in the same call cannot pop
        // twice.
        if (quatavel$scoreboardMatrixPushed) {
            context.method_51448().method_22909();
            quatavel$scoreboardMatrixPushed = false;
        }
    }

    @Unique
    private static ScoreboardFeatures quatavel$scoreboardMod() {
        // Returns null while QuatavelClient.getInstance() is still null, which the head hook
        // treats as no module.
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) {
            return null;
        }
        return inst.getModuleManager().getModule(ScoreboardFeatures.class);
    }
}
