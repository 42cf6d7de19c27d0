/*
 * Holds no logic; Gson fills it from the JSON and writes it back, and ConfigManager does all
 * conversion.
 */
package Quatavel.id.quatavel.client.config;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Gson-mapped shape of quatavel.json. Maps are keyed by module name and HUD config key.
 */
@Environment(EnvType.CLIENT)
public class ClientConfig {
    public Map<String, ModuleState> modules = new HashMap<>();
    public Map<String, HudState> hud = new HashMap<>();

    @Environment(EnvType.CLIENT)
    public static class ModuleState {
        public boolean enabled;
        public int keybind;
        /**
         * Values stay untyped Objects, so after parsing numbers arrive as Double and nested
         * objects as maps.
         */
        public Map<String, Object> settings = new HashMap<>();
    }

    @Environment(EnvType.CLIENT)
    public static class HudState {
        public double x;
        public double y;
        public double scale;
    }
}
