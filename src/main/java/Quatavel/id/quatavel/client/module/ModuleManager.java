/*
 * Creates one fixed list of modules when constructed and serves it to ClickGUI and config code
 * through lookups by category, name and type. On each call handleKeyBindings polls every module's
 * keybind and toggles a module on the press edge only, recording key state in a static table
 * shared by all instances. onClientTick forwards the tick to enabled modules. List order is
 * registration order, so it sets the order of category lists, which module a lookup finds first,
 * and the order of toggles and ticks.
 */
package Quatavel.id.quatavel.client.module;

import Quatavel.id.quatavel.client.module.impl.hud.Hud;
import Quatavel.id.quatavel.client.module.impl.player.AutoSprint;
import Quatavel.id.quatavel.client.module.impl.player.EmoteModule;
import Quatavel.id.quatavel.client.module.impl.player.FastLeftHandModule;
import Quatavel.id.quatavel.client.module.impl.player.FriendModule;
import Quatavel.id.quatavel.client.module.impl.player.FuntimeHelperModule;
import Quatavel.id.quatavel.client.module.impl.player.GpsModule;
import Quatavel.id.quatavel.client.module.impl.render.AnimeHud;
import Quatavel.id.quatavel.client.module.impl.render.AspectRatio;
import Quatavel.id.quatavel.client.module.impl.render.BeautifulHandsModule;
import Quatavel.id.quatavel.client.module.impl.render.BlockOutline;
import Quatavel.id.quatavel.client.module.impl.render.BlockRadius;
import Quatavel.id.quatavel.client.module.impl.render.Cape;
import Quatavel.id.quatavel.client.module.impl.render.CircleCrosshair;
import Quatavel.id.quatavel.client.module.impl.render.ClickGuiColor;
import Quatavel.id.quatavel.client.module.impl.render.CustomSky;
import Quatavel.id.quatavel.client.module.impl.render.FlyCubes;
import Quatavel.id.quatavel.client.module.impl.render.FlyPaper;
import Quatavel.id.quatavel.client.module.impl.render.FlyingParticles;
import Quatavel.id.quatavel.client.module.impl.render.FogColor;
import Quatavel.id.quatavel.client.module.impl.render.FontModule;
import Quatavel.id.quatavel.client.module.impl.render.HandShader;
import Quatavel.id.quatavel.client.module.impl.render.HitBubbles;
import Quatavel.id.quatavel.client.module.impl.render.HitColor;
import Quatavel.id.quatavel.client.module.impl.render.HitParticle;
import Quatavel.id.quatavel.client.module.impl.render.HitboxColor;
import Quatavel.id.quatavel.client.module.impl.render.JumpCircle;
import Quatavel.id.quatavel.client.module.impl.render.LineGlyphs;
import Quatavel.id.quatavel.client.module.impl.render.MirageGlass;
import Quatavel.id.quatavel.client.module.impl.render.Nimbus;
import Quatavel.id.quatavel.client.module.impl.render.NoHurtCam;
import Quatavel.id.quatavel.client.module.impl.render.NoRender;
import Quatavel.id.quatavel.client.module.impl.render.PlayerMob;
import Quatavel.id.quatavel.client.module.impl.render.PlayerModel;
import Quatavel.id.quatavel.client.module.impl.render.PotionEffectCircle;
import Quatavel.id.quatavel.client.module.impl.render.ScoreboardFeatures;
import Quatavel.id.quatavel.client.module.impl.render.SelfNametags;
import Quatavel.id.quatavel.client.module.impl.render.SmoothCamera;
import Quatavel.id.quatavel.client.module.impl.render.SwingAnimation;
import Quatavel.id.quatavel.client.module.impl.render.TargetMarker;
import Quatavel.id.quatavel.client.module.impl.render.ThemeAll;
import Quatavel.id.quatavel.client.module.impl.render.TimeChanger;
import Quatavel.id.quatavel.client.module.impl.render.TotemAngel;
import Quatavel.id.quatavel.client.module.impl.render.Trails;
import Quatavel.id.quatavel.client.module.impl.render.ViewModel;
import Quatavel.id.quatavel.client.module.impl.render.Wings;
import Quatavel.id.quatavel.client.module.impl.render.WorldFlyingParticle;
import Quatavel.id.quatavel.client.module.impl.render.WorldParticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Реестр всех модулей.
 */
@Environment(EnvType.CLIENT)
public class ModuleManager {
    private static final Logger LOG = LoggerFactory.getLogger("Quatavel");

    /**
     * Filled only by the constructor; nothing in this class adds or removes modules afterwards.
     */
    private final List<Module> modules = new ArrayList<>();

    public ModuleManager() {
        // Registration happens before logging, so the logged count covers every module.
        registerDefaults();
        LOG.info("Quatavel: registered {} modules (ClickGUI / config)", modules.size());
    }

