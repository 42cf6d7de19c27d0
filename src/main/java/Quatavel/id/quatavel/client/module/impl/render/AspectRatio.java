/*
 * Turns the Width and Height settings into a target aspect ratio. Through a static lookup of the
 * registered module, it gives callers a projection width: the real width when the module is
 * missing or off, and otherwise the window height times the target.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;

/**
 * Подстраивает ширину проекции под заданное соотношение W:H при текущей высоте окна.
 */
@Environment(EnvType.CLIENT)
public class AspectRatio extends Quatavel.id.quatavel.client.module.Module {

    public final NumberSetting ratioW = addSetting(new NumberSetting("Width", this, 16.0, 1.0, 100.0, 0.5));
    public final NumberSetting ratioH = addSetting(new NumberSetting("Height", this, 9.0, 1.0, 100.0, 0.5));

    public AspectRatio() {
        super("AspectRatio", "Stretch world to fullscreen (4:3, 16:9, custom W:H)", Category.RENDER, -1);
    }

    /** Целевое width/height, например 4/3 → 1.333…, 16/9 → 1.777… */
    public double getTargetAspect() {
        double h = ratioH.get().doubleValue();
        // Guards against a zero height by falling back to 16:9. The setting's minimum of 1.0
        // normally keeps h above this.
        if (h <= 1e-6) {
            return 16.0 / 9.0;
        }
        return ratioW.get().doubleValue() / h;
    }

    /**
     * Ширина матрицы проекции при неизменной высоте framebuffer: {@code height * targetAspect}.
     */
    public static int getStretchedProjectionWidth(class_1041 window) {
        int realW = window.method_4489();
        AspectRatio ar = resolve();
        if (ar == null || !ar.isEnabled()) {
            return realW;
        }
        // Example: a height of 1080 at 4:3 gives round(1080 × 1.333…) = 1440. A non-positive
        // height returns the real width instead.
        int h = window.method_4506();
        if (h <= 0) {
            return realW;
        }
        double target = ar.getTargetAspect();
        return Math.max(1, (int) Math.round(h * target));
    }

    /**
     * Returns null before the client singleton exists, and the caller treats that as disabled.
     */
    private static AspectRatio resolve() {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) {
            return null;
        }
        return inst.getModuleManager().getModule(AspectRatio.class);
    }
}
