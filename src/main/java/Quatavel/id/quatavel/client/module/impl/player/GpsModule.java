/*
 * Draws the waypoints from GpsStorage on the HUD, as rounded labels showing a title and a rounded
 * distance, and as an arrow circling the screen centre that points to the nearest waypoint in the
 * current dimension. A registered F6 key binding opens GpsManagerScreen from onClientTick.
 * onHudRender reads the display mode each frame, filters waypoints by dimension string and Max
 * distance, draws the labels, then hands the nearest waypoint to renderCrosshairArrow. The ring
 * radius eases across frames through arrowHudAnimRadius. The arrow texture's size and filter are
 * looked up lazily and cached in static fields shared by all instances.
 */
package Quatavel.id.quatavel.client.module.impl.player;

import Quatavel.id.quatavel.client.gps.GpsStorage;
import Quatavel.id.quatavel.client.gps.GpsWaypoint;
import Quatavel.id.quatavel.client.gui.GpsManagerScreen;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.GpsMarkersSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.util.WorldToScreen;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_9851;

import org.lwjgl.glfw.GLFW;

/**
 * GPS-метки: подписи в мире (название + дистанция), стрелка вокруг прицела к ближайшей метке,
 * менеджер по клавише F6.
 */
@Environment(EnvType.CLIENT)
public class GpsModule extends Module {

    /** Текстура стрелки */
    public static final class_2960 GPS_ARROW_TEXTURE = class_2960.method_60655("quatavel", "textures/gui/gps_arrow.png");

    /**
     * These strings are both the choices offered by the mode setting and the values onHudRender
     * compares against, so a mode matching none of them draws nothing.
     */
    private static final String DISP_BOTH = "Метки+стрелка";
    private static final String DISP_MARKERS = "Только метки";
    private static final String DISP_ARROW = "Только стрелка";

    /**
     * Fraction of the remaining gap to the target radius covered each rendered frame; going from
     * 26 to 78, the first frame adds 52*0.12 = 6.24, giving 32.24, so the easing speed depends on
     * frame rate.
     */
    private static final float ARROW_RADIUS_LERP = 0.12f;
    /**
     * Pixel size of the arrow texture, filled by ensureGpsArrowTexMeta; while it is 0, the draw
     * size is used instead.
     */
    private static int gpsArrowTexW;
    private static int gpsArrowTexH;
    /**
     * Set before the read is attempted, so a missing or unreadable texture is looked up only once
     * and stays at the 32x32 fallback.
     */
    private static boolean gpsArrowMetaRead;
    /**
     * Set only after the filter call succeeds, so a missing texture manager or texture is retried
     * on later frames.
     */
    private static boolean gpsArrowNearestFilterApplied;

    public static final class_304 OPEN_MANAGER_KEY = KeyBindingHelper.registerKeyBinding(new class_304("key.quatavel.gps_manager", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F6, "key.categories.quatavel"));

    private final ModeSetting displayMode;
    private final NumberSetting labelScale;
    private final ColorSetting labelTextColor;
    private final ColorSetting labelBgColor;
    private final NumberSetting maxDistance;
    private final NumberSetting arrowRingRadius;
    private final NumberSetting arrowSize;
    private final ColorSetting arrowColor;
    /**
     * Starts at 0, so on first display the arrow grows outward from the centre toward the ring
     * radius.
     */
    private float arrowHudAnimRadius;

    /**
     * Setting ranges: label scale 0.6–2.0, max distance 16–50000 blocks in steps of 32, ring
     * radius 8–180 and arrow size 6–48; GpsMarkersSetting is added without keeping a reference.
     */
    public GpsModule() {
        super("GPS", "Метки .gps в чате, менеджер F6, подписи в мире", Category.PLAYER, -1);
        addSetting(new GpsMarkersSetting(this));
        this.displayMode = addSetting(new ModeSetting("Отображение", this, DISP_BOTH, DISP_BOTH, DISP_MARKERS, DISP_ARROW));
        this.labelScale = addSetting(new NumberSetting("Label scale", this, 1.0, 0.6, 2.0, 0.05));
        this.labelTextColor = addSetting(new ColorSetting("Label text", this, 0xFFFFFFFF));
        this.labelBgColor = addSetting(new ColorSetting("Label bg", this, ColorUtils.rgba(25, 28, 32, 220)));
        this.maxDistance = addSetting(new NumberSetting("Max distance", this, 512, 16, 50000, 32));
        this.arrowRingRadius = addSetting(new NumberSetting("Arrow radius", this, 26.0, 8.0, 180.0, 1.0));
        this.arrowSize = addSetting(new NumberSetting("Arrow size", this, 11.0, 6.0, 48.0, 1.0));
        this.arrowColor = addSetting(new ColorSetting("Arrow color", this, 0xFFFFFFFF));
    }

