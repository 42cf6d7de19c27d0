package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.emote.EmoteManager;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Emote wheel opened by EmoteModule: one sector per emote, the first at the top, clockwise.
 * Clicking a sector plays it and closes the wheel; Escape closes it without playing.
 */
@Environment(EnvType.CLIENT)
public class EmoteWheelScreen extends class_437 {
    /** Names EmoteManager.EmoteType.fromName accepts ("L" is an alias of "Take The L"). */
    private static final String[] EMOTES = {"Sitting legs out", "Take The L"};
    private static final float OUTER_R = 84f;
    private static final float INNER_R = 30f;

    public EmoteWheelScreen() {
        super(class_2561.method_43470("Emotes"));
    }

    /** The game keeps ticking, or EmoteManager would not age the chosen emote in singleplayer. */
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        float cx = field_22789 / 2f;
        float cy = field_22790 / 2f;
        // Computed once per frame; it drives both the sector highlight and the centre text.
        int hovered = sectorAt(mouseX, mouseY);

        context.method_25294(0, 0, field_22789, field_22790, 0x50040406);
        // A corner radius equal to half the side draws the rounded rect as the wheel's disc.
        DisplayUtils.drawRoundedRect(context, cx - OUTER_R, cy - OUTER_R, OUTER_R * 2, OUTER_R * 2, OUTER_R, ClickGui3Style.PANEL);
        // Labels sit halfway across the ring: (84 + 30) / 2 = 57 px from the centre.
        float mid = (OUTER_R + INNER_R) / 2f;
        for (int i = 0; i < EMOTES.length; i++) {
            double a = sectorAngle(i);
            float sx = cx + (float) Math.cos(a) * mid;
            float sy = cy + (float) Math.sin(a) * mid;
            float tw = Fonts.sfui.getWidth(EMOTES[i], 8f);
            int bg = i == hovered ? ClickGui3Style.accentHi() : ClickGui3Style.BTN;
            DisplayUtils.drawRoundedRect(context, sx - tw / 2f - 8f, sy - 10f, tw + 16f, 20f, ClickGui3Style.R_BTN, bg);
            Fonts.sfui.drawText(context, EMOTES[i], sx - tw / 2f, sy - 3f, ClickGui3Style.TEXT, 8f);
        }
        // The hub is drawn after the labels, so it covers any label that reaches inward.
        DisplayUtils.drawRoundedRect(context, cx - INNER_R, cy - INNER_R, INNER_R * 2, INNER_R * 2, INNER_R, ClickGui3Style.SIDEBAR);
        String center = hovered >= 0 ? "Play" : "Emotes";
        Fonts.sfui.drawText(context, center, cx - Fonts.sfui.getWidth(center, 8f) / 2f, cy - 3f, ClickGui3Style.TEXT_MUTED, 8f);
        String hint = "Esc — close";
        Fonts.sfui.drawText(context, hint, cx - Fonts.sfui.getWidth(hint, 7f) / 2f, cy + OUTER_R + 10f, ClickGui3Style.TEXT_PLACEHOLDER, 7f);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button (0) picks. Other buttons return false and pass on.
        int i = button == 0 ? sectorAt(mouseX, mouseY) : -1;
        if (i < 0) {
            return false;
        }
        EmoteManager.play(EMOTES[i]);
        method_25419();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        // Other keys go to the base screen.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** Centre angle of sector i in radians; screen y points down, so the order runs clockwise. */
    private static double sectorAngle(int i) {
        // With two emotes the step is PI. Sector 0 is centred at the top (-PI/2) and sector 1 at
        // the bottom.
        return -Math.PI / 2 + i * (Math.PI * 2 / EMOTES.length);
    }

    /** Sector under the point, or -1 inside the hub or outside the wheel. */
    private int sectorAt(double x, double y) {
        double dx = x - field_22789 / 2.0;
        double dy = y - field_22790 / 2.0;
        // The ring edges count as inside. Only the hub and the area past the rim give -1.
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist < INNER_R || dist > OUTER_R) {
            return -1;
        }
        double step = Math.PI * 2 / EMOTES.length;
        // Angle measured clockwise from the top, shifted half a sector so sector 0 is centred there.
        double rel = Math.atan2(dy, dx) + Math.PI / 2 + step / 2;
        // Java's % keeps the dividend's sign, so adding 2*PI and taking % again maps rel into [0,
        // 2*PI). With two emotes, straight up gives PI/2 (sector 0) and straight down gives 3*PI/2
        // (sector 1).
        rel = ((rel % (Math.PI * 2)) + Math.PI * 2) % (Math.PI * 2);
        // The final % keeps the index below EMOTES.length if the division rounds up at the top of
        // the range.
        return (int) (rel / step) % EMOTES.length;
    }
}
