/*
 * Draws the module's draggable HUD panels: a top island with the brand, the clock or now-playing
 * text, and FPS, plus target, potion, keystroke, coordinate/speed, cooldown and module-list
 * panels. Each panel is an anonymous HudElement built in the constructor. onEnable registers it
 * with the client's HudManager and onDisable unregisters it. Every element except the island
 * reports zero size and skips drawing when its toggle is off. Each element that gets past its
 * early returns copies its current position back into its X/Y NumberSettings through syncPosition.
 * Now-playing text is polled at most every 500 ms into volatile fields. All sizes come from
 * scaled(), which multiplies design pixels by the Scale setting and rounds.
 */
package Quatavel.id.quatavel.client.module.impl.hud;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.gui.ClickGui3Style;
import Quatavel.id.quatavel.client.hud.HudElement;
import Quatavel.id.quatavel.client.hud.IslandNowPlayingPoll;
import Quatavel.id.quatavel.client.hud.TargetHudHeadRenderer;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.impl.render.FogColor;
import Quatavel.id.quatavel.client.module.impl.render.MirageGlass;
import Quatavel.id.quatavel.client.module.impl.render.TimeChanger;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.render.ClickGuiFramebufferSnapshot;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.ShaderGlowRenderer;
import Quatavel.id.quatavel.client.util.render.font.Fonts;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_239;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_8685;

import org.joml.Vector4f;

/**
 * HUD: central island (time or now playing, mod name, FPS), target panel with open animation,
 * potions, keystrokes, coords/BPS, cooldowns, optional module list.
 * Elements use <b>top-left</b> anchor; all text goes through {@link #drawText}.
 */
@Environment(EnvType.CLIENT)
public class Hud extends Module {
    /**
     * 24-hour hour:minute pattern, so a quarter past nine in the evening reads "21:15". Width
     * measuring and drawing each call LocalTime.now() on their own.
     */
    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm");

