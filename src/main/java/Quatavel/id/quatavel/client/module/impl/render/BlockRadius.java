/*
 * Spawns expanding ring-shaped waves centred on the ground block under the player, then outlines
 * or fills the non-air blocks each ring crosses, down a column below each ring cell. The client
 * tick watches for two changes: the player leaving the ground and the ClickGUI3 screen opening. On
 * either one it calls spawnWave, and it also expires old waves. World rendering reads the shared
 * waves list, derives each wave's radius from its age and speed, and sends one renderer batch per
 * wave. The waves list is the only state the two hooks share, and it holds at most five entries.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.gui.ClickGUI3;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.BlockOutlineWorldRenderer;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Несколько волн по поверхности, каждая со своим временем появления и исчезновения; рендер в мире.
 */
@Environment(EnvType.CLIENT)
public class BlockRadius extends Quatavel.id.quatavel.client.module.Module {

    /**
     * When a sixth wave is added, spawnWave drops entries from the front of the list until five
     * remain.
     */
    private static final int MAX_CONCURRENT_WAVES = 5;

    private final BooleanSetting waveOnJump = addSetting(new BooleanSetting("Волна при прыжке", this, true));
    private final BooleanSetting waveOnClickGui = addSetting(new BooleanSetting("Волна при ClickGUI", this, false));
    private final ModeSetting mode = addSetting(new ModeSetting("Mode", this, "Line", "Line", "Fill"));
    private final ColorSetting lineColor = addSetting(new ColorSetting("Line", this, 0xFF66EEFF));
    /**
     * The fill colour is listed in the ClickGUI only while Mode is "Fill", but world rendering
     * still reads it every frame.
     */
    private final ColorSetting fillColor = addSetting(new ColorSetting("Fill", this, 0x4422AAFF) {
        @Override
        public boolean isVisibleInClickGui() {
            return "Fill".equals(mode.get());
        }
    });
    private final NumberSetting lineWidth = addSetting(new NumberSetting("Толщина линии", this, 2.0, 0.5, 5.0, 0.25));
    private final BooleanSetting seeThrough = addSetting(new BooleanSetting("Сквозь блоки", this, false));
    private final NumberSetting waveSpeed = addSetting(new NumberSetting("Скорость волны", this, 4.5, 0.8, 14.0, 0.1));
    private final NumberSetting maxRadius = addSetting(new NumberSetting("Макс. радиус", this, 9.0, 2.0, 18.0, 0.5));
    private final NumberSetting waveThickness = addSetting(new NumberSetting("Толщина волны", this, 0.42, 0.12, 1.2, 0.02));
    private final NumberSetting waveLifeExtra = addSetting(new NumberSetting("Хвост (сек)", this, 0.35, 0.0, 1.5, 0.05));
    /**
     * Depth of the column scanned under each ring cell. Rendering clamps it to 0..64 and also
     * scans the origin layer, so the default 16 checks 17 positions.
     */
    private final NumberSetting waveDownBlocks = addSetting(new NumberSetting("Вниз, блоков", this, 16.0, 0.0, 48.0, 1.0));

    /**
     * These hold the previous tick's ground and screen flags, so a wave fires only on the tick a
     * state changes, not on every tick it holds.
     */
    private boolean wasOnGround = true;
    private boolean wasClickGuiOpen;

    /**
     * Active waves in spawn order, oldest first. The tick and spawn code write it and world
     * rendering reads it.
     */
    private final List<WavePulse> waves = new ArrayList<>();

    public BlockRadius() {
        super("BlockRadius", "Волна обводки по кольцу и вниз по столбцу; прыжок / ClickGUI", Category.RENDER, -1);
    }


    @Override
    public void onDisable() {
        // Clearing the waves and resetting both flags means nothing from the last session is
        // drawn. Edge detection restarts as if the player were on the ground with the GUI closed.
        waves.clear();
        wasOnGround = true;
        wasClickGuiOpen = false;
    }