    /**
     * Each module is created once per manager. Because lookups return the first match, placing a
     * module earlier changes what getModuleByName or getModule returns when names or types
     * overlap.
     */
    private void registerDefaults() {
        modules.add(new AspectRatio());
        modules.add(new CircleCrosshair());
        modules.add(new ThemeAll());
        modules.add(new JumpCircle());
        modules.add(new NoHurtCam());
        modules.add(new SmoothCamera());
        modules.add(new NoRender());
        modules.add(new HitParticle());
        modules.add(new HitBubbles());
        modules.add(new FlyingParticles());
        modules.add(new LineGlyphs());
        modules.add(new WorldFlyingParticle());
        modules.add(new WorldParticle());
        modules.add(new FlyCubes());
        modules.add(new TargetMarker());
        modules.add(new TotemAngel());
        modules.add(new ViewModel());
        modules.add(new BeautifulHandsModule());
        modules.add(new HandShader());
        modules.add(new SwingAnimation());
        modules.add(new HitColor());
        modules.add(new PotionEffectCircle());
        modules.add(new FontModule());
        modules.add(new ClickGuiColor());
        modules.add(new MirageGlass());
        modules.add(new FogColor());
        modules.add(new TimeChanger());
        modules.add(new BlockOutline());
        modules.add(new BlockRadius());
        modules.add(new CustomSky());
        modules.add(new HitboxColor());
        modules.add(new ScoreboardFeatures());
        modules.add(new FlyPaper());
        modules.add(new AnimeHud());
        modules.add(new Hud());
        modules.add(new Cape());
        modules.add(new Wings());
        modules.add(new Nimbus());
        modules.add(new PlayerModel());
        modules.add(new PlayerMob());
        modules.add(new SelfNametags());
        modules.add(new Trails());
        modules.add(new AutoSprint());
        modules.add(new FriendModule());
        modules.add(new EmoteModule());
        modules.add(new FastLeftHandModule());
        modules.add(new FuntimeHelperModule());
        modules.add(new GpsModule());
    }

    public List<Module> getModules() {
        // Read-only view of the live list: callers cannot modify it, but they see the same
        // instances the manager ticks.
        return Collections.unmodifiableList(modules);
    }

    public List<Module> getModulesByCategory(Category category) {
        // A new mutable list on each call, in registration order; it is empty when no module has
        // the category.
        List<Module> result = new ArrayList<>();
        for (Module module : modules) {
            if (module.getCategory() == category) {
                result.add(module);
            }
        }
        return result;
    }

    public Module getModuleByName(String name) {
        for (Module module : modules) {
            // Matching ignores case, so a query that differs only in letter case still finds the
            // module. A null name never matches, and the method then returns null.
            if (module.getName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    /** Модуль по типу; возвращает null если не найден. */
    public <T extends Module> T getModule(Class<T> clazz) {
        for (Module module : modules) {
            // isInstance also accepts subclasses, so the first module in registration order that
            // is assignable to clazz wins.
            if (clazz.isInstance(module)) {
                return clazz.cast(module);
            }
        }
        return null;
    }

    /** Проверяет нажатие биндов и переключает модули. */
    public void handleKeyBindings() {
        class_310 client = class_310.method_1551();
        // Не переключаем модули при открытом экране.
        if (client.field_1755 != null) {
            // Clearing every key means a key still held when the screen closes counts as a fresh
            // press on the next call and toggles its module.
            KeyStateTracker.releaseAll();
            return;
        }
        // The handle is fetched once per call and reused to poll every bound key.
        long handle = client.method_22683().method_4490();
        for (Module module : modules) {
            int key = module.getKeybind();
            // Zero or negative means unbound, so those modules are skipped.
            if (key <= 0) {
                continue;
            }
            boolean nowPressed = class_3675.method_15987(handle, key);
            // State is kept per key code, not per module. When two modules share a key, the first
            // in list order records the press, and the later one sees the key as already held and
            // is not toggled.
            boolean wasPressed = KeyStateTracker.isPressed(key);
            // Edge detection: if a key is held for ticks 1 to 3 and released on tick 4, the module
            // toggles once on tick 1, and the next press toggles it again.
            if (nowPressed && !wasPressed) {
                KeyStateTracker.setPressed(key, true);
                module.toggle();
            } else if (!nowPressed) {
                // Release is recorded so the next press counts as a new edge.
                KeyStateTracker.setPressed(key, false);
            }
        }
    }

    /** Тик для включённых модулей. */
    public void onClientTick() {
        // Disabled modules receive no tick; enabled ones are called in registration order.
        for (Module module : modules) {
            if (module.isEnabled()) {
                module.onClientTick();
            }
        }
    }

    /**
     * Static state, so every ModuleManager instance shares one set of pressed flags.
     */
    @Environment(EnvType.CLIENT)
    private static class KeyStateTracker {
        /**
         * Covers key codes 0 to 348. Codes outside that range are never stored, so isPressed
         * reports false for them on every call.
         */
        private static final boolean[] PRESSED = new boolean[349];

        static boolean isPressed(int key) {
            if (key < 0 || key >= PRESSED.length) return false;
            return PRESSED[key];
        }

        static void setPressed(int key, boolean pressed) {
            if (key < 0 || key >= PRESSED.length) return;
            PRESSED[key] = pressed;
        }

        static void releaseAll() {
            for (int i = 0; i < PRESSED.length; i++) {
                PRESSED[i] = false;
            }
        }
    }
}
