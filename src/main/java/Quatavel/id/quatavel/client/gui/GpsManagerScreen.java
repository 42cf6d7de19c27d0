/*
 * Lets the player list, add and delete GPS waypoints held in GpsStorage. Initialization puts one
 * delete button beside each stored waypoint, then a name field, three coordinate fields and add
 * and close buttons under the list. Rendering draws each waypoint's text with the same 36-pixel
 * start and 24-pixel step, so text and buttons line up. Every add or delete swaps in a new
 * instance of this screen with the same parent, which rebuilds the layout from storage, and
 * closing shows the parent again.
 */
package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.gps.GpsStorage;
import Quatavel.id.quatavel.client.gps.GpsWaypoint;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class GpsManagerScreen extends class_437 {
    /**
     * Passed on to every rebuilt instance, so the return target survives any number of adds and
     * deletes.
     */
    private final class_437 parent;
    private class_342 nameField;
    private class_342 xField;
    private class_342 yField;
    private class_342 zField;

    public GpsManagerScreen(class_437 parent) {
        super(class_2561.method_43470("GPS"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        class_310 c = class_310.method_1551();
        int cx = this.field_22789 / 2;
        // Must match the row loop in method_25394 (start 36, step 24), or delete buttons would sit
        // beside the wrong names.
        int row = 36;
        for (GpsWaypoint w : GpsStorage.getAll()) {
            int y = row;
            // Deleting swaps in a fresh screen because the buttons were built from the old list;
            // without that, later rows would keep their old positions.
            class_4185 del = class_4185.method_46430(class_2561.method_43470("×"), b -> {
                GpsStorage.removeById(w.id);
                if (c != null) c.method_1507(new GpsManagerScreen(parent));
            }).method_46434(this.field_22789 - 72, y - 2, 28, 20).method_46431();
            this.method_37063(del);
            row += 24;
        }
        // The form starts 16 px below the last row but never lower than 110 px above the bottom;
        // e.g. three waypoints leave row at 108, and a window 240 high gives min(124, 130) = 124.
        int formTop = Math.min(row + 16, this.field_22790 - 110);
        nameField = new class_342(this.field_22793, cx - 110, formTop, 220, 18, class_2561.method_43470("name"));
        // Names are capped at 48 characters; coordinate fields are capped at 16 below.
        nameField.method_1880(48);
        this.method_37063(nameField);
        xField = new class_342(this.field_22793, cx - 110, formTop + 24, 68, 18, class_2561.method_43470("x"));
        yField = new class_342(this.field_22793, cx - 34, formTop + 24, 68, 18, class_2561.method_43470("y"));
        zField = new class_342(this.field_22793, cx + 42, formTop + 24, 68, 18, class_2561.method_43470("z"));
        for (class_342 f : new class_342[]{xField, yField, zField}) {
            f.method_1880(16);
            this.method_37063(f);
        }
        int addY = formTop + 52;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Добавить здесь"), b -> addAtPlayer(c))
                .method_46434(cx - 110, addY, 108, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Добавить по полям"), b -> addFromFields(c))
                .method_46434(cx + 2, addY, 108, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Закрыть"), b -> this.method_25419())
                .method_46434(cx - 55, addY + 26, 110, 20).method_46431());
    }

    private void addAtPlayer(class_310 c) {
        // Without a player or world there is no position or dimension to record, so the screen
        // just closes.
        if (c.field_1724 == null || c.field_1687 == null) {
            this.method_25419();
            return;
        }
        double px = c.field_1724.method_23317();
        double py = c.field_1724.method_23318();
        double pz = c.field_1724.method_23321();
        String name = nameField.method_1882().trim();
        // An empty or all-blank name falls back to a label built from the coordinates.
        if (name.isEmpty()) name = GpsWaypoint.coordsLabel(px, py, pz);
        GpsWaypoint w = new GpsWaypoint(name, px, py, pz, c.field_1687.method_27983().method_29177().toString());
        // A random UUID gives each waypoint the id that removeById matches on delete.
        w.id = UUID.randomUUID().toString();
        GpsStorage.add(w);
        c.method_1507(new GpsManagerScreen(parent));
    }

    /**
     * Only the coordinates come from the fields; the dimension is still taken from the world the
     * player is in.
     */
    private void addFromFields(class_310 c) {
        if (c.field_1724 == null || c.field_1687 == null) {
            this.method_25419();
            return;
        }
        // Any field that won't parse, including an empty one, throws NumberFormatException, which
        // is ignored, so nothing is added and the screen stays open with the typed input.
        try {
            // Commas become dots after trimming, so " 12,5 " parses as 12.5.
            double x = Double.parseDouble(xField.method_1882().trim().replace(',', '.'));
            double y = Double.parseDouble(yField.method_1882().trim().replace(',', '.'));
            double z = Double.parseDouble(zField.method_1882().trim().replace(',', '.'));
            String name = nameField.method_1882().trim();
            if (name.isEmpty()) name = GpsWaypoint.coordsLabel(x, y, z);
            GpsWaypoint w = new GpsWaypoint(name, x, y, z, c.field_1687.method_27983().method_29177().toString());
            w.id = UUID.randomUUID().toString();
            GpsStorage.add(w);
            c.method_1507(new GpsManagerScreen(parent));
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        // Darkens the whole screen with a mostly opaque fill before any text is drawn.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        // The title is centred by subtracting half its width measured at size 14.
        Fonts.sfui.drawText(context, "GPS — точки", this.field_22789 / 2f - Fonts.sfui.getWidth("GPS — точки", 14f) / 2f, 12f, -1, 14f);
        int row = 36;
        for (GpsWaypoint w : GpsStorage.getAll()) {
            Fonts.sfui.drawText(context, w.name, 24f, row + 2, 0xFFE0E0E8, 8f);
            // Casting to int truncates toward zero, so -3.7 shows as -3.
            String coords = (int) w.x + " " + (int) w.y + " " + (int) w.z;
            // Coordinates start right after the name plus two spaces of measured width.
            Fonts.sfui.drawText(context, coords, 24f + Fonts.sfui.getWidth(w.name + "  ", 8f), row + 2, 0xFF9090A0, 8f);
            String dim = w.dimension != null ? w.dimension : "";
            if (!dim.isEmpty()) {
                Fonts.sfui.drawText(context, dim, 24f, row + 12, 0xFF606070, 6f);
            }
            row += 24;
        }
        // The hint sits at height - 118, just above the lowest place the form can start (height -
        // 110).
        Fonts.sfui.drawText(context, "Название и координаты (или «Добавить здесь»)", 24f, this.field_22790 - 118, 0xFFAAAAAA, 7f);
        // Widgets are drawn last, so they appear on top of the fill and text.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape goes through the same close path, so the parent screen is reopened.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Closing shows the parent again instead of leaving no screen.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
}