    @Override
    public void onClientTick() {
        class_310 client = class_310.method_1551();
        // Without a world and a player, nothing is spawned or expired, so existing waves stay in
        // the list until a tick has both.
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_746 player = client.field_1724;
        boolean clickGuiOpen = client.field_1755 instanceof ClickGUI3;
        if (waveOnClickGui.isEnabled() && clickGuiOpen && !wasClickGuiOpen) {
            spawnWave(client);
        }
        wasClickGuiOpen = clickGuiOpen;

        boolean onGround = player.method_24828();
        if (waveOnJump.isEnabled()) {
            // Fires on any tick where the ground flag goes from true to false, because the check
            // only compares the two flags.
            if (wasOnGround && !onGround) {
                spawnWave(client);
            }
        }
        wasOnGround = onGround;

        long now = System.currentTimeMillis();
        float maxR = maxRadius.get().floatValue();
        float spd = waveSpeed.get().floatValue();
        float extraMs = waveLifeExtra.get().floatValue() * 1000f;
        // Lifetime is the time the ring needs to reach the max radius, plus 0.35 s, plus the tail
        // setting. Defaults give (9 / 4.5 + 0.35) * 1000 + 350 = 2700 ms. The 0.15 floor keeps the
        // division finite even for a zero speed.
        float maxLife = (maxR / Math.max(0.15f, spd) + 0.35f) * 1000f + extraMs;
        waves.removeIf(w -> (now - w.spawnMs) > maxLife);
    }

