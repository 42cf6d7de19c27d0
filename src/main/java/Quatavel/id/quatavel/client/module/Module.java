package Quatavel.id.quatavel.client.module;

import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.settings.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_332;

/**
 * Base class of every module: name, category, keybind, enabled state and an ordered settings
 * list. Hooks are no-ops; modules override the ones they need.
 */
@Environment(EnvType.CLIENT)
public abstract class Module {
    private final String name;
    private final String description;
    private final Category category;
    /** GLFW key code; zero or below means unbound. */
    private int keybind;
    private boolean enabled;
    /** Registration order, which is the order the ClickGUI draws rows in. */
    private final List<Setting<?>> settings = new ArrayList<>();

    protected Module(String name, String description, Category category, int keybind) {
        this.name = name;
        this.description = description;
        this.category = category;
        this.keybind = keybind;
    }

    /** Registers a setting and returns it, so fields can be initialised in one line. */
    protected <T extends Setting<?>> T addSetting(T setting) {
        // There is no duplicate check. Adding the same setting twice lists it twice.
        settings.add(setting);
        return setting;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public int getKeybind() {
        return keybind;
    }

    public void setKeybind(int key) {
        // Not validated. Any value of zero or below reads as unbound.
        this.keybind = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Fires onEnable/onDisable only on an actual change, then saves; ConfigManager ignores the
     * save while it is loading.
     */
    public void setEnabled(boolean enabled) {
        // Setting the same state returns early: no hook runs and nothing is saved.
        if (this.enabled == enabled) return;
        // The field is set before the hook, so onEnable and onDisable already see the new state
        // through isEnabled().
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
        ConfigManager.save();
    }

    public void toggle() {
        // Goes through setEnabled, so the hooks and the save run as usual.
        setEnabled(!enabled);
    }

    public List<Setting<?>> getSettings() {
        // A read-only view. Settings are only added through addSetting.
        return Collections.unmodifiableList(settings);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Called every client tick while enabled, also outside a world. */
    public void onClientTick() {
    }

    public void onWorldRender(WorldRenderContext context) {
    }

    public void onHudRender(class_332 context, float tickDelta) {
    }
}
