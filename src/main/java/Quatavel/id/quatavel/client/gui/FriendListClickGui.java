package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.friend.FriendStorage;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/** Block listing friends with delete buttons; same layout as GpsMarkersClickGui. */
@Environment(EnvType.CLIENT)
public final class FriendListClickGui {
    /**
     * draw, tryDeleteClick and height must all use this cap, or clicks and layout drift apart.
     */
    private static final int CAP = 15;

    private FriendListClickGui() {
    }

    /**
     * Must equal the height draw uses: 24 title + 22 per row (one row for "(none)" when empty),
     * 16 for the "+N more" line past 15 friends, and 6 padding.
     */
    public static int computeHeight() {
        return height(FriendStorage.getAll().size());
    }

    /** Draws the block at y and returns the next y (y + computeHeight()). */
    public static int draw(class_332 context, int x, int y, int width, int maxLabelChars, float titleSize, float rowSize) {
        // Copied so rows can be indexed. A click maps to the right friend only while getAll keeps
        // the same order between draw and tryDeleteClick.
        List<String> list = new ArrayList<>(FriendStorage.getAll());
        int h = height(list.size());
        DisplayUtils.drawRoundedRect(context, x, y, width, h, 10f, ColorUtils.rgba(255, 255, 255, 9));
        Fonts.sfui.drawText(context, "Friends list", x + 10, y + 8, -1, titleSize);
        int ry = y + 24;
        if (list.isEmpty()) {
            Fonts.sfui.drawText(context, "(none)", x + 10, ry + 4, ColorUtils.rgba(160, 165, 175, 255), rowSize);
        } else {
            for (int i = 0; i < Math.min(list.size(), CAP); i++) {
                DisplayUtils.drawRoundedRect(context, x + 6, ry, width - 12, 18f, 6f, ColorUtils.rgba(0, 0, 0, 35));
                Fonts.sfui.drawText(context, truncate(list.get(i), maxLabelChars), x + 10, ry + 5, 0xFFE8E8F0, rowSize);
                // Delete button; tryDeleteClick tests these bounds.
                DisplayUtils.drawRoundedRect(context, x + width - 26, ry + 2, 20f, 14f, 5f, ColorUtils.rgba(255, 80, 80, 120));
                ry += 22;
            }
            if (list.size() > CAP) {
                Fonts.sfui.drawText(context, "+" + (list.size() - CAP) + " more (.friend list)", x + 10, ry + 2, ColorUtils.rgba(140, 140, 150, 255), rowSize - 0.5f);
            }
        }
        return y + h;
    }

    /**
     * Removes the friend whose delete button was clicked (FriendStorage saves its own file);
     * returns true if one was removed.
     */
    public static boolean tryDeleteClick(double mouseX, double mouseY, int x, int blockTopY, int width) {
        List<String> list = new ArrayList<>(FriendStorage.getAll());
        int ry = blockTopY + 24;
        for (int i = 0; i < Math.min(list.size(), CAP); i++) {
            // Same box draw paints: 20 by 14 at x + width - 26, ry + 2, with edges inclusive.
            if (mouseX >= x + width - 26 && mouseX <= x + width - 6 && mouseY >= ry + 2 && mouseY <= ry + 16) {
                // Returns on the first hit, so the loop never runs on after the list has changed.
                return FriendStorage.remove(list.get(i));
            }
            ry += 22;
        }
        return false;
    }

    private static int height(int count) {
        int rows = count == 0 ? 1 : Math.min(count, CAP);
        int extra = count > CAP ? 16 : 0;
        // Examples: no friends gives 24 + 22 + 6 = 52; 3 friends gives 96; 20 friends gives 24 +
        // 330 + 16 + 6 = 376.
        return 24 + rows * 22 + extra + 6;
    }

    private static String truncate(String s, int maxChars) {
        // A null or empty name shows as "?".
        if (s == null || s.isEmpty()) {
            return "?";
        }
        // maxChars must be at least 1. A longer name with maxChars 0 reaches substring(0, -1),
        // which throws.
        if (s.length() <= maxChars) {
            return s;
        }
        // The ellipsis takes the last place, so the result stays at maxChars characters.
        return s.substring(0, maxChars - 1) + "…";
    }
}