    @Override
    public void onClientTick() {
        class_310 mc = class_310.method_1551();
        if (!isEnabled() || mc.field_1724 == null) {
            return;
        }
        // Drains every queued press of the key, and each press opens a new GpsManagerScreen that
        // receives the screen currently held in field_1755.
        while (OPEN_MANAGER_KEY.method_1436()) {
            mc.method_1507(new GpsManagerScreen(mc.field_1755));
        }
    }

    /** Основной HUD: подписи меток и стрелка к ближайшей метке. */
    @Override
    public void onHudRender(class_332 context, float tickDelta) {
        if (!isEnabled()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        String mode = displayMode.get();
        boolean drawMarkers = DISP_BOTH.equals(mode) || DISP_MARKERS.equals(mode);
        boolean drawArrow = DISP_BOTH.equals(mode) || DISP_ARROW.equals(mode);
        if (!drawMarkers && !drawArrow) {
            return;
        }

        // Waypoints are matched to this dimension by exact string equality, and waypoints with a
        // null dimension are never drawn.
        String dim = client.field_1687.method_27983().method_29177().toString();
        double px = client.field_1724.method_23317();
        double py = client.field_1724.method_23320();
        double pz = client.field_1724.method_23321();
        double maxD = maxDistance.get().doubleValue();
        float scale = labelScale.get().floatValue();
        // At scale 1.0 the title is 8.5 and the distance line max(6.5, 7.2) = 7.2; at scale 0.6
        // the title is 5.1 but the distance stays at 6.5, so it becomes the larger line.
        float fs = 8.5f * scale;
        int textArgb = labelTextColor.resolveArgb();
        int bgArgb = labelBgColor.resolveArgb();

        List<GpsWaypoint> list = GpsStorage.getAll();
        if (drawMarkers) {
            for (GpsWaypoint w : list) {
                if (w.dimension == null || !w.dimension.equals(dim)) {
                    continue;
                }
                double dx = w.x - px;
                double dy = w.y - py;
                double dz = w.z - pz;
                double distSq = dx * dx + dy * dy + dz * dz;
                // Squared distances are compared so out-of-range waypoints skip the square root; a
                // Max distance of 512 gives a limit of 262144.
                if (distSq > maxD * maxD) {
                    continue;
                }
                // This measures to the waypoint's x/z corner, while the arrow measures to the
                // block centre, so the two readouts can differ by about a block.
                long blocksAway = Math.round(Math.sqrt(distSq));
                double labelY = w.y + 1.35;
                int[] screen = WorldToScreen.project(w.x + 0.5, labelY, w.z + 0.5);
                // A null result from WorldToScreen.project skips this waypoint's label entirely.
                if (screen == null) {
                    continue;
                }
                String title = titleLine(w);
                String distLine = formatBlocksRemaining(blocksAway);
                float fsDist = Math.max(6.5f, 7.2f * scale);
                float lineGap = 2.5f * scale;
                float twTitle = Fonts.sfui.getWidth(title, fs);
                float twDist = Fonts.sfui.getWidth(distLine, fsDist);
                float bw = Math.max(twTitle, twDist);
                int pad = Math.round(4 * scale);
                // Box height is the two paddings plus both lines plus the gap; at scale 1 that is
                // 4+8.5+2.5+7.2+4 = 26.2, and the width is the wider line plus 8.
                float bh = pad + fs + lineGap + fsDist + pad;
                // The box is centred horizontally on the projected point and starts half a pad
                // above it.
                float lx = screen[0] - (bw + pad * 2) * 0.5f;
                float ly = screen[1] - pad * 0.5f;
                DisplayUtils.drawRoundedRect(
                        context,
                        lx, ly,
                        bw + pad * 2, bh,
                        Math.max(2f, 3f * scale),
                        bgArgb
                );
                // Keeps the text colour's RGB but forces alpha to 0xCC, so 0xFFFFFFFF becomes
                // 0xCCFFFFFF, even if the chosen alpha was lower.
                int muted = (textArgb & 0x00FFFFFF) | 0xCC000000;
                Fonts.sfui.drawText(context, title, lx + pad + (bw - twTitle) * 0.5f, ly + pad * 0.55f, textArgb, fs);
                Fonts.sfui.drawText(context, distLine, lx + pad + (bw - twDist) * 0.5f, ly + pad * 0.55f + fs + lineGap, muted, fsDist);
            }
        }

        if (drawArrow) {
            // The nearest waypoint uses the same dimension and range filter. The arrow is drawn
            // only when method_31044().method_31034() is true.
            GpsWaypoint target = findNearestInDimension(list, dim, px, py, pz, maxD);
            if (target != null && client.field_1690.method_31044().method_31034()) {
                renderCrosshairArrow(context, client, tickDelta, target);
            }
        }
    }

    /**
     * Стрелка вокруг прицела, повёрнутая к метке относительно yaw камеры, и подпись с расстоянием в метрах.
     */
    private void renderCrosshairArrow(class_332 context, class_310 client, float tickDelta, GpsWaypoint w) {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        int arrowArgb = arrowColor.resolveArgb();

        double tx = w.x + 0.5;
        double tz = w.z + 0.5;
        // X and Z are blended between field_6014/field_5969 and the current position by tickDelta,
        // which keeps the arrow steady between ticks; Y is not blended.
        double px = player.field_6014 + (player.method_23317() - player.field_6014) * tickDelta;
        double pyEye = player.method_23320();
        double pz = player.field_5969 + (player.method_23321() - player.field_5969) * tickDelta;
        double dx = tx - px;
        double dy = (w.y + 0.5) - pyEye;
        double dz = tz - pz;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        long meters = Math.max(0L, Math.round(dist));
        String distOnly = meters + " m";

        class_4184 camera = client.field_1773.method_19418();
        double camX = camera.method_19326().field_1352;
        double camZ = camera.method_19326().field_1350;
        double relX = tx - camX;
        double relZ = tz - camZ;
        double yawRad = (float) (camera.method_19330() * (Math.PI / 180.0));
        double cos = class_3532.method_15362((float) yawRad);
        double sin = class_3532.method_15374((float) yawRad);
        // Rotates the horizontal offset into camera space. With yaw 0 and the target 10 blocks
        // along +Z, rotY = -10 and rotX = 0, so atan2 gives -90° and the arrow sits straight above
        // the centre; a target at -X gives 0°, to the right.
        double rotY = -(relZ * cos - relX * sin);
        double rotX = -(relX * cos + relZ * sin);
        float angle = (float) (Math.atan2(rotY, rotX) * 180.0 / Math.PI);

        float targetRadius = arrowRingRadius.get().floatValue();
        if (client.field_1755 instanceof class_490) {
            targetRadius += 52f; // increase radius when player inventory open
        }
        // Moves the animated radius 12% of the way toward the target every frame, never snapping
        // to it.
        arrowHudAnimRadius = arrowHudAnimRadius + (targetRadius - arrowHudAnimRadius) * ARROW_RADIUS_LERP;
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        float centerX = screenW * 0.5f;
        float centerY = screenH * 0.5f;
        double rad = Math.toRadians(angle);
        float screenX = centerX + arrowHudAnimRadius * class_3532.method_15362((float) rad);
        float screenY = centerY + arrowHudAnimRadius * class_3532.method_15374((float) rad);

        // The arrow is square with a minimum of 6; half rounds down, so size 11 gives 5.
        int drawW = Math.max(6, Math.round(arrowSize.get().floatValue()));
        int drawH = drawW;
        int half = drawW / 2;
        ensureGpsArrowTexMeta(client);
        // Falls back to the draw size when no texture size has been cached yet.
        int texW = gpsArrowTexW > 0 ? gpsArrowTexW : drawW;
        int texH = gpsArrowTexH > 0 ? gpsArrowTexH : drawH;
        // +400 по Z: поверх 2D UI.
        class_4587 matrices = context.method_51448();
        // Push and pop bracket the translate and rotate, so the later distance text is unrotated.
        // Adding 90° makes angle -90 (straight ahead) draw the texture unrotated.
        matrices.method_22903();
        matrices.method_46416(screenX, screenY, 400f);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(angle + 90.0f));
        // Resource presence is checked every frame, while the size and filter lookups run once.
        boolean hasTex = !client.method_1478().method_14486(GPS_ARROW_TEXTURE).isEmpty();
        if (hasTex) {
            ensureGpsArrowNearestFilter(client);
            try {
                // Draws the whole texture, from u/v 0 over texW x texH, scaled into a drawW x
                // drawH quad centred on the origin and tinted with arrowArgb. Any exception falls
                // back to the glyph.
                context.method_25293(class_1921::method_62277, GPS_ARROW_TEXTURE, -half, -half, 0f, 0f, drawW, drawH, texW, texH, texW, texH, arrowArgb);
            } catch (Exception ignored) {
                drawArrowFallbackGlyph(context, arrowArgb, drawW);
            }
        } else {
            drawArrowFallbackGlyph(context, arrowArgb, drawW);
        }
        matrices.method_22909();

        // The distance text is centred under the arrow, 3 px below its half-size, and is always
        // white, whatever the arrow colour.
        float fs = Math.max(6f, 7f * labelScale.get().floatValue());
        float twd = Fonts.sfui.getWidth(distOnly, fs);
        Fonts.sfui.drawText(context, distOnly,
                screenX - twd * 0.5f,
                screenY + half + 3f,
                0xFFFFFFFF,
                fs);
    }

