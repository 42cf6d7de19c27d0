/*
 * Sets up the client side of the mod once at start-up: it creates the module and HUD managers,
 * loads saved config, language and menu-background settings, and then hooks Fabric events. Each
 * hook walks the same ModuleManager: world rendering first refreshes WorldToScreen and then calls
 * enabled modules, ticks handle the ClickGUI key and module keys only while in a world, and HUD
 * rendering draws enabled modules before the HudManager. Outgoing chat is filtered through the GPS
 * and friend handlers, and config and language are saved when the client stops.
 */
package Quatavel.id.quatavel.client;

import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.friend.FriendChatHandler;
import Quatavel.id.quatavel.client.gps.GpsChatHandler;
import Quatavel.id.quatavel.client.gui.ClickGUI3;
import Quatavel.id.quatavel.client.gui.ClickGuiLogo;
import Quatavel.id.quatavel.client.gui.ClickGuiSettingsPlaceholder;
import Quatavel.id.quatavel.client.gui.menu.MenuBackgroundSettings;
import Quatavel.id.quatavel.client.hud.HudManager;
import Quatavel.id.quatavel.client.hud.IslandNowPlayingPoll;
import Quatavel.id.quatavel.client.i18n.ClientLanguage;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.ModuleManager;
import Quatavel.id.quatavel.client.util.WorldToScreen;
import Quatavel.id.quatavel.client.util.render.font.Fonts;
import Quatavel.id.quatavel.client.util.render.msdf.IconMsdfFonts;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class QuatavelClient implements ClientModInitializer {

    /**
     * Set as the first step of onInitializeClient; until then getInstance returns null, which
     * ConfigManager.save checks for.
     */
    private static QuatavelClient INSTANCE;
    private ModuleManager moduleManager;
    private HudManager hudManager;
    private class_304 clickGuiKey;

    /**
     * Returns the singleton instance of the client mod.
     * This is set up during onInitializeClient.
     */
    public static QuatavelClient getInstance() {
        return INSTANCE;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    public HudManager getHudManager() {
        return hudManager;
    }

    @Override
    public void onInitializeClient() {
        // Set instance so other classes can access the client instance.
        INSTANCE = this;

        // Create our module and hud managers.
        moduleManager = new ModuleManager();
        // Both managers must exist, and INSTANCE must be set, before ConfigManager.load runs,
        // since applying the config reaches them through getInstance().
        hudManager = new HudManager();

        // Register the keybind to open ClickGUI.
        clickGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.quatavel.clickgui",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_RIGHT_SHIFT,
                "key.categories.quatavel"
        ));

        ConfigManager.load();
        ClientLanguage.load();
        MenuBackgroundSettings.load();

        // Registered on the resource type passed to ResourceManagerHelper.get; on each reload of
        // those resources the font, icon-font, ClickGUI logo and placeholder caches are dropped,
        // so nothing cached from the previous resource set is kept.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return class_2960.method_60655("quatavel", "msdf_font_cache");
            }

            @Override
            public void method_14491(class_3300 manager) {
                Fonts.clearMsdfFontCache();
                ClickGuiLogo.invalidateMeta();
                ClickGuiSettingsPlaceholder.invalidateMeta();
                IconMsdfFonts.clearCache();
            }
        });

        // Returning false cancels the outgoing message. The GPS handler is tried first; if it
        // consumes the message the friend handler is not called, and the message is sent only when
        // neither consumes it.
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> !GpsChatHandler.tryConsume(message) && !FriendChatHandler.tryConsume(message));

        /*
        * World rendering:
        */
        WorldRenderEvents.LAST.register(context -> {
            var pos = context.camera().method_19326();
            // The camera matrices and position are stored before any module runs, so module
            // world-render code that uses WorldToScreen sees this frame's view.
            WorldToScreen.update(context.positionMatrix(), context.projectionMatrix(), pos.field_1352, pos.field_1351, pos.field_1350);
            for (Module module : moduleManager.getModules()) {
                if (module.isEnabled()) {
                    module.onWorldRender(context);
                }
            }
        });

        /*
        * Client tick events:
        */
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean inWorld = client.field_1724 != null && client.field_1687 != null;
            // ClickGUI presses are read only when both fields are non-null; each pass of the loop
            // below toggles the screen once, so two presses reported in one tick open and then
            // close it.
            if (inWorld) {
                // Process keybind for opening ClickGUI in-world only.
                while (clickGuiKey.method_1436()) {
                    // If we are already inside ClickGUI, then close it on another press.
                    if (client.field_1755 instanceof ClickGUI3) {
                        client.method_1507(null);
                    } else {
                        client.method_1507(new ClickGUI3());
                    }
                }

                // Let modules handle their own keybinds.
                moduleManager.handleKeyBindings();
            }
            // Runs every tick, including when the world check above is false.
            moduleManager.onClientTick();
        });

        ClientLifecycleEvents.CLIENT_STARTED.register(client -> IslandNowPlayingPoll.warmupNative());

        /*
        * HUD rendering:
        */
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            // One delta is read per frame and handed to every enabled module and to the HUD
            // manager.
            float delta = tickCounter.method_60637(false);
            for (Module module : moduleManager.getModules()) {
                if (module.isEnabled()) {
                    module.onHudRender(context, delta);
                }
            }
            // Drawn after the module HUD hooks, so HUD elements are painted later in the same
            // pass.
            hudManager.render(context, delta);
        });

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // On shutdown the language is saved first, then ConfigManager.save writes the current
            // module and HUD state to quatavel.json.
            ClientLanguage.save();
            ConfigManager.save();
        });
    }
}
