/*
 * Base class for movable HUD widgets. Subclasses supply the size and the drawing, while this class
 * keeps the top-left position and the scale and lets the user drag the widget. HudManager calls
 * beforeDrag, handleDrag and render in that order each frame. handleDrag grabs the widget when the
 * left button is down over it and moves it while the button stays held. On release it copies the
 * position into the module's X and Y number settings and saves the config.
 */
package Quatavel.id.quatavel.client.hud;

import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.settings.Setting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public abstract class HudElement {

    protected final Module module;
    /** Ключ элемента в конфиге — по умолчанию {@link Module#getName()}. */
    private final String configKey;
    /**
     * Top-left corner in scaled GUI pixels; width and height are multiplied by scale for hit tests
     * and clamping.
     */
    protected double x, y;
    protected double scale = 1.0;

    private boolean dragging;
    /**
     * The offset of the grab point from the corner, kept so the widget does not jump to put its
     * corner under the cursor.
     */
    private double dragOffsetX, dragOffsetY;

    protected HudElement(Module module, double defaultX, double defaultY) {
        this(module, module.getName(), defaultX, defaultY);
    }

    protected HudElement(Module module, String configKey, double defaultX, double defaultY) {
        this.module = module;
        this.configKey = configKey;
        this.x = defaultX;
        this.y = defaultY;
    }

    public Module getModule() {
        return module;
    }

    public String getConfigKey() {
        return configKey;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public void setPosition(double x, double y) { this.x = x; this.y = y; }

    public double getScale() { return scale; }
    public void setScale(double scale) { this.scale = scale; }

    public abstract int getWidth();
    public abstract int getHeight();

    public abstract void render(class_332 context, float tickDelta, double mouseX, double mouseY);

    /**
     * Вызывается перед {@link #handleDrag} и {@link #render} каждый кадр.
     */
    public void beforeDrag(class_310 client) {
    }

    /**
     * @return true, если элемент нельзя перетаскивать мышью.
     */
    protected boolean isDragLocked() {
        final String k = getConfigKey();
        if ("Watermark".equals(k)) {
            return true;
        }
        if (k != null) {
            // Lowercasing first makes the substring checks case-insensitive, so a key such as
            // "Foo:HEADER" is locked too.
            final String low = k.toLowerCase();
            // Водяной знак, бренд, заголовок и Island — только конфиг, без драга.
            if (low.contains("watermark")) {
                return true;
            }
            if (low.contains(":brand")) {
                return true;
            }
            if (low.contains(":header")) {
                return true;
            }
            if (low.contains("hud:island")) {
                return true;
            }
        }
        return false;
    }

    void handleDrag(double mouseX, double mouseY, boolean mouseDown, boolean allowDrag) {
        if (isDragLocked()) {
            // Clearing the flag here drops a drag in progress, without saving, if the element
            // becomes locked or dragging is no longer allowed.
            dragging = false;
            return;
        }
        if (!allowDrag) {
            dragging = false;
            return;
        }
        if (!dragging) {
            // Only the current button state is checked, so holding the button and then moving onto
            // the element also starts a drag.
            if (mouseDown && isHovered(mouseX, mouseY)) {
                dragging = true;
                dragOffsetX = mouseX - x;
                dragOffsetY = mouseY - y;
            }
        } else if (mouseDown) {
            x = mouseX - dragOffsetX;
            y = mouseY - dragOffsetY;
            // Clamping before syncing keeps the stored settings inside the screen.
            clampToScreen();
            syncPositionToSettings();
        } else {
            dragging = false;
            syncPositionToSettings();
            // The config is written once, on release, rather than on every frame of the drag.
            ConfigManager.save();
        }
    }

    private void syncPositionToSettings() {
        for (Setting<?> s : module.getSettings()) {
            if (s instanceof NumberSetting n) {
                // Matches a setting named exactly "X" or ending in " X", such as "Pos X". Every
                // matching setting gets the value.
                if (s.getName().endsWith(" X") || "X".equals(s.getName())) {
                    n.set(x);
                } else if (s.getName().endsWith(" Y") || "Y".equals(s.getName())) {
                    n.set(y);
                }
            }
        }
    }

    private boolean isHovered(double mx, double my) {
        return mx >= x && mx <= x + getWidth() * scale
                && my >= y && my <= y + getHeight() * scale;
    }

    private void clampToScreen() {
        class_310 mc = class_310.method_1551();
        if (mc.method_22683() == null) return;
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        // These clamps run after the left and top ones, so an element wider than the screen ends
        // up with a negative x. Example: width 120, scale 1, screen 100 gives x = -20.
        if (x + getWidth() * scale > sw) x = sw - getWidth() * scale;
        if (y + getHeight() * scale > sh) y = sh - getHeight() * scale;
    }
}