    /**
     * Used when the texture is missing or fails to draw. The character is centred on the current
     * origin so the arrow rotation still applies, with a size of at least 10; approxSize 11 gives
     * max(10, 8.25) = 10.
     */
    private static void drawArrowFallbackGlyph(class_332 context, int color, int approxSize) {
        float fs = Math.max(10f, approxSize * 0.75f);
        float ox = Fonts.sfui.getWidth("\u25B2", fs) * 0.5f;
        Fonts.sfui.drawText(context, "\u25B2", -ox, -fs * 0.65f, color, fs);
    }

    private static void ensureGpsArrowTexMeta(class_310 client) {
        if (gpsArrowMetaRead) {
            return;
        }
        gpsArrowMetaRead = true;
        Optional<class_3298> opt = client.method_1478().method_14486(GPS_ARROW_TEXTURE);
        if (opt.isEmpty()) {
            gpsArrowTexW = gpsArrowTexH = 32;
            return;
        }
        // Try-with-resources closes both the stream and the decoded image. Dimensions are clamped
        // to at least 1, and any failure leaves 32x32.
        try (InputStream stream = opt.get().method_14482();
             class_1011 image = class_1011.method_4309(stream)) {
            gpsArrowTexW = Math.max(1, image.method_4307());
            gpsArrowTexH = Math.max(1, image.method_4323());
        } catch (Exception e) {
            gpsArrowTexW = gpsArrowTexH = 32;
        }
    }

