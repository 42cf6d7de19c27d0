/*
 * While TimeChanger is enabled, replaces the time of day returned by the client world properties
 * with the module's custom tick value, and vanilla's method body never runs. A missing or disabled
 * module leaves vanilla's time.
 */
package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.TimeChanger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class_5271.class)
public class ClientWorldPropertiesMixin {

	@Inject(method = "getTimeOfDay", at = @At("HEAD"), cancellable = true)
	private void quatavel$customTimeOfDay(CallbackInfoReturnable<Long> cir) {
		QuatavelClient client = QuatavelClient.getInstance();
		if (client == null) return;

		TimeChanger mod = client.getModuleManager().getModule(TimeChanger.class);
		if (mod == null || !mod.isEnabled()) return;

		cir.setReturnValue(mod.getCustomTimeTicks());
		cir.cancel();
	}
}
