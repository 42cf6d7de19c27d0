package Quatavel.id.quatavel.mixin.client;

import Quatavel.id.quatavel.client.gui.menu.MenuBackgroundSettings;
import Quatavel.id.quatavel.client.gui.menu.QuatavelMenuScreenHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The menu background colour, its swatch and colour picker on the title screen. The picker gets
 * each input first; whatever it does not consume goes on to the screen.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_442.class)
public abstract class TitleScreenMenuMixin extends class_437 {

    /**
     * Exists only because the mixin extends class_437. The mixin is merged into class_442, so this
     * constructor never runs.
     */
    protected TitleScreenMenuMixin(class_2561 title) {
        super(title);
    }

    /**
     * The menu background colour replaces the panorama.
     */
    @Inject(
            method = "renderPanoramaBackground(Lnet/minecraft/client/gui/DrawContext;F)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void quatavel$menuBackground(class_332 context, float delta, CallbackInfo ci) {
        // Fills the full screen, from 0,0 to width by height, with the accent colour. The cancel
        // then skips the panorama entirely.
        context.method_25294(0, 0, this.field_22789, this.field_22790, MenuBackgroundSettings.getAccentArgb());
        ci.cancel();
    }

    /**
     * Swatch and open picker are drawn over the finished screen.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/DrawContext;IIF)V", at = @At("TAIL"))
    private void quatavel$menuOverlays(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        QuatavelMenuScreenHelper.renderOverlays(context, mouseX, mouseY, this.field_22789, this.field_22790);
    }

    @Inject(method = "mouseClicked(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void quatavel$menuClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // A click the helper handles returns true at once, so the title screen's own widgets never
        // receive it.
        if (QuatavelMenuScreenHelper.handleMouseClick(mouseX, mouseY, button, this.field_22789, this.field_22790)) {
            cir.setReturnValue(true);
        }
    }

    // TitleScreen inherits the methods below from Screen, so they are merged in as overrides.

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // The helper hears every release first, whatever the result, so a drag it started ends
        // even when the release lands elsewhere. The screen still gets the event.
        QuatavelMenuScreenHelper.onMouseReleased(button);
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Short-circuit: a drag the helper takes is not passed on to the screen.
        return QuatavelMenuScreenHelper.handleMouseDragged(mouseX, mouseY, button)
                || super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * While the picker is open it takes every key, Escape included (which closes the picker, not
     * the screen), so blocksEscapeClose needs no separate check here.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return QuatavelMenuScreenHelper.handleKey(keyCode) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // While blocksCharTyped holds, every character is swallowed, whichever it is.
        return QuatavelMenuScreenHelper.blocksCharTyped() || super.method_25400(chr, modifiers);
    }
}
