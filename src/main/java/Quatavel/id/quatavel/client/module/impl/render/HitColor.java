package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.HitColorOverlay;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Custom hurt-overlay colour, written into the overlay texture by {@link HitColorOverlay}.
 */
@Environment(EnvType.CLIENT)
public class HitColor extends Quatavel.id.quatavel.client.module.Module {

    /**
     * The alpha is the tint strength (255 = full colour); the default matches vanilla's red.
     */
    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0x4DFF0000));

    /** Colour last written to the overlay, so a change (setting, animation, theme) re-bakes it. */
    private int lastArgb;

    public HitColor() {
        super("HitColor", "Custom hurt overlay color", Category.RENDER, -1);
    }

    /**
     * The theme is applied here, so the value compared in onClientTick already reflects theme
     * changes as well as setting edits.
     */
    public int getHitColorArgb() {
        return ThemeAllHelper.unifyArgb(color.resolveArgb());
    }

    @Override
    public void onEnable() {
        // Seeding the last colour keeps the first tick after enabling from reloading a second
        // time.
        lastArgb = getHitColorArgb();
        HitColorOverlay.reload();
    }

    @Override
    public void onDisable() {
        // The overlay sees the module disabled by now and restores the vanilla pixel.
        HitColorOverlay.reload();
    }

    @Override
    public void onClientTick() {
        int argb = getHitColorArgb();
        // Reloads only on a change, since each reload rewrites the overlay texture.
        if (argb != lastArgb) {
            lastArgb = argb;
            HitColorOverlay.reload();
        }
    }
}