    private void spawnWave(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        // The origin is fixed when the wave spawns, so the wave stays where it started while the
        // player moves.
        class_2338 origin = groundBlockBelow(client.field_1687, client.field_1724);
        waves.add(new WavePulse(origin, System.currentTimeMillis()));
        // New waves are appended, so removing index 0 discards the oldest first.
        while (waves.size() > MAX_CONCURRENT_WAVES) {
            waves.remove(0);
        }
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (waves.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_4587 matrices = context.matrixStack();
        if (matrices == null) {
            return;
        }
        class_746 player = client.field_1724;
        double camX = context.camera().method_19326().field_1352;
        double camY = context.camera().method_19326().field_1351;
        double camZ = context.camera().method_19326().field_1350;
        int lineArgbBase = ThemeAllHelper.unifyArgb(lineColor.resolveArgb());
        int fillArgbBase = ThemeAllHelper.unifyArgb(fillColor.resolveArgb());
        boolean fillMode = "Fill".equals(mode.get());
        float lw = lineWidth.get().floatValue();
        boolean through = seeThrough.isEnabled();
        float maxR = maxRadius.get().floatValue();
        float spd = waveSpeed.get().floatValue();
        float thick = waveThickness.get().floatValue();
        // Clamped to 0..64 before it is used as the column depth.
        int downBlocks = class_3532.method_15340(waveDownBlocks.get().intValue(), 0, 64);
        boolean lineMode = !fillMode;

        long now = System.currentTimeMillis();

        for (WavePulse w : waves) {
            float ageSec = (now - w.spawnMs) / 1000f;
            // The radius grows linearly with age: at the default 4.5 blocks per second, a wave 2 s
            // old has radius 9.
            float r = ageSec * spd;
            // Waves past the max radius plus the band thickness plus 0.5 are not drawn, but they
            // stay in the list until the tick expires them. With defaults the cutoff is 9.92,
            // reached just after 2.2 s.
            if (r > maxR + thick + 0.5f) {
                continue;
            }
            // The alpha multiplier stays 1 until the radius passes 35% of max, then falls linearly
            // to a floor of 0.2. With max 9, r = 6 gives 1 - (6 - 3.15) / 5.86 ≈ 0.51. The added
            // 0.01 keeps the denominator above zero.
            float fade = class_3532.method_15363(1f - (r - maxR * 0.35f) / (maxR * 0.65f + 0.01f), 0.2f, 1f);
            int lineArgb = fadeArgb(lineArgbBase, fade);
            int fillArgb = fadeArgb(fillArgbBase, fade);
            // Each wave gets its own batch because its faded colours differ from the other waves'
            // colours.
            BlockOutlineWorldRenderer.Batch batch = BlockOutlineWorldRenderer.beginBatch(
                    matrices,
                    client,
                    player,
                    camX,
                    camY,
                    camZ,
                    through,
                    lineMode,
                    fillMode,
                    false,
                    lineArgb,
                    fillArgb,
                    lw,
                    0,
                    0,
                    1f,
                    1f);
            // A null batch skips only this wave; later waves are still drawn.
            if (batch == null) {
                continue;
            }
            List<BlockOutlineWorldRenderer.BlockDraw> draws = new ArrayList<>();
            // Half-size of the square that covers the band around radius r, with a margin. For r =
            // 4 and thickness 0.42, ceil(5.92) = 6, so cells from -6 to 6 on each axis are tested.
            int ri = class_3532.method_15386(r + thick + 1.5f);
            class_2338.class_2339 mut = new class_2338.class_2339();
            int ox0 = w.origin.method_10263();
            int oz0 = w.origin.method_10260();
            int yTop = w.origin.method_10264();
            outer:
            for (int dx = -ri; dx <= ri; dx++) {
                for (int dz = -ri; dz <= ri; dz++) {
                    double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                    // Keeps a cell only if its distance from the centre is within the thickness of
                    // r. For r = 4, cell (3, 3) at 4.24 is kept and (4, 2) at 4.47 is dropped.
                    if (Math.abs(dist - r) > thick) {
                        continue;
                    }
                    int ox = ox0 + dx;
                    int oz = oz0 + dz;
                    int yMin = yTop - downBlocks;
                    for (int y = yTop; y >= yMin; y--) {
                        // Ограничение числа блоков на одну волну
                        if (draws.size() >= 720) {
                            // Breaking to the outer label ends the whole wave at 720 draws, so
                            // cells later in the dx/dz order are left out for that frame.
                            break outer;
                        }
                        mut.method_10103(ox, y, oz);
                        class_2680 st = client.field_1687.method_8320(mut);
                        if (!st.method_26215()) {
                            // The mutable position is reused for every cell, so each draw stores
                            // an immutable copy.
                            draws.add(new BlockOutlineWorldRenderer.BlockDraw(mut.method_10062(), st));
                        }
                    }
                }
            }
            BlockOutlineWorldRenderer.renderBatch(batch, draws);
        }
    }

    /**
     * Scales only the alpha byte by m, rounding and clamping it to 0..255, and keeps RGB
     * unchanged. For example, alpha 255 with m = 0.51 becomes 130.
     */
    private static int fadeArgb(int argb, float m) {
        int a = (argb >>> 24) & 255;
        a = Math.round(a * m);
        return (class_3532.method_15340(a, 0, 255) << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Starts at the block at the player's floored feet position and moves down, checking at most
     * 28 blocks. It returns the first non-air block as an immutable position. If all 28 are air,
     * it falls back to the floored player position itself.
     */
    private static class_2338 groundBlockBelow(class_638 world, class_746 player) {
        int x = class_3532.method_15357(player.method_23317());
        int z = class_3532.method_15357(player.method_23321());
        int y = class_3532.method_15357(player.method_23318());
        class_2338.class_2339 m = new class_2338.class_2339(x, y, z);
        for (int i = 0; i < 28; i++) {
            if (!world.method_8320(m).method_26215()) {
                return m.method_10062();
            }
            m.method_10098(class_2350.field_11033);
        }
        return class_2338.method_49637(player.method_23317(), player.method_23318(), player.method_23321());
    }

    /**
     * One wave: its ring centre and its spawn time in milliseconds. Both the expiry and the radius
     * are computed from these two values.
     */
    @Environment(EnvType.CLIENT)
    private static final class WavePulse {
        final class_2338 origin;
        final long spawnMs;

        WavePulse(class_2338 origin, long spawnMs) {
            this.origin = origin;
            this.spawnMs = spawnMs;
        }
    }
}
