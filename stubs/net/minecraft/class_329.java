// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * InGameHud: crosshair, scoreboard sidebar and chat; Fabric's HudRenderCallback runs at the end of
 * render. Its tick count dates the chat lines.
 */
public class class_329 {
    private static final class_2960 CROSSHAIR = class_2960.method_60656("textures/gui/sprites/hud/crosshair.png");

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
            renderCrosshair(context, tickCounter);
            renderScoreboardSidebar(context, tickCounter);
            chatHud.method_1805(context, ticks, 0, 0, false);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }

    /** The crosshair sprite at the centre, in first person only. */
    private void renderCrosshair(class_332 context, class_9779 tickCounter) {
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