    /**
     * Accent ARGB is used for the target HP value and health bar, pressed-key labels, cooldown bar
     * fills and the square drawn for non-player targets.
     */
    private final ColorSetting accentColor = addSetting(new ColorSetting("Accent", this, ColorUtils.rgba(255, 255, 255, 255)));
    /**
     * Alpha 12 of 255 gives only a faint fill behind non-negative potion rows and every cooldown
     * row.
     */
    private final ColorSetting rowColor = addSetting(new ColorSetting("Row", this, ColorUtils.rgba(255, 255, 255, 12)));
    private final ColorSetting textColor = addSetting(new ColorSetting("Text", this, 0xFFFFFFFF));
    @SuppressWarnings("unused")
    private final ColorSetting mutedColor = addSetting(new ColorSetting("Muted", this, ColorUtils.rgba(195, 198, 212, 255)));
    /**
     * Text colour for potion effects whose method_5573 check is false. Their rows get a fixed red
     * tint instead of the Row colour.
     */
    private final ColorSetting negativeColor = addSetting(new ColorSetting("Negative", this, ColorUtils.rgba(255, 85, 85, 255)));
    /**
     * drawHudBlurPanel multiplies this colour's alpha by 0.75 before handing it to the shader
     * glow.
     */
    private final ColorSetting glowColor = addSetting(new ColorSetting("Glow color", this, ColorUtils.rgba(255, 255, 255, 255)));
    /**
     * Each toggle below gates one element's size and drawing. Fog/Time adds a status line under
     * the island, Now playing lets track text replace the clock, and HUD Glow adds a halo to every
     * blur panel.
     */
    private final BooleanSetting targetHud = addSetting(new BooleanSetting("Target HUD", this, true));
    private final BooleanSetting potions = addSetting(new BooleanSetting("Potions", this, true));
    private final BooleanSetting keystrokes = addSetting(new BooleanSetting("Keystrokes", this, true));
    private final BooleanSetting coordsBps = addSetting(new BooleanSetting("Coords/BPS", this, true));
    private final BooleanSetting centerIsland = addSetting(new BooleanSetting("Center island", this, true));
    private final BooleanSetting renderTweaksOnIsland = addSetting(new BooleanSetting("Fog/Time on island", this, true));
    private final BooleanSetting nowPlayingOnIsland = addSetting(new BooleanSetting("Now playing on island", this, true));
    private final BooleanSetting cooldownsHud = addSetting(new BooleanSetting("Cooldowns", this, true));
    private final BooleanSetting hudGlow = addSetting(new BooleanSetting("HUD Glow", this, false));
    private final BooleanSetting moduleListEnabled = addSetting(new BooleanSetting("ArrayList", this, false));
    /**
     * The ±9999 range with step 1 holds any dragged pixel position, including negative ones.
     * syncPosition writes dragged coordinates back into these settings.
     */
    private final NumberSetting moduleListX = addSetting(new NumberSetting("ArrayList X", this, 280.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting moduleListY = addSetting(new NumberSetting("ArrayList Y", this, 8.0D, -9999.0D, 9999.0D, 1.0D));
    /**
     * Range 2–28. drawHudBlurPanel still clamps the value to at least 0.5 before use.
     */
    private final NumberSetting glowRadius = addSetting(new NumberSetting("Glow radius", this, 8.0D, 2.0D, 28.0D, 0.5D));
    private final NumberSetting glowIntensity = addSetting(new NumberSetting("Glow intensity", this, 1.0D, 0.15D, 2.5D, 0.05D));
    /**
     * Every design size goes through scaled() with this value. For example, at 1.5 the 22 px
     * island band becomes 33 px.
     */
    private final NumberSetting scale = addSetting(new NumberSetting("Scale", this, 1.0D, 0.65D, 2.0D, 0.05D));

    /**
     * While Center island is on, the island's X is recomputed each frame and stored here, so only
     * Island Y keeps a dragged value.
     */
    private final NumberSetting islandX = addSetting(new NumberSetting("Island X", this, 360.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting islandY = addSetting(new NumberSetting("Island Y", this, 8.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting targetX = addSetting(new NumberSetting("Target X", this, 360.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting targetY = addSetting(new NumberSetting("Target Y", this, 200.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting potionsX = addSetting(new NumberSetting("Potions X", this, 8.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting potionsY = addSetting(new NumberSetting("Potions Y", this, 120.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting keysX = addSetting(new NumberSetting("Keys X", this, 8.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting keysY = addSetting(new NumberSetting("Keys Y", this, 280.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting coordsX = addSetting(new NumberSetting("Coords X", this, 8.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting coordsY = addSetting(new NumberSetting("Coords Y", this, 400.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting cooldownsX = addSetting(new NumberSetting("Cooldowns X", this, 8.0D, -9999.0D, 9999.0D, 1.0D));
    private final NumberSetting cooldownsY = addSetting(new NumberSetting("Cooldowns Y", this, 200.0D, -9999.0D, 9999.0D, 1.0D));

    /**
     * Built once in the constructor from the settings' starting values. onEnable copies the
     * settings into them again before registering.
     */
    private final HudElement islandElement;
    private final HudElement targetElement;
    private final HudElement potionsElement;
    private final HudElement keysElement;
    private final HudElement coordsElement;
    private final HudElement cooldownsElement;
    private final HudElement moduleListElement;

    /**
     * Items probed for cooldowns even when they are not in the inventory. collectTrackedItems puts
     * them first, in this order, ahead of inventory items.
     */
    private static final class_1792[] COOLDOWN_ITEMS = new class_1792[] {
        class_1802.field_8634,
        class_1802.field_22021,
        class_1802.field_8479,
        class_1802.field_8449,
        class_1802.field_8543,
        class_1802.field_8288,
        class_1802.field_8463,
        class_1802.field_8367,
        class_1802.field_8233
    };

    /** 0→1 open animation of the target HUD */
    private float targetHudOpenAnim;
    /**
     * refreshIslandMediaIfDue skips the poll when less than this many milliseconds have passed
     * since the last one.
     */
    private static final long ISLAND_MEDIA_POLL_MS = 500L;
    /**
     * Epoch milliseconds of the last poll. Resetting it to 0 in onEnable makes the first check
     * after enabling poll at once, because now − 0 far exceeds 500.
     */
    private long islandMediaLastPollMs;
    /**
     * Written by refreshIslandMediaIfDue and onDisable, and read by island sizing and drawing.
     * volatile makes each write visible to the thread that reads next.
     */
    private volatile String islandMediaTitle = "";
    private volatile String islandMediaArtist = "";
    private volatile String islandMediaOwner = "";
    /**
     * Track text replaces the clock only while this flag is true and islandMediaPrimaryLine is not
     * blank.
     */
    private volatile boolean islandMediaHasTrack;

    /**
     * Копирует основной фреймбуфер, если включён Hud или {@link MirageGlass} требует снимок HUD.
     */
    public static void prepareBlurSnapshotIfEnabled() {
        // Needs the client plus its field_1687 and field_1724 to be non-null, otherwise no copy is
        // made.
        class_310 c = class_310.method_1551();
        if (c == null || c.field_1687 == null || c.field_1724 == null) {
            return;
        }
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null || inst.getModuleManager() == null) {
            return;
        }
        // A copy is made when this module is enabled or when MirageGlass asks for a HUD snapshot.
        // If neither holds, the framebuffer copy is skipped.
        Hud hud = inst.getModuleManager().getModule(Hud.class);
        boolean needBlur = hud != null && hud.isEnabled();
        boolean needMirageHud = MirageGlass.wantsHudSnapshot(inst.getModuleManager());
        if (!needBlur && !needMirageHud) {
            return;
        }
        ClickGuiFramebufferSnapshot.copyMain(c);
    }

    public Hud() {
        super("Hud", "Остров + блоки в стиле Hudik; Target HUD; опционально ArrayList модулей.", Category.RENDER, -1);

        // Width and height are recomputed from live content on each query, so the box follows the
        // clock or track text and the optional status line.
        islandElement = new HudElement(this, "Hud:island", islandX.get().doubleValue(), islandY.get().doubleValue()) {
            @Override
            public void beforeDrag(class_310 client) {
                // Re-centres before a drag so the drag starts from where the island is drawn. For
                // example, screen 1920 and width 160 give x = 880, with Y unchanged.
                if (!centerIsland.isEnabled()) return;
                if (client.method_22683() == null) return;
                int sw = client.method_22683().method_4486();
                float s = scaleValue();
                int w = islandWidthLegacy(s);
                setPosition((sw - w) / 2.0D, getY());
            }

            @Override
            public int getWidth() {
                return islandWidthLegacy(scaleValue());
            }

            @Override
            public int getHeight() {
                float s = scaleValue();
                // Must match renderIslandLegacy: top band plus 2s gap plus 10s status row when a
                // status exists. For example, 22 + 2 + 10 = 34 at scale 1.
                int h = islandTopBandHeight(s);
                if (!renderTweaksStatus(s).isEmpty()) {
                    h += scaled(2, s) + scaled(10, s);
                }
                return h;
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                class_310 c = class_310.method_1551();
                if (c == null) return;
                // Re-centring happens every frame, before syncPosition stores the centred X into
                // Island X, so a dragged X is overwritten while centring is on.
                if (centerIsland.isEnabled() && c.method_22683() != null) {
                    int sw = c.method_22683().method_4486();
                    float s = scaleValue();
                    int w = islandWidthLegacy(s);
                    setPosition((sw - w) / 2.0D, getY());
                }
                syncPosition(this, islandX, islandY);
                // Rounds the position, while the other elements truncate with (int).
                renderIslandLegacy(context, c, (int) Math.round(x), (int) Math.round(y), scaleValue());
            }
        };

        targetElement = new HudElement(this, "Hud:target", targetX.get().doubleValue(), targetY.get().doubleValue()) {
            @Override
            public int getWidth() {
                // With no target the element reports 0×0, matching render, which then draws
                // nothing.
                if (!targetHud.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null || getTarget(c) == null) return 0;
                return scaled(118, scaleValue());
            }

            @Override
            public int getHeight() {
                if (!targetHud.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null || getTarget(c) == null) return 0;
                return scaled(40, scaleValue());
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                if (!targetHud.isEnabled()) return;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null || c.field_1687 == null) return;
                // renderTarget runs only with a current target, so the closing branch inside it
                // (target == null) is never reached from here; the open animation is reset here
                // instead, and the next target plays it again.
                if (getTarget(c) == null) {
                    targetHudOpenAnim = 0F;
                    return;
                }
                syncPosition(this, targetX, targetY);
                renderTarget(context, c, (int) x, (int) y, scaleValue(), tickDelta);
            }
        };

        potionsElement = new HudElement(this, "Hud:potions", potionsX.get().doubleValue(), potionsY.get().doubleValue()) {
            @Override
            public int getWidth() {
                if (!potions.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return 0;
                // At least 88 design px, or wider when a name plus its duration needs more (see
                // getPotionsWidth).
                return Math.max(scaled(88, scaleValue()), getPotionsWidth(c, scaleValue()));
            }

            @Override
            public int getHeight() {
                if (!potions.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return 0;
                Collection<class_1293> fx = c.field_1724.method_6026();
                if (fx.isEmpty()) return 0;
                // Header 18 + 15 per effect + 8 bottom. For example, two effects at scale 1 give
                // 18 + 30 + 8 = 56, the same formula renderPotions uses.
                return getPanelHeaderHeight(scaleValue()) + fx.size() * scaled(15, scaleValue()) + scaled(8, scaleValue());
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                if (!potions.isEnabled()) return;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return;
                // An empty effect list draws nothing, matching getHeight's 0.
                if (c.field_1724.method_6026().isEmpty()) return;
                syncPosition(this, potionsX, potionsY);
                renderPotions(context, c, (int) x, (int) y, scaleValue());
            }
        };

        keysElement = new HudElement(this, "Hud:keys", keysX.get().doubleValue(), keysY.get().doubleValue()) {
            @Override
            public int getWidth() {
                return !keystrokes.isEnabled() ? 0 : keystrokesPanelWidth(scaleValue());
            }

            @Override
            public int getHeight() {
                return !keystrokes.isEnabled() ? 0 : keystrokesPanelHeight(scaleValue());
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                if (!keystrokes.isEnabled()) return;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return;
                syncPosition(this, keysX, keysY);
                renderKeystrokes(context, c, (int) x, (int) y, scaleValue());
            }
        };

        coordsElement = new HudElement(this, "Hud:coords", coordsX.get().doubleValue(), coordsY.get().doubleValue()) {
            @Override
            public int getWidth() {
                if (!coordsBps.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return 0;
                float s = scaleValue();
                // Wider of the coordinate and speed lines at font 7.5s, plus 12s padding.
                // renderCoordsBlock computes the same width.
                return Math.max(textWidth(coordsLine(c), 7.5F * s), textWidth(bpsLine(c), 7.5F * s)) + scaled(12, s);
            }

            @Override
            public int getHeight() {
                // Fixed two-line height; unlike getWidth it does not check for a player.
                return !coordsBps.isEnabled() ? 0 : scaled(28, scaleValue());
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                if (!coordsBps.isEnabled()) return;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return;
                syncPosition(this, coordsX, coordsY);
                renderCoordsBlock(context, c, (int) x, (int) y, scaleValue());
            }
        };

        cooldownsElement = new HudElement(this, "Hud:cooldowns", cooldownsX.get().doubleValue(), cooldownsY.get().doubleValue()) {
            @Override
            public int getWidth() {
                if (!cooldownsHud.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return 0;
                // getWidth has no tick delta, so currentTickDelta supplies one. The active list is
                // rebuilt on every query.
                List<class_1792> items = activeCooldownItems(c, currentTickDelta());
                if (items.isEmpty()) return 0;
                float s = scaleValue();
                return cooldownPanelWidth(c, items, s, currentTickDelta());
            }

            @Override
            public int getHeight() {
                if (!cooldownsHud.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return 0;
                // Header 18 + 18 per active item + 8. For example, three items at scale 1 give 80,
                // the same formula renderCooldownsPanel uses.
                int n = countActiveCooldowns(c, currentTickDelta());
                if (n <= 0) return 0;
                float s = scaleValue();
                return getPanelHeaderHeight(s) + n * scaled(18, s) + scaled(8, s);
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                if (!cooldownsHud.isEnabled()) return;
                class_310 c = class_310.method_1551();
                if (c == null || c.field_1724 == null) return;
                syncPosition(this, cooldownsX, cooldownsY);
                renderCooldownsPanel(context, c, (int) x, (int) y, scaleValue(), tickDelta);
            }
        };

        moduleListElement = new HudElement(this, "Hud:modules", moduleListX.get().doubleValue(), moduleListY.get().doubleValue()) {
            @Override
            public int getWidth() {
                if (!moduleListEnabled.isEnabled()) return 0;
                class_310 c = class_310.method_1551();
                if (c == null) return 0;
                // An empty list means zero size and no drawing, since modules other than this one
                // must be enabled to appear.
                if (enabledModulesForModuleList().isEmpty()) return 0;
                return moduleListStackWidth(scaleValue());
            }

            @Override
            public int getHeight() {
                if (!moduleListEnabled.isEnabled()) return 0;
                if (enabledModulesForModuleList().isEmpty()) return 0;
                return moduleListStackHeight(scaleValue());
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                if (!moduleListEnabled.isEnabled()) return;
                class_310 c = class_310.method_1551();
                if (c == null) return;
                if (enabledModulesForModuleList().isEmpty()) return;
                syncPosition(this, moduleListX, moduleListY);
                renderModuleListPanel(context, c, (int) x, (int) y, scaleValue());
            }
        };
    }

    /** Включённые модули для ArrayList (кроме {@link Hud}), по убыванию длины имени. */
    private List<Module> enabledModulesForModuleList() {
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) return List.of();
        // Sorts on the negated name length so longer names come first. Stream sorting on an
        // ordered stream is stable, so equal lengths keep the manager's order. The list is rebuilt
        // on every call, several times per frame.
        return inst.getModuleManager().getModules().stream()
                .filter(m -> m.isEnabled() && m != this)
                .sorted(Comparator.comparingInt((Module m) -> -m.getName().length()))
                .toList();
    }

    /**
     * Widest name plus 10s padding, never below 8s. For example, names 40 and 62 px wide at scale
     * 1 give 72.
     */
    private int moduleListStackWidth(float s) {
        List<Module> list = enabledModulesForModuleList();
        if (list.isEmpty()) return 0;
        float nameFs = 8.0F * s;
        int w = scaled(8, s);
        for (Module m : list) {
            w = Math.max(w, textWidth(m.getName(), nameFs) + scaled(10, s));
        }
        return w;
    }

    private int moduleListStackHeight(float s) {
        List<Module> list = enabledModulesForModuleList();
        if (list.isEmpty()) return 0;
        int rowH = scaled(14, s);
        int gapBetweenRows = moduleListRowGap(s);
        // Only gaps between rows are counted. For example, three modules at scale 1 give 3·14 +
        // 2·1 = 44.
        return list.size() * rowH + Math.max(0, list.size() - 1) * gapBetweenRows;
    }

    /** Маленький зазор между плашками модулей в {@link #renderModuleListPanel}. */
    private int moduleListRowGap(float s) {
        return scaled(1, s);
    }

    private void renderModuleListPanel(class_332 context, class_310 c, int x, int y, float s) {
        List<Module> list = enabledModulesForModuleList();
        if (list.isEmpty()) return;
        int maxW = moduleListStackWidth(s);
        float nameFs = 8.0F * s;
        int rowH = scaled(14, s);
        int gapBetweenRows = moduleListRowGap(s);
        int rowY = y;
        for (Module m : list) {
            int rowW = textWidth(m.getName(), nameFs) + scaled(10, s);
            // Right-aligns each row to the widest one, so all rows end at the same right edge.
            // Longest-first sorting then gives a stepped left edge.
            int px = x + maxW - rowW;
            drawHudBlurPanel(context, c, px, rowY, rowW, rowH, scaled(4, s));
            // Name inset 5s from the row's left and 4s from its top.
            drawText(context, m.getName(), px + scaled(5, s), rowY + scaled(4, s), ThemeAllHelper.tintArgb(0xFFFFFFFF), nameFs);
            rowY += rowH + gapBetweenRows;
        }
    }

    /**
     * Size queries get no tick delta from HudElement, so one is read from
     * method_61966().method_60637(false). Without a client it is 0.
     */
    private static float currentTickDelta() {
        class_310 c = class_310.method_1551();
        return c != null ? c.method_61966().method_60637(false) : 0.0F;
    }

    @Override
    public void onEnable() {
        // Zeroing the poll time makes the next tick poll immediately instead of waiting up to 500
        // ms.
        islandMediaLastPollMs = 0L;
        // Settings are pushed into the elements before registration so each appears at its saved
        // position.
        islandElement.setPosition(islandX.get().doubleValue(), islandY.get().doubleValue());
        targetElement.setPosition(targetX.get().doubleValue(), targetY.get().doubleValue());
        potionsElement.setPosition(potionsX.get().doubleValue(), potionsY.get().doubleValue());
        keysElement.setPosition(keysX.get().doubleValue(), keysY.get().doubleValue());
        coordsElement.setPosition(coordsX.get().doubleValue(), coordsY.get().doubleValue());
        cooldownsElement.setPosition(cooldownsX.get().doubleValue(), cooldownsY.get().doubleValue());
        moduleListElement.setPosition(moduleListX.get().doubleValue(), moduleListY.get().doubleValue());
        // The same seven elements are unregistered in onDisable.
        QuatavelClient.getInstance().getHudManager().register(islandElement);
        QuatavelClient.getInstance().getHudManager().register(targetElement);
        QuatavelClient.getInstance().getHudManager().register(potionsElement);
        QuatavelClient.getInstance().getHudManager().register(keysElement);
        QuatavelClient.getInstance().getHudManager().register(coordsElement);
        QuatavelClient.getInstance().getHudManager().register(cooldownsElement);
        QuatavelClient.getInstance().getHudManager().register(moduleListElement);
    }

    @Override
    public void onClientTick() {
        // Ticks can still arrive while the module is off, so polling is gated here.
        if (!isEnabled()) return;
        refreshIslandMediaIfDue();
    }

    private void refreshIslandMediaIfDue() {
        // While Now playing is off, all four media fields are cleared on every call, so the island
        // returns to the clock at once.
        if (!nowPlayingOnIsland.isEnabled()) {
            islandMediaHasTrack = false;
            islandMediaTitle = "";
            islandMediaArtist = "";
            islandMediaOwner = "";
            return;
        }
        long now = System.currentTimeMillis();
        // Throttle shared with renderIslandLegacy, so at most one poll happens per 500 ms
        // whichever path calls first.
        if (now - islandMediaLastPollMs < ISLAND_MEDIA_POLL_MS) return;
        islandMediaLastPollMs = now;
        // All four fields are taken from one snapshot, so the flag, title, artist and owner come
        // from the same poll.
        IslandNowPlayingPoll.Snapshot snap = IslandNowPlayingPoll.poll();
        islandMediaHasTrack = snap.hasTrack();
        islandMediaTitle = snap.title();
        islandMediaArtist = snap.artist();
        islandMediaOwner = snap.owner();
    }

    @Override
    public void onDisable() {
        // Clearing the media fields here means a re-enabled island shows the clock until the first
        // poll, not an old track.
        islandMediaHasTrack = false;
        islandMediaTitle = "";
        islandMediaArtist = "";
        islandMediaOwner = "";
        QuatavelClient.getInstance().getHudManager().unregister(islandElement);
        QuatavelClient.getInstance().getHudManager().unregister(targetElement);
        QuatavelClient.getInstance().getHudManager().unregister(potionsElement);
        QuatavelClient.getInstance().getHudManager().unregister(keysElement);
        QuatavelClient.getInstance().getHudManager().unregister(coordsElement);
        QuatavelClient.getInstance().getHudManager().unregister(cooldownsElement);
        QuatavelClient.getInstance().getHudManager().unregister(moduleListElement);
    }

    /**
     * Fallback order is title, then artist, then the shortened owner. A blank title with an artist
     * set shows the artist.
     */
    private String islandMediaPrimaryLine() {
        if (islandMediaTitle != null && !islandMediaTitle.isBlank()) return islandMediaTitle;
        if (islandMediaArtist != null && !islandMediaArtist.isBlank()) return islandMediaArtist;
        return shortAppOwner(islandMediaOwner);
    }

    /**
     * Trims the owner. Over 40 characters it keeps the first 37 plus "…", so a 45-character owner
     * becomes 38 characters.
     */
    private static String shortAppOwner(String owner) {
        if (owner == null || owner.isBlank()) return "";
        String o = owner.trim();
        if (o.length() <= 40) return o;
        return o.substring(0, 37) + "…";
    }

    private boolean islandShowTrackInsteadOfTime(float s) {
        // All three must hold: the toggle is on, the last snapshot had a track, and some primary
        // text exists.
        if (!nowPlayingOnIsland.isEnabled() || !islandMediaHasTrack) return false;
        return !islandMediaPrimaryLine().isBlank();
    }

    private static String islandVisualBrand() {
        // Reads the display name from the metadata of mod id "quatavel". It falls back to
        // "Quatavel" when that mod is absent or its name is blank, and runs on every width
        // calculation and draw.
        return FabricLoader.getInstance().getModContainer("quatavel")
                .map(c -> c.getMetadata().getName())
                .filter(n -> n != null && !n.isBlank())
                .orElse("Quatavel");
    }

    private static String islandFpsLabel(class_310 client) {
        // Shows "–" for a missing client or a non-positive FPS value, otherwise for example "144
        // fps".
        if (client == null) return "–";
        int fps = client.method_47599();
        if (fps <= 0) return "–";
        return fps + " fps";
    }

    /**
     * Высота верхней полосы острова (время или трек, слева название мода, справа FPS); при двух строках трека выше.
     */
    private int islandTopBandHeight(float s) {
        int h = scaled(22, s);
        // Adds 8s only in two-line mode, when both title and artist are non-blank. This is the
        // same condition as twoLineTrack in renderIslandLegacy, giving 30 at scale 1.
        if (islandShowTrackInsteadOfTime(s)
            && islandMediaTitle != null && !islandMediaTitle.isBlank()
            && islandMediaArtist != null && !islandMediaArtist.isBlank()) {
            h += scaled(8, s);
        }
        return h;
    }

    private int islandWidthLegacy(float s) {
        class_310 mc = class_310.method_1551();
        int pad = scaled(12, s);
        int gap = scaled(10, s);
        float timeSize = 6.75F * s;
        float sideFs = 5.75F * s;
        String visual = islandVisualBrand();
        String fps = islandFpsLabel(mc);
        // wEnds is brand + gap + FPS. With one more gap before the centre text, the centre gets a
        // gap on each side. For example, brand 40, FPS 30 and time 25 at scale 1 give 12 + 80 + 10
        // + 25 + 12 = 139.
        int wEnds = textWidth(visual, sideFs) + gap + textWidth(fps, sideFs);
        String status = renderTweaksStatus(s);
        int wStatusRow = 0;
        if (!status.isEmpty()) {
            float subSize = 5.5F * s;
            // The status line needs its text plus padding on both sides. The island takes the
            // larger of this and the top row.
            wStatusRow = pad + textWidth(status, subSize) + pad;
        }
        if (!islandShowTrackInsteadOfTime(s)) {
            String time = LocalTime.now().format(TIME_FMT);
            int wMid = textWidth(time, timeSize);
            int row = pad + wEnds + gap + wMid + pad;
            return Math.max(row, wStatusRow);
        }
        // 320 px is used as the screen width when no window is available.
        int sw = mc != null && mc.method_22683() != null ? mc.method_22683().method_4486() : 320;
        // Centre text budget is min(240s, screen − 32s) minus both pads, the ends and two gaps,
        // never below 48. For example, scale 1, screen 1920 and wEnds 80 give 240 − 24 − 80 − 20 =
        // 116.
        int innerMid = Math.max(48, Math.min(scaled(240, s), sw - scaled(32, s)) - pad * 2 - wEnds - gap * 2);
        String primary = trimToPixelWidth(islandMediaPrimaryLine(), innerMid, timeSize);
        int wMid = textWidth(primary, timeSize);
        int row = pad + wEnds + gap + wMid + pad;
        int wOut = Math.max(row, wStatusRow);
        if (islandMediaTitle != null && !islandMediaTitle.isBlank() && islandMediaArtist != null && !islandMediaArtist.isBlank()) {
            float artFs = 5.0F * s;
            int inner = Math.max(1, wOut - pad * 2);
            String ar = trimToPixelWidth(islandMediaArtist, inner, artFs);
            wOut = Math.max(wOut, pad + textWidth(ar, artFs) + pad);
        }
        return wOut;
    }

    private String trimToPixelWidth(String text, int maxPx, float fontSize) {
        // Null or empty text, or a non-positive limit, yields "".
        if (text == null || text.isEmpty() || maxPx <= 0) return "";
        if (textWidth(text, fontSize) <= maxPx) return text;
        String ell = "…";
        String t = text;
        // Drops one character at a time from the end until text + "…" fits. For example, "Long
        // Song Title" might end as "Long Song Ti…". If nothing fits, t empties and "…" alone is
        // returned.
        while (!t.isEmpty() && textWidth(t + ell, fontSize) > maxPx) {
            t = t.substring(0, t.length() - 1);
        }
        return t.isEmpty() ? ell : t + ell;
    }

    private void renderIslandLegacy(class_332 context, class_310 client, int x, int y, float s) {
        // Also polls from drawing, throttled by the same timestamp, so media text can refresh
        // between ticks.
        refreshIslandMediaIfDue();
        int w = islandWidthLegacy(s);
        int topH = islandTopBandHeight(s);
        String status = renderTweaksStatus(s);
        // Must stay equal to the island element's getHeight, otherwise its drag bounds and drawn
        // box differ.
        int extra = status.isEmpty() ? 0 : scaled(2, s) + scaled(10, s);
        int h = topH + extra;
        // Corner radius is capped at 22% of the shorter side. For example, at scale 1 with h = 22
        // it is min(6.5, 4.84) = 4.84.
        float cornerR = Math.min(6.5F * s, Math.min(w, h) * 0.22F);
        drawHudBlurPanel(context, client, x, y, w, h, cornerR);
        int islandText = ThemeAllHelper.tintArgb(0xFFFFFFFF);
        int islandMuted = ThemeAllHelper.tintArgb(ClickGui3Style.TEXT_MUTED);
        String time = LocalTime.now().format(TIME_FMT);
        float timeSize = 6.75F * s;
        float sideFs = 5.75F * s;
        int ip = scaled(12, s);
        int g = scaled(10, s);
        String visual = islandVisualBrand();
        String fpsText = islandFpsLabel(client);
        int inner = Math.max(1, w - ip * 2);
        boolean trackMode = islandShowTrackInsteadOfTime(s);
        // Must agree with islandTopBandHeight's two-line condition so the band is tall enough for
        // two lines.
        boolean twoLineTrack = trackMode && islandMediaTitle != null && !islandMediaTitle.isBlank() && islandMediaArtist != null && !islandMediaArtist.isBlank();

        if (trackMode) {
            int wv = textWidth(visual, sideFs);
            int wp = textWidth(fpsText, sideFs);
            int endsW = wv + g + wp;
            // The primary line is trimmed to the space between the ends minus a gap on each side,
            // never below 40 px.
            String primary = trimToPixelWidth(islandMediaPrimaryLine(), Math.max(40, inner - endsW - g * 2), timeSize);
            int tpw = textWidth(primary, timeSize);
            float idealPx = x + (w - tpw) / 2.0F;
            float minPx = x + ip + wv + g;
            float maxPx = x + w - ip - wp - g - tpw;
            // Centred ideally, but clamped to start after brand + gap and end before FPS − gap.
            // For example, x = 0, w = 200, text 60, brand 40, FPS 30 give ideal 70 within [62,
            // 88], so 70. If maxPx < minPx, minPx wins.
            float px = Math.max(minPx, Math.min(idealPx, maxPx));
            if (twoLineTrack) {
                float gap2 = scaled(2, s);
                float artFs = 5.0F * s;
                String ar = trimToPixelWidth(islandMediaArtist, inner, artFs);
                float blockH = timeSize + gap2 + artFs;
                // Centres the title-plus-artist block in the top band. For example, at scale 1 the
                // block is 6.75 + 2 + 5 = 13.75, so startY = y + (30 − 13.75)/2 ≈ y + 8.1.
                float startY = y + (topH - blockH) / 2.0F;
                // Side labels move down half the font-size difference, (6.75 − 5.75)/2 = 0.5, to
                // line up with the larger centre text.
                drawText(context, visual, x + ip, startY + (timeSize - sideFs) * 0.5F, islandMuted, sideFs);
                drawText(context, primary, px, startY, islandText, timeSize);
                drawText(context, fpsText, x + w - ip - wp, startY + (timeSize - sideFs) * 0.5F, islandMuted, sideFs);
                int aw = textWidth(ar, artFs);
                // The artist line is centred across the full island width, not between brand and
                // FPS.
                drawText(context, ar, x + (w - aw) / 2.0F, startY + timeSize + gap2, islandMuted, artFs);
            } else {
                // With a status line the row is pinned 5s from the top instead of centred, leaving
                // room for the line below.
                float rowY = status.isEmpty()
                        ? y + (topH - timeSize) / 2.0F
                        : y + scaled(5, s);
                drawText(context, visual, x + ip, rowY + (timeSize - sideFs) * 0.5F, islandMuted, sideFs);
                drawText(context, primary, px, rowY, islandText, timeSize);
                drawText(context, fpsText, x + w - ip - wp, rowY + (timeSize - sideFs) * 0.5F, islandMuted, sideFs);
            }
        } else {
            int tw = textWidth(time, timeSize);
            int wv = textWidth(visual, sideFs);
            int wp = textWidth(fpsText, sideFs);
            float rowY = status.isEmpty()
                    ? y + (topH - timeSize) / 2.0F
                    : y + scaled(5, s);
            drawText(context, visual, x + ip, rowY + (timeSize - sideFs) * 0.5F, islandMuted, sideFs);
            float idealPx = x + (w - tw) / 2.0F;
            float minPx = x + ip + wv + g;
            float maxPx = x + w - ip - wp - g - tw;
            // Same clamp as track mode: the clock stays centred unless the brand or FPS labels
            // push it aside.
            float timeX = Math.max(minPx, Math.min(idealPx, maxPx));
            drawText(context, time, timeX, rowY, islandText, timeSize);
            drawText(context, fpsText, x + w - ip - wp, rowY + (timeSize - sideFs) * 0.5F, islandMuted, sideFs);
        }
        if (!status.isEmpty()) {
            float subSize = 5.5F * s;
            int sw = textWidth(status, subSize);
            // The status line is centred horizontally, 2s below the top band.
            drawText(context, status, x + (w - sw) / 2.0F, y + topH + scaled(2, s), islandMuted, subSize);
        }
    }

    private String renderTweaksStatus(float s) {
        // Empty when the toggle is off or neither module shows a label. The island's extra row
        // depends on this being non-empty.
        if (!renderTweaksOnIsland.isEnabled()) return "";
        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) return "";
        StringBuilder sb = new StringBuilder();
        FogColor fog = inst.getModuleManager().getModule(FogColor.class);
        if (fog != null && fog.isEnabled() && fog.shouldShowInHud()) {
            sb.append("Fog ").append(fog.getHudLabel());
        }
        TimeChanger tc = inst.getModuleManager().getModule(TimeChanger.class);
        if (tc != null && tc.isEnabled() && tc.shouldShowInHud()) {
            // Joins the FogColor part ("Fog " + label) and the TimeChanger label with " · ", only
            // when both are present.
            if (!sb.isEmpty()) sb.append(" · ");
            sb.append(tc.getHudLabel());
        }
        return sb.toString();
    }

    private void renderTarget(class_332 context, class_310 client, int x, int y, float s, float tickDelta) {
        class_1309 target = getTarget(client);
        // Eases toward the goal by min(1, tickDelta·14) of the remaining distance per frame. For
        // example, with tickDelta 0.05 the value goes 0 → 0.7 → 0.91.
        float step = Math.min(1F, tickDelta * 14F);
        if (target == null) {
            targetHudOpenAnim += (0F - targetHudOpenAnim) * step;
            return;
        }
        targetHudOpenAnim += (1F - targetHudOpenAnim) * step;
        float t = targetHudOpenAnim;
        int boxW = scaled(118, s);
        int boxH = scaled(40, s);
        float cx = x + boxW * 0.5F;
        float cy = y + boxH * 0.5F;
        // Scale goes from 0.94 to 1 as t rises. Translating to the centre, scaling, then
        // translating back makes the panel grow around its own centre.
        float scale = 0.94F + 0.06F * t;
        context.method_51448().method_22903();
        context.method_51448().method_46416(cx, cy, 0);
        context.method_51448().method_22905(scale, scale, 1F);
        context.method_51448().method_46416(-cx, -cy, 0);
        // The panel slides up from up to 10 px below its place as t approaches 1.
        context.method_51448().method_46416(0, (1F - t) * 10F, 0);
        renderTargetPanel(context, client, target, x, y, s);
        context.method_51448().method_22909();
    }

    private void renderTargetPanel(class_332 context, class_310 client, class_1309 target, int x, int y, float s) {
        int width = scaled(118, s);
        int height = scaled(40, s);
        int head = scaled(28, s);
        int sp = scaled(5, s);
        int textX = x + head + sp * 2;
        // Bar width is the panel minus the head and four spacings. For example, at scale 1: 118 −
        // 28 − 20 = 70.
        int barW = width - head - sp * 4;
        float healthFill = targetHealthFill(target);
        drawPanel(context, x, y, width, height, s);
        drawTargetHead(context, client, target, x + sp, y + sp, head, s);
        // The name is filtered by englishTargetName, then cut to 14 characters without an
        // ellipsis.
        drawText(context, trim(englishTargetName(target), 14), x + head + sp * 2, y + scaled(5, s), textColor.resolveArgb(), 8F * s);
        String hpText = formatTargetHealth(target);
        drawText(context, "HP:", textX, y + scaled(17, s), textColor.resolveArgb(), 7F * s);
        drawText(context, hpText, textX + scaled(14, s), y + scaled(17, s), accentColor.resolveArgb(), 7F * s);
        DisplayUtils.drawRoundedRect(context, textX, y + height - scaled(9, s), barW, scaled(4, s), scaled(2, s), ColorUtils.rgb(18, 18, 22));
        // The fill is at least 8s wide so a nearly empty bar still shows. For example, barW 70 at
        // half fill gives 35.
        DisplayUtils.drawRoundedRect(context, textX, y + height - scaled(9, s), Math.max(scaled(8, s), (int) (barW * healthFill)), scaled(4, s), scaled(2, s), accentColor.resolveArgb());
    }

    private static String englishTargetName(class_1309 target) {
        String raw = target.method_5476().getString();
        if (raw == null || raw.isEmpty()) return "Target";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Keeps only ASCII letters, digits, space, '_', '-' and '.'. For example, "Ёж-7"
            // becomes "-7", and a name with no kept characters becomes "Target".
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == ' ' || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            }
        }
        String s = sb.toString().trim();
        return s.isEmpty() ? "Target" : s;
    }

    private static String formatTargetHealth(class_1309 target) {
        float hp = Math.max(0F, target.method_6032());
        float abs = Math.max(0F, target.method_6067());
        // Absorption above 0.05 gives "hp+abs" with one decimal, for example "12.0+4.0". Otherwise
        // a value within 0.05 of whole prints as an integer (19.98 → "20"), else one decimal
        // ("13.5"). Locale.ROOT keeps '.' as the separator.
        if (abs > 0.05F) {
            return String.format(Locale.ROOT, "%.1f+%.1f", hp, abs);
        }
        if (Math.abs(hp - Math.round(hp)) < 0.05F) {
            return Integer.toString(Math.round(hp));
        }
        return String.format(Locale.ROOT, "%.1f", hp);
    }

    private static float targetHealthFill(class_1309 target) {
        float hp = Math.max(0F, target.method_6032()) + Math.max(0F, target.method_6067());
        // Max is at least 1 to avoid dividing by zero. Absorption counts toward the fill, so 20 +
        // 4 over 20 gives 1.2, which is clamped to 1.
        float max = Math.max(1F, target.method_6063());
        return class_3532.method_15363(hp / max, 0F, 1F);
    }

    private void renderPotions(class_332 context, class_310 client, int x, int y, float s) {
        List<class_1293> effects = client.field_1724.method_6026().stream()
            .sorted(Comparator.comparingInt(class_1293::method_5584).reversed())
                .toList();
        int width = Math.max(scaled(88, s), getPotionsWidth(client, s));
        int headerH = getPanelHeaderHeight(s);
        int height = headerH + effects.size() * scaled(15, s) + scaled(8, s);
        drawPanel(context, x, y, width, height, s);
        drawText(context, "Potions", x + scaled(8, s), y + scaled(6, s), textColor.resolveArgb(), 8.5F * s);
        int rowY = y + headerH + scaled(3, s);
        for (class_1293 effect : effects) {
            // A false method_5573 result marks the row negative, giving the Negative text colour
            // and a fixed red row tint at alpha 22.
            boolean neg = !effect.method_5579().comp_349().method_5573();
            int color = neg ? negativeColor.resolveArgb() : textColor.resolveArgb();
            int rowBg = neg ? ColorUtils.rgba(255, 75, 75, 22) : rowColor.resolveArgb();
            // The row background starts 2s above the text, is 12s tall and inset 2s on both sides.
            drawRow(context, x + scaled(2, s), rowY - scaled(2, s), width - scaled(4, s), scaled(12, s), s, rowBg);
            String name = potionName(effect);
            String duration = potionDuration(effect);
            drawText(context, name, x + scaled(7, s), rowY + scaled(1, s), color, 8F * s);
            // Duration is right-aligned 7s from the panel's right edge.
            drawText(context, duration, x + width - scaled(7, s) - textWidth(duration, 8F * s), rowY + scaled(1, s), color, 8F * s);
            rowY += scaled(15, s);
        }
    }

    private int keystrokesPanelWidth(float s) {
        int box = scaled(16, s);
        int gap = scaled(3, s);
        int rowW = box * 3 + gap * 2;
        // At scale 1, three 16 px keys and two 3 px gaps make 54, plus 4 gives 58, the same as the
        // 58 minimum. At 0.65 both give 38.
        return Math.max(scaled(58, s), rowW + scaled(4, s));
    }

    private int keystrokesPanelHeight(float s) {
        int box = scaled(16, s);
        int gap = scaled(3, s);
        // Top inset 6s plus three key rows and two gaps, for example 6 + 48 + 6 = 60 at scale 1.
        return scaled(6, s) + 3 * box + 2 * gap;
    }

    private void renderKeystrokes(class_332 context, class_310 client, int x, int y, float s) {
        int outerW = keystrokesPanelWidth(s);
        int box = scaled(16, s);
        int gap = scaled(3, s);
        int rowW = box * 3 + gap * 2;
        float keyRad = scaled(3, s);
        // Centres the three-key row horizontally inside the panel width.
        int baseX = x + (outerW - rowW) / 2;
        int cy = y + scaled(6, s);
        // W sits above the middle column, A/S/D form the second row, and the wide space key spans
        // the third row.
        drawKeyCell(context, client, client.field_1690.field_1894, baseX + box + gap, cy, box, s, keyRad);
        cy += box + gap;
        drawKeyCell(context, client, client.field_1690.field_1913, baseX, cy, box, s, keyRad);
        drawKeyCell(context, client, client.field_1690.field_1881, baseX + box + gap, cy, box, s, keyRad);
        drawKeyCell(context, client, client.field_1690.field_1849, baseX + (box + gap) * 2, cy, box, s, keyRad);
        cy += box + gap;
        drawKeyCellWide(context, client, client.field_1690.field_1903, baseX, cy, rowW, box, s, keyRad);
    }

    private void drawKeyCell(class_332 context, class_310 client, class_304 key, int x, int y, int size, float s, float keyRad) {
        drawHudBlurPanel(context, client, x, y, size, size, keyRad);
        boolean on = key.method_1434();
        // While method_1434 is true the cell gets a white alpha-38 overlay and its label turns
        // Accent.
        if (on) {
            DisplayUtils.drawRoundedRect(context, x, y, size, size, scaled(2, s), ColorUtils.rgba(255, 255, 255, 38));
        }
        String label = labelFor(client, key);
        float fs = 6.5F * s;
        float tx = x + (size - textWidth(label, fs)) / 2F;
        // The label is centred in the cell, then nudged down 2s.
        float ty = y + (size - fs) / 2F + scaled(2, s);
        int labelCol = on ? accentColor.resolveArgb() : ThemeAllHelper.tintArgb(0xFFFFFFFF);
        drawText(context, label, tx, ty, labelCol, fs);
    }

    private void drawKeyCellWide(class_332 context, class_310 client, class_304 key, int x, int y, int w, int h, float s, float keyRad) {
        drawHudBlurPanel(context, client, x, y, w, h, keyRad);
        boolean on = key.method_1434();
        if (on) {
            DisplayUtils.drawRoundedRect(context, x, y, w, h, scaled(2, s), ColorUtils.rgba(255, 255, 255, 38));
        }
        String label = labelFor(client, key);
        float fs = 6.0F * s;
        int labelCol = on ? accentColor.resolveArgb() : ThemeAllHelper.tintArgb(0xFFFFFFFF);
        drawText(context, label, x + (w - textWidth(label, fs)) / 2F, y + (h - fs) / 2F + scaled(2, s), labelCol, fs);
    }

    private static String labelFor(class_310 client, class_304 key) {
        // Labels are fixed strings chosen by matching the key against client.field_1690 bindings.
        // Any other key shows "?".
        if (key == client.field_1690.field_1903) return "SPACE";
        if (key == client.field_1690.field_1894) return "W";
        if (key == client.field_1690.field_1881) return "S";
        if (key == client.field_1690.field_1913) return "A";
        if (key == client.field_1690.field_1849) return "D";
        return "?";
    }

    private void renderCoordsBlock(class_332 context, class_310 client, int x, int y, float s) {
        // Recomputes the same width as the element's getWidth so the drawn panel matches the drag
        // box.
        int w = Math.max(textWidth(coordsLine(client), 7.5F * s), textWidth(bpsLine(client), 7.5F * s)) + scaled(12, s);
        int h = scaled(28, s);
        drawPanel(context, x, y, w, h, s);
        drawText(context, coordsLine(client), x + scaled(6, s), y + scaled(5, s), textColor.resolveArgb(), 7.5F * s);
        drawText(context, bpsLine(client), x + scaled(6, s), y + scaled(15, s), ThemeAllHelper.tintArgb(ClickGui3Style.TEXT_MUTED), 7F * s);
    }

    private String coordsLine(class_310 c) {
        // The (int) cast truncates toward zero, so −12.7 shows as −12 and −0.4 as 0.
        return "XYZ " + (int) c.field_1724.method_23317() + " " + (int) c.field_1724.method_23318() + " " + (int) c.field_1724.method_23321();
    }

    private String bpsLine(class_310 c) {
        return "BPS " + String.format("%.2f", speed(c));
    }

    private double speed(class_310 c) {
        // Horizontal distance between the X/Z values shown in coordsLine and
        // field_6014/field_5969, scaled by 20. For example, a 0.28 per-tick step gives 5.60.
        // Vertical movement is ignored.
        return Math.hypot(c.field_1724.method_23317() - c.field_1724.field_6014, c.field_1724.method_23321() - c.field_1724.field_5969) * 20.0D;
    }

    private void drawHudBlurPanel(class_332 context, class_310 client, float x, float y, float w, float h, float rad) {
        drawHudBlurPanel(context, client, x, y, w, h, rad, ThemeAllHelper.tintArgb(ClickGui3Style.PANEL), ClickGui3Style.PANEL_EDGE);
    }

    private void drawHudBlurPanel(class_332 context, class_310 client, float x, float y, float w, float h, float rad, int panelTintArgb, int edgeArgb) {
        // No client or a non-positive size draws nothing, including no glow.
        if (client == null || w <= 0 || h <= 0) return;
        Vector4f rvec = new Vector4f(rad, rad, rad, rad);
        if (hudGlow.isEnabled()) {
            float glowR = Math.max(0.5F, glowRadius.get().floatValue());
            float intensity = Math.max(0.05F, glowIntensity.get().floatValue());
            int glowColor = withAlpha(this.glowColor.resolveArgb(), 0.75F);
            // The glow rectangle grows by the glow radius on every side. For example, a 100×20
            // panel with radius 8 glows over 116×36 starting at (x−8, y−8).
            ShaderGlowRenderer.drawRoundedGlow(context, x - glowR, y - glowR, w + glowR * 2.0F, h + glowR * 2.0F, rvec, glowR, 1.15F, intensity, glowColor);
        }
        MirageGlass.drawHudGlassOrBlur(context, x, y, w, h, rvec, panelTintArgb, 22.0F);
    }

    private void drawPanel(class_332 context, int x, int y, int width, int height, float s) {
        class_310 c = class_310.method_1551();
        // Expands the panel by 1s on every side, so framed panels extend slightly past their
        // element's bounds.
        float pad = scaled(1, s);
        float ox = x - pad;
        float oy = y - pad;
        float ow = width + pad * 2F;
        float oh = height + pad * 2F;
        float rad = scaled(4, s);
        drawHudBlurPanel(context, c, ox, oy, ow, oh, rad);
    }

    private void drawRow(class_332 context, int x, int y, int width, int height, float s, int color) {
        DisplayUtils.drawRoundedRect(context, x, y, width, height, scaled(2, s), color);
    }

    private void drawTargetHead(class_332 context, class_310 client, class_1309 target, int x, int y, int size, float s) {
        // Corner radius is max(5s, 22% of size), for example 6.16 for a 28 px head at scale 1.
        float radius = Math.max(scaled(5, s), size * 0.22F);
        if (target instanceof class_742 player) {
            // For class_742 targets, textures come from the method_2871 entry for the target's
            // method_5667 when method_1562 and the entry exist. Otherwise they come from
            // method_1582 by the target's method_7334.
            class_640 entry = client.method_1562() != null ? client.method_1562().method_2871(player.method_5667()) : null;
            class_8685 textures = entry != null ? entry.method_52810() : client.method_1582().method_52862(player.method_7334());
            TargetHudHeadRenderer.draw(context, textures, x, y, size, radius);
        } else {
            // Other targets get an Accent square with a "?".
            DisplayUtils.drawRoundedRect(context, x, y, size, size, radius, accentColor.resolveArgb());
            drawText(context, "?", x + size / 2F - scaled(3, s), y + size / 2F - scaled(5, s), textColor.resolveArgb(), 8F * s);
        }
    }

    private class_1309 getTarget(class_310 client) {
        class_239 hit = client.field_1765;
        // Only a class_3966 hit whose method_17782 is a class_1309 yields a target. Any other
        // field_1765 value gives null and hides the panel.
        if (hit instanceof class_3966 entityHit && entityHit.method_17782() instanceof class_1309 living) {
            return living;
        }
        return null;
    }

    private int getPotionsWidth(class_310 client, float s) {
        int width = scaled(88, s);
        for (class_1293 effect : client.field_1724.method_6026()) {
            // Each row needs name + duration + 20s padding, never below 88s.
            width = Math.max(width, textWidth(potionName(effect), 8F * s) + textWidth(potionDuration(effect), 8F * s) + scaled(20, s));
        }
        return width;
    }

    private int getPanelHeaderHeight(float s) {
        // Shared by the potion and cooldown panels, so both headers are 18s tall.
        return scaled(18, s);
    }

    private String potionName(class_1293 effect) {
        String name = effect.method_5579().comp_349().method_5560().getString();
        // No numeral at amplifier 0. Amplifier 1 shows "II", while amplifier 5 shows "6" because
        // roman only covers 1–5.
        return effect.method_5578() > 0 ? name + " " + roman(effect.method_5578() + 1) : name;
    }

    private String potionDuration(class_1293 effect) {
        // Divides by 20 into whole seconds. For example, 1250 becomes 62 s, shown as "1:02".
        // Negative values show "0:00".
        int totalSec = Math.max(0, effect.method_5584() / 20);
        return String.format("%d:%02d", totalSec / 60, totalSec % 60);
    }

    private String trim(String value, int max) {
        // Hard cut with no ellipsis.
        return value.length() <= max ? value : value.substring(0, max);
    }

    private String roman(int value) {
        return switch (value) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(value);
        };
    }

    private static List<class_1792> collectTrackedItems(class_746 player) {
        // LinkedHashSet drops duplicates but keeps first-insertion order. The fixed items come
        // first, then non-empty inventory slots in slot order.
        LinkedHashSet<class_1792> set = new LinkedHashSet<>();
        for (class_1792 it : COOLDOWN_ITEMS) {
            set.add(it);
        }
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 st = player.method_31548().method_5438(i);
            if (!st.method_7960()) {
                set.add(st.method_7909());
            }
        }
        return new ArrayList<>(set);
    }

    private static List<class_1792> activeCooldownItems(class_310 client, float tickDelta) {
        class_746 p = client.field_1724;
        if (p == null) return List.of();
        class_1796 icm = p.method_7357();
        List<class_1792> out = new ArrayList<>();
        for (class_1792 item : collectTrackedItems(p)) {
            // Probes with a fresh single-item stack per item and keeps items where method_7904
            // reports true. The list is rebuilt on each call from getWidth, getHeight and render.
            class_1799 probe = new class_1799(item);
            if (icm.method_7904(probe)) {
                out.add(item);
            }
        }
        return out;
    }

    private int countActiveCooldowns(class_310 client, float tickDelta) {
        return activeCooldownItems(client, tickDelta).size();
    }

    private int cooldownPanelWidth(class_310 client, List<class_1792> items, float s, float tickDelta) {
        // Never below 72s. Each row needs its label at 7.5s, its percentage at 7s and 20s padding.
        if (items.isEmpty()) return scaled(72, s);
        class_1796 icm = client.field_1724.method_7357();
        int w = scaled(72, s);
        for (class_1792 item : items) {
            String left = cooldownItemLabel(item);
            String right = cooldownRightText(icm, new class_1799(item), tickDelta);
            int row = textWidth(left, 7.5F * s) + textWidth(right, 7F * s) + scaled(20, s);
            w = Math.max(w, row);
        }
        return w;
    }

    private void renderCooldownsPanel(class_332 context, class_310 client, int x, int y, float s, float tickDelta) {
        if (client.field_1724 == null) return;
        List<class_1792> items = activeCooldownItems(client, tickDelta);
        if (items.isEmpty()) return;
        class_1796 icm = client.field_1724.method_7357();
        int headerH = getPanelHeaderHeight(s);
        int rowH = scaled(18, s);
        int width = cooldownPanelWidth(client, items, s, tickDelta);
        // Same header + 18 per row + 8 formula as the element's getHeight.
        int height = headerH + items.size() * rowH + scaled(8, s);
        drawPanel(context, x, y, width, height, s);
        drawText(context, "Cooldowns", x + scaled(8, s), y + scaled(6, s), textColor.resolveArgb(), 8.5F * s);
        int rowY = y + headerH + scaled(3, s);
        for (class_1792 item : items) {
            // The row background is 16s tall (row 18 minus 2) and starts 2s above the text.
            drawRow(context, x + scaled(2, s), rowY - scaled(2, s), width - scaled(4, s), rowH - scaled(2, s), s, rowColor.resolveArgb());
            String left = cooldownItemLabel(item);
            class_1799 probe = new class_1799(item);
            String right = cooldownRightText(icm, probe, tickDelta);
            drawText(context, left, x + scaled(7, s), rowY + scaled(1, s), textColor.resolveArgb(), 7.5F * s);
            drawText(context, right, x + width - scaled(7, s) - textWidth(right, 7F * s), rowY + scaled(1, s), ThemeAllHelper.tintArgb(ClickGui3Style.TEXT_MUTED), 7F * s);
            // Bar width is the panel minus 14s. The fill is rounded and drawn only when at least 1
            // px wide. For example, barW 80 at progress 0.25 gives 20.
            float prog = icm.method_7905(probe, tickDelta);
            int barW = width - scaled(14, s);
            int bx = x + scaled(7, s);
            int by = rowY + scaled(11, s);
            // The bar is at least 2 px tall at any scale.
            int bh = Math.max(2, scaled(2, s));
            DisplayUtils.drawRoundedRect(context, bx, by, barW, bh, 1F, ColorUtils.rgba(255, 255, 255, 18));
            int fill = Math.max(0, Math.round(barW * prog));
            if (fill > 0) {
                DisplayUtils.drawRoundedRect(context, bx, by, fill, bh, 1F, accentColor.resolveArgb());
            }
            rowY += rowH;
        }
    }

    private static String cooldownItemLabel(class_1792 item) {
        String name = item.method_63680().getString();
        // Names longer than 16 characters become their first 14 plus "…".
        return name.length() > 16 ? name.substring(0, 14) + "…" : name;
    }

    private static String cooldownRightText(class_1796 icm, class_1799 stack, float tickDelta) {
        float p = icm.method_7905(stack, tickDelta);
        // Clamped to 0–1, then rounded to a whole percent. For example, 0.456 shows "46%".
        p = class_3532.method_15363(p, 0F, 1F);
        int pct = Math.round(p * 100F);
        return pct + "%";
    }

    private void syncPosition(HudElement element, NumberSetting xSetting, NumberSetting ySetting) {
        // Writes back only when the element differs by more than 0.01, so unchanged positions do
        // not call set every frame.
        if (Math.abs(xSetting.get().doubleValue() - element.getX()) > 0.01D) xSetting.set(element.getX());
        if (Math.abs(ySetting.get().doubleValue() - element.getY()) > 0.01D) ySetting.set(element.getY());
    }

    /** Единственная точка отрисовки текста HUD — шрифт {@code Fonts.sfui}, не vanilla. */
    private void drawText(class_332 context, String text, float x, float y, int color, float size) {
        Fonts.sfui.drawText(context, text, x, y, color, size);
    }

    private int textWidth(String text, float size) {
        // Font width is rounded to whole pixels, and all layout math works on these integers.
        return Math.round(Fonts.sfui.getWidth(text, size));
    }

    private float scaleValue() {
        return scale.get().floatValue();
    }

    private int scaled(int value, float s) {
        // Rounds half up. For example, 5 × 1.5 = 7.5 gives 8, and 3 × 0.65 = 1.95 gives 2.
        return Math.round(value * s);
    }

    private static int withAlpha(int argb, float alpha) {
        int a = argb >> 24 & 255;
        // Multiplies the existing alpha by the clamped factor and keeps the RGB bits. For example,
        // 255 × 0.75 = 191.25 gives 191.
        int na = Math.min(255, Math.round(a * Math.max(0F, Math.min(1F, alpha))));
        return (na << 24) | (argb & 0x00FFFFFF);
    }
}
