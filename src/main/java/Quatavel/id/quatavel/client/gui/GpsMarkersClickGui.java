/*
 * Static helpers that draw a panel of stored GPS markers with a delete button on each row and
 * handle clicks on those buttons, for a caller to place in its own layout. computeHeight, draw and
 * tryDeleteClick each repeat the same geometry: a 24-pixel header, 22-pixel rows, at most 15 rows,
 * a 16-pixel overflow line and 6 pixels of padding. The caller must pass the same x, top and width
 * to draw and tryDeleteClick for clicks to land on the drawn buttons.
 */
package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.gps.GpsStorage;
import Quatavel.id.quatavel.client.gps.GpsWaypoint;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/** Block listing active markers with delete buttons. */
@Environment(EnvType.CLIENT)
public final class GpsMarkersClickGui {
    private GpsMarkersClickGui() {
    }

    public static int computeHeight() {
        List<GpsWaypoint> list = GpsStorage.getAll();
        int cap = 15;
        // An empty list still reserves one row, giving 24 + 22 + 6 = 52; 20 markers give 24 + 15 ×
        // 22 + 16 + 6 = 376.
        int rows = list.isEmpty() ? 1 : Math.min(list.size(), cap);
        int extra = list.size() > cap ? 16 : 0;
        return 24 + rows * 22 + extra + 6;
    }

    public static int draw(class_332 context, int x, int y, int width, int maxLabelChars, float titleSize, float rowSize) {
        // Works on a copy so every row comes from one snapshot of storage.
        List<GpsWaypoint> list = new ArrayList<>(GpsStorage.getAll());
        int cap = 15;
        int rows = list.isEmpty() ? 1 : Math.min(list.size(), cap);
        int extra = list.size() > cap ? 16 : 0;
        int h = 24 + rows * 22 + extra + 6;
        DisplayUtils.drawRoundedRect(context, x, y, width, h, 10f, ColorUtils.rgba(255, 255, 255, 9));
        Fonts.sfui.drawText(context, "Active markers", x + 10, y + 8, -1, titleSize);
        int ry = y + 24;
        if (list.isEmpty()) {
            Fonts.sfui.drawText(context, "(none)", x + 10, ry + 4, ColorUtils.rgba(160, 165, 175, 255), rowSize);
        } else {
            for (int i = 0; i < Math.min(list.size(), cap); i++) {
                GpsWaypoint w = list.get(i);
                DisplayUtils.drawRoundedRect(context, x + 6, ry, width - 12, 18f, 6f, ColorUtils.rgba(0, 0, 0, 35));
                String label = w.name != null ? w.name : "?";
                label = truncate(label, maxLabelChars);
                Fonts.sfui.drawText(context, label, x + 10, ry + 5, 0xFFE8E8F0, rowSize);
                // Delete box is 20 × 14, starting 26 px in from the right edge and 2 px below the
                // row top; tryDeleteClick tests the same rectangle.
                DisplayUtils.drawRoundedRect(context, x + width - 26, ry + 2, 20f, 14f, 5f, ColorUtils.rgba(255, 80, 80, 120));
                ry += 22;
            }
            if (list.size() > cap) {
                // Only the count past the first 15 is shown, e.g. 18 markers give "+3 more".
                Fonts.sfui.drawText(context, "+" + (list.size() - cap) + " more (F6)", x + 10, ry + 2, ColorUtils.rgba(140, 140, 150, 255), rowSize - 0.5f);
            }
        }
        // Returns the y just below the panel so the caller can stack the next block.
        return y + h;
    }

    /**
     * Removes the marker whose delete button was clicked; returns true if one was removed.
     */
    public static boolean tryDeleteClick(double mouseX, double mouseY, int x, int blockTopY, int width) {
        List<GpsWaypoint> list = new ArrayList<>(GpsStorage.getAll());
        if (list.isEmpty()) {
            return false;
        }
        // Only the first 15 rows are tested, matching what draw shows.
        int ry = blockTopY + 24;
        for (int i = 0; i < Math.min(list.size(), 15); i++) {
            if (mouseX >= x + width - 26 && mouseX <= x + width - 6 && mouseY >= ry + 2 && mouseY <= ry + 16) {
                GpsStorage.removeById(list.get(i).id);
                // The removal is saved at once, and the first hit ends the search.
                ConfigManager.save();
                return true;
            }
            ry += 22;
        }
        return false;
    }

    private static String truncate(String s, int maxChars) {
        if (s == null || s.isEmpty()) {
            // Null or empty names show as "?".
            return "?";
        }
        if (s.length() <= maxChars) {
            return s;
        }
        // Keeps maxChars - 1 characters plus an ellipsis, so the result is exactly maxChars long;
        // e.g. "Village" with 5 gives "Vill…".
        return s.substring(0, maxChars - 1) + "…";
    }
}
