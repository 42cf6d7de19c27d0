// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * InGameHud: vignette, crosshair, scoreboard sidebar and chat; Fabric's HudRenderCallback runs at
 * the end of render. Its tick count dates the chat lines.
 */
public class class_329 {
    private static final class_2960 CROSSHAIR = class_2960.method_60656("textures/gui/sprites/hud/crosshair.png");
    private static final class_2960 VIGNETTE = class_2960.method_60656("textures/misc/vignette.png");
    private static final class_2960 PORTAL = class_2960.method_60656("textures/block/nether_portal.png");

    private final class_310 client;
    private final class_338 chatHud;
    private int ticks;

    public class_329(class_310 client) {
        this.client = client;
        this.chatHud = new class_338(client);
    }

    /** getChatHud. */
    public class_338 method_1743() {
        return chatHud;
    }

    /** getTicks. */
    public int method_1738() {
        return ticks;
    }

    /** tick. */
    public void method_1731(boolean paused) {
        if (!paused) {
            ticks++;
        }
    }

    /** Draws the HUD unless hidden (F1), then fires HudRenderCallback. */
    public void render(class_332 context, class_9779 tickCounter) {
        if (!client.field_1690.field_1842) {
            class_746 player = client.field_1724;
            if (player != null) {
                // Vanilla draws the vignette only with fancy graphics and tints it; here it is
                // always drawn, untinted.
                renderVignetteOverlay(context, player);
                // The stand-in's nausea comes only from the effect, so its portal overlay never shows.
                float nausea = class_3532.method_16439(tickCounter.method_60637(false),
                        player.prevNauseaIntensity, player.nauseaIntensity);
                if (nausea > 0.0F && !player.method_6059(class_1294.field_5916)) {
                    renderPortalOverlay(context, nausea);
                }
            }
            renderCrosshair(context, tickCounter);
            renderScoreboardSidebar(context, tickCounter);
            chatHud.method_1805(context, ticks, 0, 0, false);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }

    /** renderVignetteOverlay: darkens the screen edges (mixin target: InGameHudNoRenderMixin). */
    private void renderVignetteOverlay(class_332 context, class_1297 entity) {
        int w = context.method_51421();
        int h = context.method_51443();
        context.method_25293(class_1921::method_62277, VIGNETTE, 0, 0, 0.0F, 0.0F, w, h, w, h, w, h, -1);
    }

    /**
     * renderOverlay: a full-screen texture such as the carved pumpkin blur (mixin target:
     * InGameHudNoRenderMixin). The stand-in's players wear nothing on the head, so nothing calls it.
     */
    private void renderOverlay(class_332 context, class_2960 texture, float opacity) {
        int w = context.method_51421();
        int h = context.method_51443();
        int color = ((int) (opacity * 255.0F) << 24) | 0xFFFFFF;
        context.method_25293(class_1921::method_62277, texture, 0, 0, 0.0F, 0.0F, w, h, w, h, w, h, color);
    }

    /** renderPortalOverlay: the portal texture, fading in with nausea (mixin: InGameHudNoRenderMixin). */
    private void renderPortalOverlay(class_332 context, float nauseaStrength) {
        renderOverlay(context, PORTAL, nauseaStrength * 0.8F + 0.2F);
    }

    /** The crosshair sprite at the centre, in first person only. */
    private void renderCrosshair(class_332 context, class_9779 tickCounter) {
        // Unlike vanilla, there is no check for spectator mode or for the debug screen's axis
        // crosshair.
        if (!client.field_1690.method_31044().method_31034()) {
            return;
        }
        int x = (context.method_51421() - 15) / 2;
        int y = (context.method_51443() - 15) / 2;
        context.method_25293(class_1921::method_62277, CROSSHAIR, x, y, 0.0F, 0.0F, 15, 15, 15, 15, 15, 15, -1);
    }

    /** The stand-in world has no scoreboard, so the sidebar draws nothing. */
    private void renderScoreboardSidebar(class_332 context, class_9779 tickCounter) {
    }
}
