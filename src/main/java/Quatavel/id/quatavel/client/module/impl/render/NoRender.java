/*
 * Declares a client-only RENDER module that carries only on/off settings naming overlays and fog
 * types to hide. It contains no rendering logic. The toggles are exposed as public final fields,
 * so other code reads them straight from the module instance.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.BooleanSetting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

/** Скрыть оверлеи и отдельные виды тумана. */
@Environment(EnvType.CLIENT)
public class NoRender extends Module {

    /**
     * Every toggle defaults to false.
     */
    public final BooleanSetting noFireOverlay = addSetting(new BooleanSetting("No fire", this, false));
    public final BooleanSetting noPumpkinOverlay = addSetting(new BooleanSetting("No pumpkin blur", this, false));
    public final BooleanSetting noWorldFog = addSetting(new BooleanSetting("No world fog", this, false));
    public final BooleanSetting noWaterFog = addSetting(new BooleanSetting("No water fog", this, false));
    public final BooleanSetting noLavaFog = addSetting(new BooleanSetting("No lava fog", this, false));
    public final BooleanSetting noPowderSnowFog = addSetting(new BooleanSetting("No powder snow fog", this, false));
    public final BooleanSetting noPortalOverlay = addSetting(new BooleanSetting("No portal overlay", this, false));
    public final BooleanSetting noNauseaOverlay = addSetting(new BooleanSetting("No nausea wobble", this, false));
    public final BooleanSetting noVignette = addSetting(new BooleanSetting("No vignette", this, false));
    public final BooleanSetting noGrass = addSetting(new BooleanSetting("No grass", this, false));

    public NoRender() {
        super("NoRender", "Toggle HUD overlays and fog types", Category.RENDER, GLFW.GLFW_KEY_UNKNOWN);
    }
}