    private static void ensureGpsArrowNearestFilter(class_310 client) {
        if (gpsArrowNearestFilterApplied) {
            return;
        }
        if (client.method_1531() == null) {
            return;
        }
        class_1044 tex = client.method_1531().method_4619(GPS_ARROW_TEXTURE);
        if (tex == null) {
            return;
        }
        try {
            // Пиксельная стрелка без сглаживания
            tex.method_65923(class_9851.field_52395, false);
            gpsArrowNearestFilterApplied = true;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Strict less-than keeps the earlier list entry on ties; returns null for an empty list or
     * when nothing is in this dimension and within maxD.
     */
    private static GpsWaypoint findNearestInDimension(List<GpsWaypoint> list, String dim, double px, double py, double pz, double maxD) {
        double maxSq = maxD * maxD;
        GpsWaypoint best = null;
        double bestSq = Double.MAX_VALUE;
        for (GpsWaypoint w : list) {
            if (w.dimension == null || !w.dimension.equals(dim)) {
                continue;
            }
            double dx = w.x + 0.5 - px;
            double dy = w.y + 0.5 - py;
            double dz = w.z + 0.5 - pz;
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq > maxSq) {
                continue;
            }
            if (distSq < bestSq) {
                bestSq = distSq;
                best = w;
            }
        }
        return best;
    }

    private static String titleLine(GpsWaypoint w) {
        // The stored name is shown unless it is null, blank or exactly "GPS" after trimming; the
        // untrimmed name is returned, otherwise the coordinates label.
        if (w.name != null && !w.name.isBlank() && !"GPS".equals(w.name.trim())) {
            return w.name;
        }
        return GpsWaypoint.coordsLabel(w.x, w.y, w.z);
    }

    private static String formatBlocksRemaining(long blocks) {
        // Negative counts print as 0; 42 gives "42 blocks away".
        long n = Math.max(0L, blocks);
        return n + " blocks away";
    }
}
