/*
 * Watches the ids gathered from player.method_6026() on every client tick. When any id appears
 * that was absent on the previous tick, it records a mark at the player's feet whose lifetime
 * comes from the Duration setting. Each tick ages every mark and drops it once its age passes that
 * lifetime. The HUD pass projects the remaining marks to screen space and draws the texture
 * centred on each one, lowering alpha as its age nears the lifetime. The marks list and the
 * lastEffects set are the state shared between tick and render, and both are emptied on disable.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.WorldToScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * При выдаче нового эффекта (любого) спавнит метку на полу под игроком
 * и рисует в HUD заданный PNG (assets/quatavel/textures/potion_effect.png) с альфа-fade.
 */
@Environment(EnvType.CLIENT)
public class PotionEffectCircle extends Quatavel.id.quatavel.client.module.Module {

    private static final class_2960 POTION_TEXTURE = class_2960.method_60655("quatavel", "textures/potion_effect.png");

    /**
     * Live marks in spawn order; written by onClientTick and spawnMark, read by onHudRender.
     */
    private final List<EffectMark> marks = new ArrayList<>();
    /**
     * Ids seen on the previous tick, replaced whole each tick so that only ids new since the last
     * tick count. Because it is empty after enable or disable, any ids already present on the
     * first tick spawn a mark.
     */
    private Set<String> lastEffects = new HashSet<>();

    private final NumberSetting size = addSetting(new NumberSetting("Size", this, 48, 16, 128, 2));
    private final NumberSetting duration = addSetting(new NumberSetting("Duration", this, 20, 5, 80, 1));
    private final ColorSetting color = addSetting(new ColorSetting("Color", this, 0xFFFFFFFF));

    @Environment(EnvType.CLIENT)
    private static class EffectMark {
        double x, y, z;
        int age;
        int maxAge;
    }

    public PotionEffectCircle() {
        super("PotionEffect", "PNG effect on ground when potion applied", Category.RENDER, -1);
    }

    @Override
    public void onDisable() {
        marks.clear();
        lastEffects.clear();
    }

    @Override
    public void onClientTick() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        class_1657 player = mc.field_1724;
        if (player == null) return;

        Set<String> current = new HashSet<>();
        for (class_1293 inst : player.method_6026()) {
            current.add(inst.method_5579().toString());
        }

        // Only whether some id is new matters: gaining three ids at once still adds one mark, and
        // losing an id adds none.
        boolean hasNew = false;
        for (String id : current) {
            if (!lastEffects.contains(id)) {
                hasNew = true;
                break;
            }
        }
        if (hasNew) {
            // Placed 0.01 above field_1322 of the box from method_5829, the same placement
            // spawnMark uses.
            double groundY = player.method_5829().field_1322 + 0.01;
            EffectMark mark = new EffectMark();
            mark.x = player.method_23317();
            mark.y = groundY;
            mark.z = player.method_23321();
            mark.age = 0;
            mark.maxAge = (int) duration.get().doubleValue();
            marks.add(mark);
        }
        lastEffects = current;

        if (marks.isEmpty()) return;
        Iterator<EffectMark> it = marks.iterator();
        while (it.hasNext()) {
            EffectMark m = it.next();
            // A mark added this tick is aged to 1 right away. With Duration 20 it renders at ages
            // 1 to 20, its alpha is already 0 at age 20, and it is removed on the tick its age
            // reaches 21.
            m.age++;
            if (m.age > m.maxAge) it.remove();
        }
    }

    @Override
    public void onHudRender(class_332 context, float partialTicks) {
        if (marks.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null || mc.method_22683() == null) return;

        int sizePx = (int) (double) size.get();
        // Integer half of the side length, used to centre the square on the projected point: size
        // 48 shifts the texture 24 pixels left and up.
        int half = sizePx / 2;
        // Берём цвет с поддержкой Theme All.
        int baseColor = ThemeAllHelper.unifyArgb(color.resolveArgb());
        int baseA = (baseColor >> 24) & 0xFF;
        int baseRGB = baseColor & 0x00FFFFFF;

        for (EffectMark m : marks) {
            int[] screen = WorldToScreen.project(m.x, m.y, m.z);
            // A null projection gives no screen point, so the mark is skipped this frame but keeps
            // ageing on ticks.
            if (screen == null) continue;

            float life = (float) m.age / m.maxAge;
            // Плавное исчезновение (alpha decrease) по времени жизни метки.
            // Применяем к общей альфа из ColorSetting.
            int alpha = (int) (baseA * (1.0f - life));
            if (alpha <= 0) continue;
            // Only the alpha byte changes while the RGB stays the setting's: base alpha 255 at age
            // 10 of 20 gives life 0.5 and alpha 127.
            int argb = (alpha << 24) | baseRGB;

            int x = screen[0] - half;
            int y = screen[1] - half;

            // Push and pop bracket each draw; the pop sits outside the try, so the stack stays
            // balanced even when the draw throws.
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0f, 0.0f, 450.0f);
            try {
                // Передаём наш ARGB цвет в текстуру, чтобы PNG "светился" выбранным цветом.
                context.method_25291(class_1921::method_62277, POTION_TEXTURE, x, y, 0.0f, 0.0f,
                        sizePx, sizePx, sizePx, sizePx, argb);
            } catch (Exception ignored) {
            }
            context.method_51448().method_22909();
        }
    }

    /** Для вызова извне: спавнит метку под игроком. */
    public void spawnMark(class_1657 player) {
        // Adds a mark at once with the same placement and lifetime as a tick-detected one, without
        // touching lastEffects, so it neither triggers nor suppresses tick detection.
        double groundY = player.method_5829().field_1322 + 0.01;
        EffectMark mark = new EffectMark();
        mark.x = player.method_23317();
        mark.y = groundY;
        mark.z = player.method_23321();
        mark.age = 0;
        mark.maxAge = (int) duration.get().doubleValue();
        marks.add(mark);
    }
}
