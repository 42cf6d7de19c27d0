/*
 * Draws and drives a full-screen panel for browsing modules by category, toggling them, editing
 * their settings, choosing a font and managing named configs. layout() turns the screen size into
 * column positions stored in fields. The render, click, scroll and key handlers each recompute the
 * same geometry from those fields, so drawing and hit-testing agree only while their offsets are
 * kept in step. State shared across handlers is the current tab, the selected module, the scroll
 * offsets, text-field focus, slider drag and a pending config confirmation; input handlers write
 * it and the next frame reads it. A pending confirmation or an open ColorPickerPopup takes input
 * before the main panel does.
 */
package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.i18n.ClickGuiI18n;
import Quatavel.id.quatavel.client.i18n.ClientLanguage;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.ModuleManager;
import Quatavel.id.quatavel.client.module.impl.render.AnimeHud;
import Quatavel.id.quatavel.client.module.impl.render.FontModule;
import Quatavel.id.quatavel.client.module.impl.render.MirageGlass;
import Quatavel.id.quatavel.client.module.impl.render.TargetMarker;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.FriendListSetting;
import Quatavel.id.quatavel.client.settings.GpsMarkersSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.settings.Setting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.QuatavelModVersion;
import Quatavel.id.quatavel.client.util.render.ClickGuiFramebufferSnapshot;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.MsdfTextRenderer;
import Quatavel.id.quatavel.client.util.render.font.Fonts;
import Quatavel.id.quatavel.client.util.render.msdf.IconMsdfFonts;
import Quatavel.id.quatavel.client.util.render.msdf.MsdfFont;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

/**
 * Each new instance starts on the Render tab with no module selected and an empty search and
 * config name, because those are the field initialisers. ClickGuiI18n and ClientLanguage supply
 * all translated text and the language switch.
 */
@Environment(EnvType.CLIENT)
public class ClickGUI3 extends class_437 {

    /**
     * Band at the top of the body kept for section titles. Content areas start at bodyY + HEADER +
     * 6 and are HEADER + 14 shorter than the body.
     */
    private static final int HEADER = 18;
    /**
     * Spacing between the sidebar, module column and settings column, also used as the inset of
     * each column's clip rectangle.
     */
    private static final int GAP = 8;
    /** Не растягивать общий bihud на полный монитор. */
    private static final int GUI_MAX_TOTAL_W = 640;
    /**
     * Минимум симметричных полей слева/справа (если {@link #GUI_MAX_TOTAL_W} не влезает).
     * Первичное раздаление — {@code margin = (screenW - innerW) / 2}.
     */
    private static final int GUI_SIDE_PAD = 28;
    /** Общая высота самой панели (в долях от высоты экрана). */
    private static final float GUI_MAX_BODY_H_FRAC = 0.76f;
    /**
     * Top margin above the body. layout() centres the body in the space between TOP and a 40 px
     * bottom pad.
     */
    private static final int TOP = 24;
    /**
     * Sidebar width. Nav buttons are LEFT_W minus 2×12 = 38 px wide, and the divider line is drawn
     * at leftX + LEFT_W.
     */
    private static final int LEFT_W = 62;
    /**
     * Height of each font option row. Rows step by 22, so options sit 4 px apart.
     */
    private static final int ROW_H = 18;
    private static final int ROW_PAD = 5;
    /**
     * Vertical pitch of module rows. With MODULE_H = 22 each row leaves a 3 px gap, and list
     * content height is count × MODULE_ROW + 8.
     */
    private static final int MODULE_ROW = 25;
    private static final int MODULE_H = 22;
    /**
     * Pitch of config rows, whose backgrounds are 20 px tall. handleConfigClicks divides a Y
     * offset by this value to get a row index.
     */
    private static final int CONFIG_LIST_ROW_H = 22;
    /** Глифы из {@link IconMsdfFonts}. */
    private static final String ICON_CAT_RENDER = "G";
    /**
     * Unlike the other tab glyphs, this one is looked up in IconMsdfFonts.hudIcons(), both when
     * drawn and when measured.
     */
    private static final String ICON_CAT_CUSTOM_PLAYER = "\uF70C";
    private static final String ICON_CAT_PLAYER = "2";
    /** Иконка вкладки конфигов. */
    private static final String ICON_TAB_CONFIG = "1";
    /**
     * Update and delete buttons sit right-aligned in each config row, delete rightmost, with
     * CONFIG_BTN_GAP between them. drawConfigBlock and handleConfigClicks derive the same X
     * positions from these widths.
     */
    private static final int CONFIG_BTN_UPD_W = 30;
    private static final int CONFIG_BTN_DEL_W = 22;
    private static final int CONFIG_BTN_GAP = 4;

    /**
     * Confirmation dialog size and its two buttons. renderConfirm and handleConfirmClick each
     * centre the dialog and place the buttons from these values, so both must change together.
     */
    private static final int CONFIG_CONFIRM_W = 252;
    private static final int CONFIG_CONFIRM_H = 124;
    private static final int CONFIG_CONFIRM_BTN_W = 96;
    private static final int CONFIG_CONFIRM_BTN_H = 28;

    /** Подкрашивает цвет через {@link ThemeAllHelper}. */
    private static int tint(int argb) {
        return ThemeAllHelper.tintArgb(argb);
    }

    /** Текстуры кнопки языка (32×32). */
    private static final class_2960 TEXTURE_LANG_RU =
            class_2960.method_60655("quatavel", "textures/gui/lang_ru.png");
    private static final class_2960 TEXTURE_LANG_EN =
            class_2960.method_60655("quatavel", "textures/gui/lang_en.png");
    /**
     * LANG_BTN_SIZE sizes both the drawn square and its click area, and LANG_TEX is passed as the
     * texture dimensions.
     */
    private static final int LANG_BTN_SIZE = 26;
    private static final int LANG_TEX = 32;

    /**
     * NONE means no dialog is open. Any other value makes the dialog modal for clicks, scrolls,
     * keys and typed characters, and chooses the title, message and confirm action (deleteNamed or
     * updateNamed).
     */
    @Environment(EnvType.CLIENT)
    private enum ConfirmKind {
        NONE,
        DELETE,
        UPDATE
    }

    @Environment(EnvType.CLIENT)
    private enum NavItem {
        RENDER, CUSTOM_PLAYER, PLAYER, FONT, CONFIG;

        /**
         * The sidebar drawing loop and the click loop both iterate this list from the same start Y
         * with the same pitch, so an item's index here fixes its button position.
         */
        static List<NavItem> order() {
            return List.of(RENDER, CUSTOM_PLAYER, PLAYER, FONT, CONFIG);
        }
    }

    /** Первая строка вкладок под брендом; совпадает с {@link #renderMainChrome}. */
    private int sidebarNavFirstRowY() {
        // With size 6.5, Math.round gives 7, so the first tab sits at bodyY + 31. brandFs must
        // match the size used for the title in renderMainChrome, or the tabs overlap it.
        float brandFs = 6.5f;
        return bodyY + 10 + Math.round(brandFs) + 14;
    }

    /**
     * Taken once from QuatavelClient in the constructor. All module lookups and category lists
     * come from it.
     */
    private final ModuleManager moduleManager;
    /**
     * Looked up again on each init. When null, the Font tab has no content of its own and falls
     * through to the Render module list, and fontBlockHeight returns 40.
     */
    private FontModule fontModule;

    /**
     * Column geometry filled in by layout(). leftX is also the left edge of the whole panel; midX
     * and rightX start the module and settings columns.
     */
    private int leftX, midX, rightX, bodyY, bodyH, midW, rightW;
    /** Средняя + правая колонки — один поток без «разреза» между ними */
    private int mergedW;
    /** Ширина всего основного chrome (sidebar + merged), центрируем панель по горизонтали. */
    private int chromeW;

    /**
     * Current sidebar tab. Tab clicks reset mergedScroll and clear selectedModule.
     */
    private NavItem nav = NavItem.RENDER;
    /**
     * Module whose settings fill the right column. While null, the column shows a placeholder and
     * settings clicks and scrolling are skipped.
     */
    private Module selectedModule;
    /**
     * Pixel offsets of the module list and settings column. Every use passes them through
     * clampScroll, and editing the search text resets midScroll to 0.
     */
    private float midScroll, rightScroll;
    /**
     * Shared by the Font and Config tabs, which both use the merged middle and right area. Tab
     * switches reset it, so one tab's offset never carries into the other.
     */
    private float mergedScroll;
    /**
     * Set when a slider track is pressed and cleared on left-button release. While set, drags
     * update it using the dragSliderX and dragSliderW saved at press time, so the drag keeps
     * working after the mouse leaves the track.
     */
    private NumberSetting draggingNumber;
    private int dragSliderX, dragSliderW;
    /**
     * Trimmed and lower-cased only inside getMods, so the box shows the text as typed.
     * method_25400 caps it at 64 characters.
     */
    private String moduleSearch = "";
    /**
     * The click handlers never set both focus flags at once. The flag that is set decides where
     * typed characters and Backspace go.
     */
    private boolean moduleSearchFocus;
    private String configNameDraft = "";
    private boolean configNameFocus;
    /**
     * Copy of ConfigManager.listNamedConfigBasenames(), reloaded on init and after each successful
     * save or load and after each confirmed delete or update. handleConfigClicks indexes into it
     * by row.
     */
    private List<String> namedConfigs = List.of();
    /**
     * Inner offset of the config rows, clamped each frame against configContentH and the list
     * height. Drawing and row hit-testing both subtract it.
     */
    private float configScroll;
    /** Последняя посчитанная высота списка конфигов (для скролла). */
    private int configContentH;
    /**
     * Set by the delete and update buttons of a config row; cleared by either dialog button or by
     * Escape.
     */
    private ConfirmKind confirmKind = ConfirmKind.NONE;
    private String confirmName = "";

    /** Прогресс анимации появления (0..1). */
    private float openAppearAnim;

    /**
     * Passes the title text "Quatavel" to the superclass and caches the module manager. Everything
     * that depends on screen size waits for layout().
     */
    public ClickGUI3() {
        super(class_2561.method_43470("Quatavel"));
        this.moduleManager = QuatavelClient.getInstance().getModuleManager();
    }

    /** Игра продолжает тикать. */
    @Override
    public boolean method_25421() {
        return false;
    }

    /** Вместо ванильного фона — только {@code method_57734}. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Replaces the inherited background with a single method_57734 call. Render calls this
        // first, before the dim overlay.
        method_57734();
    }

    /**
     * Makes the same single call as method_25420 and draws nothing into the context itself.
     */
    public void method_52752(class_332 context) {
        method_57734();
    }

    /**
     * Resets openAppearAnim to 0 so the zoom-in plays again on each init. Then re-reads the font
     * module and the config names and runs layout(). The names are copied into a new ArrayList.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        openAppearAnim = 0f;
        fontModule = moduleManager.getModule(FontModule.class);
        namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
        layout();
    }

    /**
     * Picks a centred panel width, splits it into sidebar, module and settings columns, then fits
     * the body vertically. Example for 960×540: innerW = min(640, 904) = 640, leftX = 160, rest =
     * 562, midW = 202, rightW = 360, midX = 230, rightX = 440; availBody = 476, capByFrac = 410,
     * bodyH = 410, bodyY = 24 + 33 = 57.
     */
    private void layout() {
        int innerW = Math.min(GUI_MAX_TOTAL_W, field_22789 - 2 * GUI_SIDE_PAD);
        // Below 294 px the width floor takes over. A 300 px screen gives innerW = max(294, 300 −
        // 2×28) = 294 and leftX = 3, so the side padding shrinks rather than the panel.
        if (innerW < 294) innerW = Math.max(294, field_22789 - Math.min(GUI_SIDE_PAD, field_22789 / 8) * 2);
        leftX = (field_22789 - innerW) / 2;
        int rest = innerW - LEFT_W - GAP * 2;
        // The module column gets 36% of what remains but at least 112 px, and the settings column
        // takes the rest. Since innerW is at least 294, rest is at least 216 and rightW at least
        // 104.
        midW = Math.max(112, (int) (rest * 0.36f));
        rightW = rest - midW;
        midX = leftX + LEFT_W + GAP;
        rightX = midX + midW + GAP;
        int bottomPad = 40;
        int availBody = field_22790 - TOP - bottomPad;
        int capByFrac = Math.round(field_22790 * GUI_MAX_BODY_H_FRAC);
        // bodyH is capped by 76% of the screen height, with that cap never below 200, and by the
        // available space. The next line then forces at least 160, so on very short screens the
        // body can be taller than availBody and bodyY falls back to TOP.
        bodyH = Math.min(availBody, Math.max(200, capByFrac));
        bodyH = Math.max(160, Math.min(bodyH, availBody));
        bodyY = TOP + Math.max(0, (availBody - bodyH) / 2);
        mergedW = midW + GAP + rightW;
        chromeW = innerW;
    }

    /**
     * Draws one frame in a fixed order: background, screen dim, framebuffer snapshot, layout, the
     * scaled panel and version label, inherited widgets, the AnimeHud overlay, and the language
     * button under the same transform. Last come the confirm dialog and colour picker, drawn
     * without the transform so they sit on top at full size.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        // Moves openAppearAnim toward 1 by min(1, 7·delta) of the remaining gap each frame. With
        // delta 0.05 it goes 0 → 0.35 → 0.5775; with delta ≥ 1/7 it jumps straight to 1.
        openAppearAnim += (1f - openAppearAnim) * Math.min(1f, delta * 7f);
        float t = openAppearAnim;

        // Dim alpha follows the animation, rising from 0 to 118 as t reaches 1.
        int dimA = Math.round(118f * t);
        context.method_25294(0, 0, field_22789, field_22790, ColorUtils.rgba(4, 4, 6, dimA));

        // The snapshot is copied before any panel is drawn, and layout() runs again every frame so
        // a size change takes effect at once.
        ClickGuiFramebufferSnapshot.copyMain(field_22787);
        layout();

        float cx = leftX + chromeW * 0.5f;
        float cy = bodyY + bodyH * 0.5f;
        // As t rises, the panel scale grows from 0.92 to 1 and the downward offset shrinks from 18
        // to 0. The calls with cx, cy and then −cx, −cy around the scale keep the panel centre
        // fixed while it scales.
        float scale = 0.92f + 0.08f * t;

        context.method_51448().method_22903();
        context.method_51448().method_46416(cx, cy, 0f);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_51448().method_46416(-cx, -cy, 0f);
        context.method_51448().method_46416(0f, (1f - t) * 18f, 0f);

        renderMainChrome(context, mouseX, mouseY);

        // Version text sits 14 px above the body, but never higher than y = 6.
        int verY = Math.max(6, bodyY - 14);
        Fonts.sfui.drawText(context, "v" + QuatavelModVersion.friendly(), leftX + 8, verY, ClickGui3Style.TEXT_MUTED, 7.5f);

        context.method_51448().method_22909();

        // Ванильные виджеты — поверх основного chrome.
        super.method_25394(context, mouseX, mouseY, delta);

        // AnimeHud рисуется поверх ClickGUI.
        AnimeHud anime = moduleManager.getModule(AnimeHud.class);
        if (anime != null) {
            anime.renderOverQuatavelClickGui(context, delta);
        }

        // The language button is drawn after AnimeHud with the same scale and offset as the panel.
        // It stays aligned with the panel corner while sitting above that overlay.
        context.method_51448().method_22903();
        context.method_51448().method_46416(cx, cy, 0f);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_51448().method_46416(-cx, -cy, 0f);
        context.method_51448().method_46416(0f, (1f - t) * 18f, 0f);
        renderLanguageButton(context);
        context.method_51448().method_22909();

        if (confirmKind != ConfirmKind.NONE) {
            renderConfirm(context, mouseX, mouseY);
        }
        // Палитра цвета — поверх всего GUI.
        if (ColorPickerPopup.isOpen()) {
            ColorPickerPopup.render(context, mouseX, mouseY, field_22789, field_22790, ClickGui3Style::tint);
        }
    }

    /**
     * Draws the panel body and sidebar, then one of three content modes: the Font tab when
     * fontModule exists, the Config tab, or the module list with its settings column. The first
     * two return early, so the search box and settings column appear only in the third.
     */
    private void renderMainChrome(class_332 context, int mouseX, int mouseY) {
        drawGlassPanel(context, leftX, bodyY, chromeW, bodyH, ClickGui3Style.PANEL, 16f);

        Vector4f sideRadii = new Vector4f(15f, 5f, 5f, 15f);
        MirageGlass.drawClickGuiGlassOrBlur(context, leftX + 1, bodyY + 1, LEFT_W - 2f, bodyH - 2, sideRadii,
                ClickGui3Style.SIDEBAR_GLASS, 22f);
        int divX = leftX + LEFT_W;
        context.method_25294(divX, bodyY + 12, divX + 1, bodyY + bodyH - 12, ColorUtils.rgba(255, 255, 255, 10));

        // Заголовок QUATAVEL
        float brandFs = 6.5f;
        float aw = Fonts.sfui.getWidth("QUATAVEL", brandFs);
        // The brand text is centred in the sidebar from its measured width at size 6.5.
        Fonts.sfui.drawText(context, "QUATAVEL", leftX + (LEFT_W - aw) * 0.5f, bodyY + 10, 0xFFFFFFFF, brandFs);

        int cy = sidebarNavFirstRowY();
        int catBtnH = 23;
        int rowInset = 12;
        int rowW = LEFT_W - rowInset * 2;
        for (NavItem item : NavItem.order()) {
            boolean sel = item == nav;
            boolean hov = isHov(mouseX, mouseY, leftX + rowInset, cy, rowW, catBtnH);
            // The selected tab uses the tinted accent at alpha 48; other tabs use the hover colour
            // or a faint white fill.
            int bg = sel
                    ? tint(ClickGuiPalette.accentRgba(48))
                    : (hov ? ClickGui3Style.BTN_HOVER : ColorUtils.rgba(255, 255, 255, 8));
            DisplayUtils.drawRoundedRect(context, leftX + rowInset, cy, rowW, catBtnH, 9f, bg);
            float iconFs = 11f;
            float iw = navIconVisualWidth(item, iconFs);
            // The icon is centred horizontally from navIconVisualWidth, which falls back to the
            // font size when a glyph is missing.
            float ix = leftX + rowInset + (rowW - iw) * 0.5f;
            drawNavIcon(context, item, ix, cy + 3.5f);
            // Tab pitch is MODULE_ROW + 1 = 26 while buttons are 23 tall, leaving a 3 px gap;
            // handleMainClick steps by the same amount.
            cy += MODULE_ROW + 1;
        }

        // Content band below the header. With bodyY 57 and bodyH 410 it runs from y 81 for 378 px.
        int innerTop = bodyY + HEADER + 6;
        int innerH = bodyH - HEADER - 14;

        if (nav == NavItem.FONT && fontModule != null) {
            Fonts.sfui.drawText(context, ClickGuiI18n.fontTab(), midX + 14, bodyY + 12, 0xFFFFFFFF, 7.5f);
            int fh = fontBlockHeight();
            // Scroll is clamped against the font block height. For example, 6 modes give 8 + 132 +
            // 40 = 180 px, which fits in 378, so mergedScroll is forced to 0.
            mergedScroll = clampScroll(mergedScroll, fh, innerH);
            context.method_44379(midX + GAP, innerTop, midX + mergedW - GAP, innerTop + innerH);
            drawFontBlock(context, midX + 12, innerTop + 6 - Math.round(mergedScroll), mergedW - 24, mouseX, mouseY);
            context.method_44380();
            return;
        }
        if (nav == NavItem.CONFIG) {
            Fonts.sfui.drawText(context, ClickGuiI18n.configTab(), midX + 14, bodyY + 12, 0xFFFFFFFF, 7.5f);
            configContentH = computeConfigListHeight();
            // The tab scroll is clamped against the whole config block (names × 22 + 80), with
            // innerH − 70 as the visible height. With 20 configs and innerH 378, that gives 520 px
            // of content and a maximum offset of 520 − 308 = 212.
            mergedScroll = clampScroll(mergedScroll, configContentH, innerH - 70);
            context.method_44379(midX + GAP, innerTop, midX + mergedW - GAP, innerTop + innerH);
            drawConfigBlock(context, midX + 12, innerTop + 6 - Math.round(mergedScroll), mergedW - 24, innerH - 8, mouseX, mouseY);
            context.method_44380();
            return;
        }

        Category midCat = categoryForModuleListNav(nav);
        Fonts.sfui.drawText(context, ClickGuiI18n.categorySection(midCat), midX + 14, bodyY + 11, ClickGui3Style.SECTION, 6.5f);
        Fonts.sfui.drawText(context, ClickGuiI18n.settingsHeader(), rightX + 14, bodyY + 11, ClickGui3Style.SECTION, 6.5f);

        int searchH = 20;
        // The search box is pinned 8 px above the body bottom, and the module list ends 6 px above
        // the box. handleMainClick and the scroll handler recompute the same numbers.
        int searchY = bodyY + bodyH - searchH - 8;
        DisplayUtils.drawRoundedRect(context, midX + 10, searchY, midW - 20, searchH, 6f,
                moduleSearchFocus ? tint(ClickGuiPalette.accentRgba(28)) : ClickGui3Style.BTN);
        Fonts.sfui.drawText(context, moduleSearch.isEmpty() ? ClickGuiI18n.searchPlaceholder() : moduleSearch,
                midX + 16, searchY + 6, moduleSearch.isEmpty() ? ClickGui3Style.TEXT_PLACEHOLDER : 0xFFFFFFFF,
                7.5f);

        int listTop = mainModuleListTop();
        int listBot = searchY - 6;
        int listH = Math.max(40, listBot - listTop);
        List<Module> mods = getMods(midCat);
        // Content height is rows × 25 + 8. Ten modules give 258 px, so in a list 258 px or taller
        // the scroll clamps to 0.
        int contentH = mods.size() * MODULE_ROW + 8;
        midScroll = clampScroll(midScroll, contentH, listH);
        context.method_44379(midX + GAP, listTop, midX + midW - GAP, listTop + listH);
        // Rows start 4 px below the list top minus the rounded scroll, the same origin
        // handleMainClick uses for its hit tests.
        int y = listTop + 4 - Math.round(midScroll);
        for (Module m : mods) {
            boolean pick = m == selectedModule;
            boolean hov = isHov(mouseX, mouseY, midX + 10, y, midW - 20, MODULE_H);
            int rowBg = pick
                    ? tint(ClickGuiPalette.accentRgba(36))
                    : (hov ? ClickGui3Style.ROW_HOVER : ClickGui3Style.ROW);
            DisplayUtils.drawRoundedRect(context, midX + 10, y, midW - 20, MODULE_H, 6f, rowBg);
            Fonts.sfui.drawText(context, m.getName(), midX + 14, y + 6, 0xFFFFFFFF, 7.5f);
            // Switch geometry must match the toggle hit test in handleMainClick: a 24×13 switch,
            // 14 px from the row's right edge.
            int tw = 24, th = 13, tx = midX + midW - 14 - tw, ty = y + 4;
            DisplayUtils.drawRoundedRect(context, tx, ty, tw, th, 5f,
                    m.isEnabled() ? tint(ClickGuiPalette.accentRgba(180)) : ColorUtils.rgba(255, 255, 255, 16));
            // The knob sits at tx + 11 when enabled and at tx + 2 when not. A 9 px knob in the 24
            // px track leaves 4 px or 13 px to its right.
            DisplayUtils.drawRoundedRect(context, m.isEnabled() ? (tx + 11) : (tx + 2), ty + 2, 9f, 9f, 4f, 0xFFFFFFFF);
            y += MODULE_ROW;
        }
        context.method_44380();

        // The settings column uses the same content band as the module list. With nothing
        // selected, ClickGuiSettingsPlaceholder gets the first chance to fill it, and the prompt
        // text is drawn only when it returns false.
        int rTop = bodyY + HEADER + 6;
        int rH = bodyH - HEADER - 14;
        if (selectedModule == null) {
            if (!ClickGuiSettingsPlaceholder.drawInBox(context, rightX + 8, rTop, rightW - 16, rH)) {
                Fonts.sfui.drawText(context, ClickGuiI18n.pickModule(), rightX + 16, rTop + 20, ClickGui3Style.TEXT_MUTED, 8f);
            }
            return;
        }
        // Scroll is clamped against computeSettingsHeight, which must add up the same per-setting
        // heights that drawSettings steps through.
        int setH = computeSettingsHeight(selectedModule, rightW - 24);
        rightScroll = clampScroll(rightScroll, setH, rH);
        context.method_44379(rightX + GAP, rTop, rightX + rightW - GAP, rTop + rH);
        drawSettings(context, selectedModule, rightX + 12, rTop + 4 - Math.round(rightScroll), rightW - 24, mouseX, mouseY);
        context.method_44380();
    }

    /** Высота как у колонки «настройки», по верху контентной зоны. */
    private int mainModuleListTop() {
        return bodyY + HEADER + 6;
    }

    /**
     * The Font tab shows a plain "A" from Fonts.sfui, nudged down 0.5 px. The other tabs draw one
     * glyph through drawMsdfIconChar, which draws nothing when the glyph is unsupported.
     */
    private void drawNavIcon(class_332 context, NavItem item, float x, float y) {
        switch (item) {
            case RENDER -> drawMsdfIconChar(context, IconMsdfFonts.icons(), ICON_CAT_RENDER, x, y, 11f);
            case CUSTOM_PLAYER -> drawMsdfIconChar(context, IconMsdfFonts.hudIcons(), ICON_CAT_CUSTOM_PLAYER, x, y, 11f);
            case PLAYER -> drawMsdfIconChar(context, IconMsdfFonts.icons(), ICON_CAT_PLAYER, x, y, 11f);
            case FONT -> Fonts.sfui.drawText(context, "A", x, y + 0.5f, 0xFFFFFFFF, 11f);
            case CONFIG -> drawMsdfIconChar(context, IconMsdfFonts.icons(), ICON_TAB_CONFIG, x, y, 11f);
        }
    }

    /**
     * Must use the same font and glyph per tab as drawNavIcon, or the icon centring in
     * renderMainChrome is off.
     */
    private static float navIconVisualWidth(NavItem item, float fs) {
        return switch (item) {
            case RENDER -> msdfCharWidth(IconMsdfFonts.icons(), ICON_CAT_RENDER, fs);
            case CUSTOM_PLAYER -> msdfCharWidth(IconMsdfFonts.hudIcons(), ICON_CAT_CUSTOM_PLAYER, fs);
            case PLAYER -> msdfCharWidth(IconMsdfFonts.icons(), ICON_CAT_PLAYER, fs);
            case FONT -> Fonts.sfui.getWidth("A", fs);
            case CONFIG -> msdfCharWidth(IconMsdfFonts.icons(), ICON_TAB_CONFIG, fs);
        };
    }

    /** Категория списка модулей (Render / Custom player / Player). */
    private static Category categoryForModuleListNav(NavItem nav) {
        // FONT and CONFIG map to RENDER. The render and click code reach that branch only for the
        // Font tab when fontModule is null, and then the Render list is shown under that tab.
        return switch (nav) {
            case RENDER -> Category.RENDER;
            case CUSTOM_PLAYER -> Category.CUSTOM_PLAYER;
            case PLAYER -> Category.PLAYER;
            default -> Category.RENDER;
        };
    }

    /**
     * Returns size itself when the font is missing or lacks the glyph, so centring assumes a box
     * as wide as the font size.
     */
    private static float msdfCharWidth(MsdfFont font, String ch, float size) {
        if (font == null || ch == null || ch.isEmpty() || !font.supports(ch)) {
            return size;
        }
        return font.getWidth(ch, size);
    }

    /** Рисует MSDF-иконку, слегка осветлённую через цвет шейдера. */
    private static void drawMsdfIconChar(class_332 context, MsdfFont font, String ch, float x, float y, float size) {
        if (font == null || ch.isEmpty() || !font.supports(ch)) {
            return;
        }
        // The shader colour is raised to 1.06 for this draw and restored to 1 in finally, so a
        // failing draw does not leave later rendering brightened.
        RenderSystem.setShaderColor(1.06f, 1.06f, 1.06f, 1f);
        try {
            MsdfTextRenderer.draw(context, font, ch, x, y, 0xFFFFFFFF, size, 0.05f, 0.48f, 0f, 0, 0f);
        } finally {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1f);
        }
    }

    /**
     * Adds 8 px at the top, 22 px per mode, and 40 px for the size slider, which is 38 tall and
     * drawn 4 px below the last row. Without a font module it returns a fixed 40.
     */
    private int fontBlockHeight() {
        if (fontModule == null) return 40;
        return 8 + getFontModes().size() * 22 + 40;
    }

    private List<String> getFontModes() {
        if (fontModule == null) {
            return List.of();
        }
        return fontModule.getFontModeSetting().getModes();
    }

    /**
     * Highlights the mode that equals fontModule.getFontMode() ignoring case, then draws the
     * font-size slider 4 px below the last mode row. handleMainClick rebuilds the same Y positions
     * to hit the rows and the slider track.
     */
    private void drawFontBlock(class_332 context, int x, int y, int w, int mouseX, int mouseY) {
        if (fontModule == null) return;
        int dy = y;
        for (String opt : getFontModes()) {
            boolean sel = opt.equalsIgnoreCase(fontModule.getFontMode());
            boolean hov = isHov(mouseX, mouseY, x, dy, w, ROW_H);
            int bg = sel ? tint(ClickGuiPalette.accentRgba(52)) : (hov ? ClickGui3Style.ROW_HOVER : ClickGui3Style.ROW);
            DisplayUtils.drawRoundedRect(context, x, dy, w, ROW_H, 6f, bg);
            if (sel) {
                DisplayUtils.drawRoundedRect(context, x + 5, dy + 6, 4f, 6f, 2f, ClickGui3Style.accentSolid());
            }
            Fonts.sfui.drawText(context, opt, x + 14, dy + 5, 0xFFFFFFFF, 7.5f);
            dy += 22;
        }
        drawNumberSetting(context, x, dy + 4, w, fontModule.getFontSizeSetting());
    }

    /**
     * Counts 22 px per saved name plus 80 px for the name field, the save button and margins.
     */
    private int computeConfigListHeight() {
        return namedConfigs.size() * CONFIG_LIST_ROW_H + 80;
    }

    /**
     * Draws, top to bottom, the 20 px name field, the save-as button 8 px below it, and, 28 px
     * below the button, the saved configs. Each config row has update and delete buttons on its
     * right. handleConfigClicks uses the same offsets.
     */
    private void drawConfigBlock(class_332 context, int x, int y, int w, int maxScrollAreaH, int mouseX, int mouseY) {
        int nameH = 20;
        DisplayUtils.drawRoundedRect(context, x, y, w - 4, nameH, 7f,
                configNameFocus ? tint(ClickGuiPalette.accentRgba(28)) : ClickGui3Style.BTN);
        Fonts.sfui.drawText(context, configNameDraft.isEmpty() ? ClickGuiI18n.configNamePlaceholder() : configNameDraft,
                x + 6, y + 6, configNameDraft.isEmpty() ? ClickGui3Style.TEXT_PLACEHOLDER : 0xFFFFFFFF, 8f);

        int saveY = y + nameH + 8;
        // Save is enabled only when the draft survives sanitizeConfigBasename and
        // canCreateNewNamedConfig accepts the result. An empty Optional yields false.
        boolean canSave = ConfigManager.sanitizeConfigBasename(configNameDraft).map(ConfigManager::canCreateNewNamedConfig).orElse(false);
        int saveBg = canSave ? tint(ClickGuiPalette.accentRgba(52)) : ClickGui3Style.ROW;
        if (canSave && isHov(mouseX, mouseY, x, saveY, w - 4, 20)) {
            saveBg = tint(ClickGuiPalette.accentRgba(80));
        }
        DisplayUtils.drawRoundedRect(context, x, saveY, w - 4, 20, 7f, saveBg);
        Fonts.sfui.drawText(context, ClickGuiI18n.saveAs(), x + 8, saveY + 6, canSave ? 0xFFFFFFFF : ClickGui3Style.TEXT_MUTED, 8.5f);

        int listTop = saveY + 28;
        // The caller passes innerH − 8 as maxScrollAreaH. Subtracting the 56 px above the list (20
        // + 8 + 28) and a 10 px margin gives the list height.
        int listH = maxScrollAreaH - (listTop - y) - 10;

        configScroll = clampScroll(configScroll, configContentH, listH);
        int rowX = x;
        int drawY = listTop + 4 - Math.round(configScroll);
        for (String name : namedConfigs) {
            // Only rows that intersect the visible list are drawn, but drawY still advances for
            // every row so positions stay consistent. The list's bottom stays put while the tab
            // scrolls, so scrolling brings the lower rows into view.
            if (drawY + CONFIG_LIST_ROW_H > listTop && drawY < listTop + listH + Math.round(mergedScroll)) {
                int rowW = w - 12;
                int rowBgH = 20;
                int btnDelX = rowX + rowW - CONFIG_BTN_DEL_W;
                int btnUpdX = btnDelX - CONFIG_BTN_GAP - CONFIG_BTN_UPD_W;
                boolean hovRow = isHov(mouseX, mouseY, rowX, drawY, rowW, rowBgH);
                boolean hovUpd = isHov(mouseX, mouseY, btnUpdX, drawY, CONFIG_BTN_UPD_W, rowBgH);
                boolean hovDel = isHov(mouseX, mouseY, btnDelX, drawY, CONFIG_BTN_DEL_W, rowBgH);
                DisplayUtils.drawRoundedRect(context, rowX, drawY, rowW, rowBgH, 6f,
                        hovRow ? ClickGui3Style.ROW_HOVER : ClickGui3Style.ROW);
                DisplayUtils.drawRoundedRect(context, btnUpdX, drawY + 2, CONFIG_BTN_UPD_W, rowBgH - 4, 5f,
                        hovUpd ? tint(ClickGuiPalette.accentRgba(100)) : ClickGui3Style.BTN);
                DisplayUtils.drawRoundedRect(context, btnDelX, drawY + 2, CONFIG_BTN_DEL_W, rowBgH - 4, 5f,
                        hovDel ? ColorUtils.rgba(255, 90, 90, 70) : ClickGui3Style.BTN);
                // The name gets the row width minus both buttons, the gap and 24 px of padding. A
                // 534 px row leaves 534 − 22 − 30 − 4 − 24 = 454 px.
                String rowName = shortenName(name, rowW - CONFIG_BTN_DEL_W - CONFIG_BTN_UPD_W - CONFIG_BTN_GAP - 24f);
                Fonts.sfui.drawText(context, rowName, rowX + 6, drawY + 4, 0xFFFFFFFF, 8f);
                Fonts.sfui.drawText(context, ClickGuiI18n.configUpdate(), btnUpdX + 6, drawY + 5,
                        tint(ColorUtils.blendColorsInt(0xFFFFFFFF, ClickGuiPalette.accentOpaqueArgb(), 0.28f)), 7f);
                Fonts.sfui.drawText(context, ClickGuiI18n.configDelete(), btnDelX + 4, drawY + 5, hovDel ? 0xFFFFB0B0 : ColorUtils.rgba(255, 160, 160, 255), 7f);
            }
            drawY += CONFIG_LIST_ROW_H;
        }
    }

    /**
     * Drops one trailing character at a time while the text plus an ellipsis is wider than maxPx
     * at size 8, stopping at one character. The ellipsis is appended only if something was
     * dropped, and null gives an empty string.
     */
    private static String shortenName(String name, float maxPx) {
        if (name == null) return "";
        String s = name;
        while (s.length() > 1 && Fonts.sfui.getWidth(s + "\u2026", 8f) > maxPx) {
            s = s.substring(0, s.length() - 1);
        }
        if (!s.equals(name)) {
            s = s + "\u2026";
        }
        return s;
    }

    /**
     * Calls MirageGlass.drawClickGuiGlassOrBlur with the same radius on all four corners and a
     * fixed last argument of 26.
     */
    private static void drawGlassPanel(class_332 context, int x, int y, int w, int h, int fillArgb, float outerR) {
        Vector4f r = new Vector4f(outerR, outerR, outerR, outerR);
        MirageGlass.drawClickGuiGlassOrBlur(context, x, y, w, h, r, fillArgb, 26f);
    }

    /**
     * Centres a fixed 252×124 dialog with the confirm button left of Cancel, both 96×28 and 18 px
     * above the dialog bottom. On a 960×540 screen: dx = 354, dy = 208, btnY = 286, noX = 494,
     * yesX = 388.
     */
    private void renderConfirm(class_332 context, int mouseX, int mouseY) {
        int dx = (field_22789 - CONFIG_CONFIRM_W) / 2;
        int dy = (field_22790 - CONFIG_CONFIRM_H) / 2;
        drawGlassPanel(context, dx, dy, CONFIG_CONFIRM_W, CONFIG_CONFIRM_H, ColorUtils.rgba(14, 14, 16, 232), 12f);
        DisplayUtils.drawRoundedRect(context, dx + 10, dy + 10, 4f, 12f, 2f, ClickGui3Style.accentSolid());
        String title = confirmKind == ConfirmKind.DELETE ? ClickGuiI18n.confirmDeleteTitle() : ClickGuiI18n.confirmUpdateTitle();
        Fonts.sfui.drawText(context, title, dx + 22, dy + 12, 0xFFFFFFFF, 10f);
        String shortName = shortenConfirm(confirmName);
        String line = confirmKind == ConfirmKind.DELETE
                ? ClickGuiI18n.confirmDeleteLine(shortName)
                : ClickGuiI18n.confirmUpdateLine(shortName);
        Fonts.sfui.drawText(context, line, dx + 16, dy + 34, ClickGui3Style.TEXT_MUTED, 7.5f);

        int btnY = dy + CONFIG_CONFIRM_H - CONFIG_CONFIRM_BTN_H - 18;
        int gap = 10;
        int noX = dx + CONFIG_CONFIRM_W - CONFIG_CONFIRM_BTN_W - 16;
        int yesX = noX - gap - CONFIG_CONFIRM_BTN_W;
        boolean hovYes = isHov(mouseX, mouseY, yesX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H);
        boolean hovNo = isHov(mouseX, mouseY, noX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H);
        DisplayUtils.drawRoundedRect(context, yesX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H, 8f,
                hovYes ? tint(ClickGuiPalette.accentRgba(100)) : tint(ClickGuiPalette.accentRgba(55)));
        DisplayUtils.drawRoundedRect(context, noX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H, 8f,
                hovNo ? ColorUtils.rgba(255, 255, 255, 28) : ColorUtils.rgba(255, 255, 255, 12));
        String yesLabel = confirmKind == ConfirmKind.DELETE ? ClickGuiI18n.confirmDeleteAction() : ClickGuiI18n.confirmUpdateAction();
        String noLabel = ClickGuiI18n.cancel();
        // Both labels are centred in their buttons from their measured width at size 8.5.
        Fonts.sfui.drawText(context, yesLabel, yesX + (CONFIG_CONFIRM_BTN_W - Fonts.sfui.getWidth(yesLabel, 8.5f)) / 2f, btnY + 9, 0xFFFFFFFF, 8.5f);
        Fonts.sfui.drawText(context, noLabel, noX + (CONFIG_CONFIRM_BTN_W - Fonts.sfui.getWidth(noLabel, 8.5f)) / 2f, btnY + 9, 0xFFE8E8EE, 8.5f);
    }

    /**
     * Names of up to 36 characters pass unchanged. Longer ones keep 33 characters plus "...",
     * which makes 36 in total. Null or empty shows "?".
     */
    private static String shortenConfirm(String name) {
        if (name == null || name.isEmpty()) return "?";
        return name.length() <= 36 ? name : name.substring(0, 33) + "...";
    }

    /**
     * FontModule instances are left out of every category list, since the font is edited through
     * the Font tab. The query is trimmed and lower-cased with Locale.ROOT, and a module matches
     * when its lower-cased name contains the query anywhere. An empty query returns the filtered
     * list as it is.
     */
    private List<Module> getMods(Category cat) {
        List<Module> list = moduleManager.getModulesByCategory(cat).stream()
                .filter(mod -> !(mod instanceof FontModule))
                .toList();
        String q = moduleSearch.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return list;
        }
        List<Module> out = new ArrayList<>();
        for (Module m : list) {
            if (m.getName().toLowerCase(Locale.ROOT).contains(q)) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * Sums settingsRowHeight over the visible settings, plus 8 px above and below. Hidden settings
     * add nothing, as drawSettings skips them too.
     */
    private int computeSettingsHeight(Module module, int columnWidth) {
        int h = 8;
        for (Setting<?> s : module.getSettings()) {
            if (!s.isVisibleInClickGui()) {
                continue;
            }
            h += settingsRowHeight(module, s, columnWidth);
        }
        return h + 8;
    }

    /**
     * Per-type heights here mirror the Y steps in drawSettings and handleSettingsClicks: 42 for
     * numbers, 34 for booleans and plain modes, and the helper-computed heights for colour, GPS
     * and friend-list settings.
     */
    private static int settingsRowHeight(Module module, Setting<?> s, int columnWidth) {
        if (s instanceof ColorSetting c) {
            return c.clickGuiHeight();
        }
        if (s instanceof NumberSetting) {
            return 42;
        }
        if (s instanceof GpsMarkersSetting) {
            return GpsMarkersClickGui.computeHeight();
        }
        if (s instanceof FriendListSetting) {
            return FriendListClickGui.computeHeight();
        }
        // Only a ModeSetting named exactly "Texture" on a TargetMarker gets chips. Every other
        // mode setting uses the single-row cycle control.
        if (s instanceof ModeSetting m
                && (module instanceof TargetMarker && "Texture".equals(m.getName()))) {
            return targetMarkerTextureChipsHeight(m, columnWidth);
        }
        return 34;
    }

    /**
     * Screen rectangle and mode name of one chip. layoutTargetMarkerTextureChips produces it, and
     * drawing, hit tests and height all use it.
     */
    @Environment(EnvType.CLIENT)
    private record TextureModeChip(int x, int y, int w, int h, String mode) {
    }

    /**
     * Lays chips left to right from bx + 10, starting 22 px below topY to leave room for the
     * label. A chip moves to a new row 22 px lower when it would pass the inner width, but the
     * first chip in a row never moves. Example: inner 180 with chips 60, 70 and 60 wide; the third
     * would end at 198 past the row start, beyond 180, so it wraps.
     */
    private static List<TextureModeChip> layoutTargetMarkerTextureChips(int bx, int topY, int bw, ModeSetting m) {
        List<TextureModeChip> rects = new ArrayList<>();
        float fs = 7.5f;
        int gap = 4;
        int chipH = 18;
        int inner = Math.max(80, bw - 20);
        int rowStart = bx + 10;
        int cx = rowStart;
        int cy = topY + 22;
        for (String opt : m.getModes()) {
            int chipW = Math.round(Fonts.sfui.getWidth(opt, fs)) + 14;
            if (cx > rowStart && (cx + chipW > rowStart + inner)) {
                cy += chipH + gap;
                cx = rowStart;
            }
            rects.add(new TextureModeChip(cx, cy, chipW, chipH, opt));
            cx += chipW + gap;
        }
        return rects;
    }

    /**
     * Height is the bottom of the last chip plus 4, computed at origin 0. One row gives 22 + 18 +
     * 4 = 44 and two rows give 66; with no modes it is a fixed 26.
     */
    private static int targetMarkerTextureChipsHeight(ModeSetting m, int bw) {
        List<String> modes = m.getModes();
        if (modes.isEmpty()) {
            return 26;
        }
        TextureModeChip last = layoutTargetMarkerTextureChips(0, 0, bw, m).getLast();
        return last.y + last.h + 4;
    }

    private void drawTargetMarkerTextureChips(class_332 context, int x, int y, int w, ModeSetting m, int mouseX, int mouseY) {
        Fonts.sfui.drawText(context, m.getName(), x + 10, y + 4, 0xFFFFFFFF, 9f);
        String cur = m.get();
        for (TextureModeChip r : layoutTargetMarkerTextureChips(x, y, w, m)) {
            boolean hov = isHov(mouseX, mouseY, r.x, r.y, r.w, r.h);
            boolean sel = r.mode.equals(cur);
            int bg = sel ? tint(ClickGuiPalette.accentRgba(56)) : (hov ? ClickGui3Style.ROW_HOVER : ClickGui3Style.ROW);
            DisplayUtils.drawRoundedRect(context, r.x, r.y, r.w, r.h, 6f, bg);
            int col = sel ? 0xFFFFFFFF : ClickGui3Style.TEXT_MUTED;
            Fonts.sfui.drawText(context, r.mode, r.x + 7, r.y + 5, col, 7.5f);
        }
    }

    /**
     * Draws visible settings top to bottom, advancing y by each type's height; the GPS and
     * friend-list helpers return their own next y. handleSettingsClicks walks the same sequence to
     * find which row was hit.
     */
    private void drawSettings(class_332 context, Module module, int x, int y, int width, int mouseX, int mouseY) {
        for (Setting<?> s : module.getSettings()) {
            if (!s.isVisibleInClickGui()) {
                continue;
            }
            if (s instanceof GpsMarkersSetting) {
                y = GpsMarkersClickGui.draw(context, x, y, width, 28, 9f, 8f);
                continue;
            }
            if (s instanceof FriendListSetting) {
                y = FriendListClickGui.draw(context, x, y, width, 28, 9f, 8f);
                continue;
            }
            if (s instanceof BooleanSetting b) {
                drawBool(context, x, y, width, b);
                y += 34;
            } else if (s instanceof NumberSetting n) {
                drawNumberSetting(context, x, y, width, n);
                y += 42;
            } else if (s instanceof ModeSetting m) {
                if (module instanceof TargetMarker && "Texture".equals(m.getName())) {
                    drawTargetMarkerTextureChips(context, x, y, width, m, mouseX, mouseY);
                    y += targetMarkerTextureChipsHeight(m, width);
                } else {
                    drawMode(context, x, y, width, m);
                    y += 34;
                }
            } else if (s instanceof ColorSetting c) {
                ColorSettingClickGuiHelper.drawTall(context, x, y, width, c, ClickGui3Style::tint);
                y += c.clickGuiHeight();
            }
        }
    }

    /**
     * Draws a 30 px row with a 30×14 switch placed 10 px from the right. The 13 px knob moves from
     * tx + 2 to tx + 15 when the setting is enabled.
     */
    private void drawBool(class_332 context, int x, int y, int w, BooleanSetting s) {
        DisplayUtils.drawRoundedRect(context, x, y, w, 30, 10f, ClickGui3Style.ROW);
        Fonts.sfui.drawText(context, s.getName(), x + 10, y + 10, 0xFFFFFFFF, 9f);
        int tw = 30, th = 14, tx = x + w - 10 - tw, ty = y + 8;
        DisplayUtils.drawRoundedRect(context, tx, ty, tw, th, 7f,
                s.isEnabled() ? tint(ClickGuiPalette.accentRgba(180)) : ColorUtils.rgba(255, 255, 255, 16));
        DisplayUtils.drawRoundedRect(context, s.isEnabled() ? (tx + 15) : (tx + 2), ty + 2, 13f, 10f, 5f, 0xFFFFFFFF);
    }

    /**
     * Shows the label on the left and the value on the right, formatted to two decimals in the
     * default locale. Below them a 6 px track at y + 23 is filled by the value's fraction of
     * min..max: min 0, max 10 and value 2.5 on a 200 px track fill 50 px. The fill never drops
     * below 6 px.
     */
    private void drawNumberSetting(class_332 context, int x, int y, int w, NumberSetting s) {
        DisplayUtils.drawRoundedRect(context, x, y, w, 38, 10f, ClickGui3Style.ROW);
        String val = String.format("%.2f", s.get());
        Fonts.sfui.drawText(context, s.getName(), x + 10, y + 8, 0xFFFFFFFF, 9f);
        Fonts.sfui.drawText(context, val, x + w - 10 - Math.round(Fonts.sfui.getWidth(val, 8f)), y + 9,
                ClickGui3Style.TEXT_MUTED, 8f);
        int sx = x + 10, sy = y + 23, sw = w - 20, th = 6;
        double pct = (s.get().doubleValue() - s.getMin()) / (s.getMax() - s.getMin());
        DisplayUtils.drawRoundedRect(context, sx, sy, sw, th, 3f, ColorUtils.rgba(255, 255, 255, 14));
        DisplayUtils.drawRoundedRect(context, sx, sy, Math.max(6, (int) (sw * pct)), th, 3f, ClickGui3Style.accentSolid());
    }

    /**
     * Shows the current mode in a tinted pill right-aligned 10 px from the edge. The whole 30 px
     * row is the click target that cycles the mode.
     */
    private void drawMode(class_332 context, int x, int y, int w, ModeSetting s) {
        DisplayUtils.drawRoundedRect(context, x, y, w, 30, 10f, ClickGui3Style.ROW);
        Fonts.sfui.drawText(context, s.getName(), x + 10, y + 10, 0xFFFFFFFF, 9f);
        String v = s.get();
        int vw = Math.round(Fonts.sfui.getWidth(v, 8.5f));
        DisplayUtils.drawRoundedRect(context, x + w - vw - 20, y + 7, vw + 10, 16, 7f, tint(ClickGuiPalette.accentRgba(50)));
        Fonts.sfui.drawText(context, v, x + w - vw - 15, y + 11, 0xFFFFFFFF, 8.5f);
    }

    /**
     * Keeps scroll within 0..content − visible. Content 300 and visible 200 allow up to 100, so
     * 150 becomes 100 and −5 becomes 0. When content fits, the result is always 0.
     */
    private static float clampScroll(float scroll, int content, int visible) {
        float max = Math.max(0, content - visible);
        if (scroll < 0) {
            return 0;
        }
        return Math.min(scroll, max);
    }

    /**
     * Inclusive on all four edges, so a point exactly on x + w or y + h still counts, and
     * rectangles that share an edge both match there.
     */
    private static boolean isHov(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /** RU/EN у левого нижнего угла панели (не в углу экрана). */
    private int langButtonX() {
        return leftX + 8;
    }

    /**
     * Together with langButtonX this puts the button inside the bottom of the sidebar.
     * handleMainClick tests it before the tabs, so the button wins if the two overlap.
     */
    private int langButtonY() {
        return bodyY + bodyH - LANG_BTN_SIZE - 8;
    }

    /**
     * Shows the RU or EN texture for the current ClientLanguage code, and any code other than RU
     * picks EN. If the client instance is null, the resource lookup comes back empty, or drawing
     * throws, a text label centred in the 26 px square is drawn instead.
     */
    private void renderLanguageButton(class_332 context) {
        int x = langButtonX();
        int y = langButtonY();
        class_2960 tex = ClientLanguage.get() == ClientLanguage.Code.RU ? TEXTURE_LANG_RU : TEXTURE_LANG_EN;
        class_310 mc = class_310.method_1551();
        boolean drawn = false;
        if (mc != null && !mc.method_1478().method_14486(tex).isEmpty()) {
            try {
                context.method_25293(
                        class_1921::method_62277,
                        tex,
                        x, y,
                        0f, 0f,
                        LANG_BTN_SIZE, LANG_BTN_SIZE,
                        LANG_TEX, LANG_TEX,
                        LANG_TEX, LANG_TEX,
                        0xFFFFFFFF);
                drawn = true;
            } catch (Exception ignored) {
                drawn = false;
            }
        }
        if (!drawn) {
            String label = ClientLanguage.get() == ClientLanguage.Code.RU ? "RU" : "EN";
            float fw = Fonts.sfui.getWidth(label, 8f);
            Fonts.sfui.drawText(context, label, x + (LANG_BTN_SIZE - fw) * 0.5f, y + 9f, 0xFFFFFFFF, 8f);
        }
    }

    /**
     * Only mouse button 0 counts, and the hit area is the full LANG_BTN_SIZE square.
     */
    private boolean tryClickLanguageButton(double mx, double my, int button) {
        if (button != 0) {
            return false;
        }
        return isHov(mx, my, langButtonX(), langButtonY(), LANG_BTN_SIZE, LANG_BTN_SIZE);
    }

    /**
     * layout() runs first so hit tests use current geometry even after a resize. A pending
     * confirmation then takes every click, an open colour picker gets the next chance, and only
     * unclaimed clicks reach the main panel.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        layout();
        if (confirmKind != ConfirmKind.NONE) {
            return handleConfirmClick(mouseX, mouseY, button);
        }
        if (ColorPickerPopup.isOpen() && ColorPickerPopup.handleMouseClick(mouseX, mouseY, button, field_22789, field_22790)) {
            return true;
        }
        return handleMainClick(mouseX, mouseY, button);
    }

    /**
     * Modal: returns true for every click, including other buttons and clicks that miss both
     * buttons, which leave the dialog open. Confirm runs deleteNamed or updateNamed on
     * confirmName, reloads namedConfigs and closes the dialog; Cancel only closes it. Button
     * positions use the same formulas as renderConfirm.
     */
    private boolean handleConfirmClick(double mx, double my, int button) {
        if (button != 0) {
            return true;
        }
        int dx = (field_22789 - CONFIG_CONFIRM_W) / 2;
        int dy = (field_22790 - CONFIG_CONFIRM_H) / 2;
        int btnY = dy + CONFIG_CONFIRM_H - CONFIG_CONFIRM_BTN_H - 18;
        int gap = 10;
        int noX = dx + CONFIG_CONFIRM_W - CONFIG_CONFIRM_BTN_W - 16;
        int yesX = noX - gap - CONFIG_CONFIRM_BTN_W;
        if (isHov(mx, my, yesX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H)) {
            if (confirmKind == ConfirmKind.DELETE) {
                ConfigManager.deleteNamed(confirmName);
            } else {
                ConfigManager.updateNamed(confirmName);
            }
            namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
            confirmKind = ConfirmKind.NONE;
            confirmName = "";
            return true;
        }
        if (isHov(mx, my, noX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H)) {
            confirmKind = ConfirmKind.NONE;
            confirmName = "";
            return true;
        }
        return true;
    }

    /**
     * Tests areas in priority order: the language button, the sidebar tabs, then the current tab's
     * content (font rows and slider, config controls, or search box, module rows and settings
     * column). Anything not handled goes to the superclass.
     */
    private boolean handleMainClick(double mx, double my, int button) {
        if (tryClickLanguageButton(mx, my, button)) {
            ClientLanguage.toggle();
            return true;
        }

        int innerTop = bodyY + HEADER + 6;
        int innerH = bodyH - HEADER - 14;
        int catBtnH = 23;
        int rowInset = 12;
        int rowW = LEFT_W - rowInset * 2;
        int cy = sidebarNavFirstRowY();
        for (NavItem item : NavItem.order()) {
            // Switching to a module-list tab clears the selection and resets all three list
            // scrolls; switching to Font or Config clears only the selection and mergedScroll.
            // Both text fields lose focus either way, and clicking the current tab applies the
            // same resets.
            if (button == 0 && isHov(mx, my, leftX + rowInset, cy, rowW, catBtnH)) {
                nav = item;
                mergedScroll = 0;
                if (nav == NavItem.RENDER || nav == NavItem.CUSTOM_PLAYER || nav == NavItem.PLAYER) {
                    selectedModule = null;
                    midScroll = 0;
                    rightScroll = 0;
                } else {
                    selectedModule = null;
                }
                moduleSearchFocus = false;
                configNameFocus = false;
                return true;
            }
            cy += MODULE_ROW + 1;
        }

        if (nav == NavItem.FONT && fontModule != null) {
            int x = midX + 12;
            int y0 = innerTop + 6 - Math.round(mergedScroll);
            int w = mergedW - 24;
            int dy = y0;
            for (String opt : getFontModes()) {
                if (button == 0 && isHov(mx, my, x, dy, w, ROW_H)) {
                    fontModule.setFontMode(opt);
                    ConfigManager.save();
                    return true;
                }
                dy += 22;
            }
            // The slider track is 10 px in from the block and 27 px below the last mode row (a 4
            // px gap plus the 23 px offset in drawNumberSetting). Pressing it starts a drag that
            // method_25403 continues.
            int sx = x + 10, sy = dy + 4 + 23, sw = w - 20;
            if (button == 0 && isHov(mx, my, sx, sy, sw, 6)) {
                draggingNumber = fontModule.getFontSizeSetting();
                dragSliderX = sx;
                dragSliderW = sw;
                updateNum(fontModule.getFontSizeSetting(), mx, sx, sw);
                ConfigManager.save();
                return true;
            }
            return super.method_25402(mx, my, button);
        }

        if (nav == NavItem.CONFIG) {
            if (handleConfigClicks(mx, my, button, innerTop, innerH)) {
                return true;
            }
            return super.method_25402(mx, my, button);
        }

        int searchH = 20;
        int searchY = bodyY + bodyH - searchH - 8;
        if (button == 0 && isHov(mx, my, midX + 10, searchY, midW - 20, searchH)) {
            moduleSearchFocus = true;
            configNameFocus = false;
            return true;
        }
        // Any click that misses the search box drops its focus, whether or not something else then
        // handles the click.
        moduleSearchFocus = false;

        Category cat = categoryForModuleListNav(nav);
        int listTop = mainModuleListTop();
        int listBot = searchY - 6;
        int listH = Math.max(40, listBot - listTop);
        List<Module> mods = getMods(cat);
        int y = listTop + 4 - Math.round(midScroll);
        for (Module m : mods) {
            // The toggle switch is tested before the row, so clicking it toggles the module
            // without selecting it.
            // Rows scrolled out of the scissored list can't be hit.
            if (isHov(mx, my, midX + 10, y, midW - 20, MODULE_H) && my >= listTop && my <= listTop + listH) {
                int tw = 24, th = 13, tx = midX + midW - 14 - tw, ty = y + 4;
                if (button == 0 && isHov(mx, my, tx, ty, tw, th)) {
                    m.toggle();
                    ConfigManager.save();
                    return true;
                }
                if (button == 0) {
                    selectedModule = m;
                    rightScroll = 0;
                    return true;
                }
            }
            y += MODULE_ROW;
        }
        // Clicks inside the settings column go to handleSettingsClicks with the same origin
        // drawSettings used (rTop + 4 minus the rounded scroll). Its result is returned even when
        // false, so the superclass never sees those clicks.
        if (selectedModule != null) {
            int rTop = bodyY + HEADER + 6;
            int rH = bodyH - HEADER - 14;
            if (isHov(mx, my, rightX + 8, rTop, rightW - 8, rH)) {
                return handleSettingsClicks(selectedModule, rightX + 12, rTop + 4 - Math.round(rightScroll), rightW - 24, mx, my, button);
            }
        }
        return super.method_25402(mx, my, button);
    }

    /**
     * Returns true when it used the click; false lets the caller pass the click to the superclass.
     */
    private boolean handleConfigClicks(double mx, double my, int button, int innerTop, int innerH) {
        int x = midX + 12;
        int y = innerTop + 6 - Math.round(mergedScroll);
        int w = mergedW - 24;
        int nameH = 20;
        if (button == 0 && isHov(mx, my, x, y, w - 4, nameH)) {
            configNameFocus = true;
            moduleSearchFocus = false;
            return true;
        }
        // Any click that misses the name field removes its focus.
        configNameFocus = false;

        int saveY = y + nameH + 8;
        if (button == 0 && isHov(mx, my, x, saveY, w - 4, 20)) {
            // The button always consumes the click. The config is written only if the sanitized
            // name exists, canCreateNewNamedConfig allows it and saveNamed succeeds; after that
            // the list reloads and the draft is cleared.
            ConfigManager.sanitizeConfigBasename(configNameDraft).ifPresent(name -> {
                if (ConfigManager.canCreateNewNamedConfig(name) && ConfigManager.saveNamed(name)) {
                    namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
                    configNameDraft = "";
                }
            });
            return true;
        }

        int listTop = saveY + 28;
        int listH = innerH - (listTop - (innerTop + 6)) - 10;
        // Clicks outside the list rectangle return false, so the superclass can take them.
        if (!isHov(mx, my, x, listTop, w - 8, listH)) {
            return false;
        }
        int rowInnerW = w - 12;
        int rowX = x;
        // Row index comes from the Y below the list top, which already moved with the tab's
        // scroll, plus the list's own scroll, as drawConfigBlock draws them. Example: click 50 px
        // below listTop + 4 → row 2. Gaps between rows (rows are 20 tall on a 22 pitch) still map
        // to a row, and the button tests below reject them.
        int relY = (int) (my - (listTop + 4) + configScroll);
        if (relY < 0) {
            return false;
        }
        // Indices past the last config are ignored, so clicks in the empty lower part of the list
        // return false.
        int idx = relY / CONFIG_LIST_ROW_H;
        if (idx < 0 || idx >= namedConfigs.size()) {
            return false;
        }
        int rowY = listTop + 4 - Math.round(configScroll) + idx * CONFIG_LIST_ROW_H;
        int rowBgH = 20;
        int btnDelX = rowX + rowInnerW - CONFIG_BTN_DEL_W;
        int btnUpdX = btnDelX - CONFIG_BTN_GAP - CONFIG_BTN_UPD_W;
        if (button == 0 && isHov(mx, my, btnDelX, rowY, CONFIG_BTN_DEL_W, rowBgH)) {
            confirmKind = ConfirmKind.DELETE;
            confirmName = namedConfigs.get(idx);
            return true;
        }
        if (button == 0 && isHov(mx, my, btnUpdX, rowY, CONFIG_BTN_UPD_W, rowBgH)) {
            confirmKind = ConfirmKind.UPDATE;
            confirmName = namedConfigs.get(idx);
            return true;
        }
        // The name area is everything left of the update button minus 4 px, and it is skipped when
        // 8 px or narrower. Clicking it loads that config and reloads the list when loadNamed
        // reports success.
        int nameW = btnUpdX - rowX - 4;
        if (button == 0 && nameW > 8 && isHov(mx, my, rowX, rowY, nameW, rowBgH)) {
            if (ConfigManager.loadNamed(namedConfigs.get(idx))) {
                namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
            }
            return true;
        }
        return false;
    }

    /**
     * Walks visible settings in drawSettings order with the same height steps to find the row
     * under the cursor, and returns true when a setting used the left click. The GPS and
     * friend-list helpers are asked only about delete clicks.
     */
    private boolean handleSettingsClicks(Module module, int bx, int by, int bw, double mx, double my, int button) {
        int y = by;
        for (Setting<?> s : module.getSettings()) {
            if (!s.isVisibleInClickGui()) {
                continue;
            }
            if (s instanceof GpsMarkersSetting) {
                if (button == 0 && GpsMarkersClickGui.tryDeleteClick(mx, my, bx, y, bw)) {
                    return true;
                }
                y += GpsMarkersClickGui.computeHeight();
                continue;
            }
            if (s instanceof FriendListSetting) {
                if (button == 0 && FriendListClickGui.tryDeleteClick(mx, my, bx, y, bw)) {
                    return true;
                }
                y += FriendListClickGui.computeHeight();
                continue;
            }
            if (s instanceof BooleanSetting b) {
                if (button == 0 && isHov(mx, my, bx, y, bw, 30)) {
                    b.toggle();
                    return true;
                }
                y += 34;
            } else if (s instanceof NumberSetting n) {
                // Only the 6 px track responds, not the whole row. The track's X and width are
                // stored so later drag steps map the mouse the same way.
                int sx = bx + 10, sy = y + 23, sw = bw - 20;
                if (button == 0 && isHov(mx, my, sx, sy, sw, 6)) {
                    draggingNumber = n;
                    dragSliderX = sx;
                    dragSliderW = sw;
                    updateNum(n, mx, sx, sw);
                    return true;
                }
                y += 42;
            } else if (s instanceof ModeSetting m) {
                if (module instanceof TargetMarker && "Texture".equals(m.getName())) {
                    if (button == 0) {
                        for (TextureModeChip chip : layoutTargetMarkerTextureChips(bx, y, bw, m)) {
                            if (isHov(mx, my, chip.x, chip.y, chip.w, chip.h)) {
                                m.set(chip.mode);
                                ConfigManager.save();
                                return true;
                            }
                        }
                    }
                } else if (button == 0 && isHov(mx, my, bx, y, bw, 30)) {
                    m.cycle();
                    ConfigManager.save();
                    return true;
                }
                // Mode rows advance by settingsRowHeight, so the chip layout and the single-row
                // control each move y by their own drawn height.
                y += settingsRowHeight(module, s, bw);
            } else if (s instanceof ColorSetting c) {
                int hit = ColorSettingClickGuiHelper.pickTall(mx, my, bx, y, bw, c);
                // HIT_MODE cycles the effect mode and HIT_SWATCH opens the color popup.
                if (button == 0 && hit != ColorSettingClickGuiHelper.HIT_NONE) {
                    if (hit == ColorSettingClickGuiHelper.HIT_MODE) {
                        c.cycleEffectMode();
                        ConfigManager.save();
                        return true;
                    }
                    if (hit == ColorSettingClickGuiHelper.HIT_SWATCH) {
                        ColorPickerPopup.open(c);
                        return true;
                    }
                }
                y += c.clickGuiHeight();
            }
        }
        return false;
    }

    /**
     * Maps mouse X to a fraction of the track, clamped to 0..1, then to min..max. A track at x
     * 100, 200 wide, with the mouse at 150 and range 0..10, gives 0.25 and so 2.5. Every call
     * saves the config, including each drag step.
     */
    private void updateNum(NumberSetting s, double mx, int sx, int sw) {
        double pct = (mx - sx) / sw;
        double v = s.getMin() + Math.max(0, Math.min(1, pct)) * (s.getMax() - s.getMin());
        s.set(v);
        ConfigManager.save();
    }

    /**
     * ColorPickerPopup is told about every release, and a left-button release also ends any slider
     * drag.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        ColorPickerPopup.onMouseReleased(button);
        if (button == 0) {
            draggingNumber = null;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * The popup gets the drag first. Otherwise a left-button drag while a slider is held updates
     * that setting from the saved track geometry.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (ColorPickerPopup.handleMouseDragged(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 0 && draggingNumber != null) {
            updateNum(draggingNumber, mouseX, dragSliderX, dragSliderW);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Each wheel unit moves 18 px, and a positive verticalAmount lowers the offset. A pending
     * confirmation or an open popup swallows the wheel. Otherwise the area under the cursor is
     * chosen in this order: Font block, Config block, module list, settings column.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        layout();
        if (confirmKind != ConfirmKind.NONE) {
            return true;
        }
        if (ColorPickerPopup.isOpen()) {
            return true;
        }
        float d = (float) verticalAmount * 18f;
        int innerTop = bodyY + HEADER + 6;
        int innerH = bodyH - HEADER - 14;
        if (nav == NavItem.FONT && fontModule != null && isHov(mouseX, mouseY, midX + GAP, innerTop, mergedW - GAP, innerH)) {
            mergedScroll = clampScroll(mergedScroll - d, fontBlockHeight(), innerH);
            return true;
        }
        if (nav == NavItem.CONFIG && isHov(mouseX, mouseY, midX + GAP, innerTop, mergedW - GAP, innerH)) {
            configContentH = computeConfigListHeight();
            // listTop mirrors drawConfigBlock: a 6 px inset, the 20 px name field, an 8 px gap and
            // 28 px down to the list.
            int listTop = innerTop + 6 + 20 + 8 + 28;
            int listH = innerH - (listTop - (innerTop + 6)) - 10;
            mergedScroll = clampScroll(mergedScroll - d, configContentH, listH);
            return true;
        }
        int searchH = 20;
        int searchY = bodyY + bodyH - searchH - 8;
        int listTop = mainModuleListTop();
        int listBot = searchY - 6;
        int listH = Math.max(40, listBot - listTop);
        if (isHov(mouseX, mouseY, midX + GAP, listTop, midW - GAP, listH)) {
            Category cat = categoryForModuleListNav(nav);
            List<Module> mods = getMods(cat);
            midScroll = clampScroll(midScroll - d, mods.size() * MODULE_ROW + 8, listH);
            return true;
        }
        if (selectedModule != null) {
            int rTop = bodyY + HEADER + 6;
            int rH = bodyH - HEADER - 14;
            if (isHov(mouseX, mouseY, rightX + GAP, rTop, rightW - GAP, rH)) {
                int sh = computeSettingsHeight(selectedModule, rightW - 24);
                rightScroll = clampScroll(rightScroll - d, sh, rH);
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * When the colour popup blocks the keyboard it gets every key; next, a pending confirmation
     * eats all keys, with Escape closing it. A focused text field handles Escape by unfocusing and
     * Backspace by dropping the last character. Other keys, and Backspace on an empty field, go to
     * the superclass.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (ColorPickerPopup.isBlockingKeyboard()) {
            return ColorPickerPopup.handleKey(keyCode);
        }
        if (confirmKind != ConfirmKind.NONE) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                confirmKind = ConfirmKind.NONE;
                confirmName = "";
                return true;
            }
            return true;
        }
        if (moduleSearchFocus) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                moduleSearchFocus = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !moduleSearch.isEmpty()) {
                moduleSearch = moduleSearch.substring(0, moduleSearch.length() - 1);
                // Editing the query resets midScroll because the length of the filtered list
                // changes.
                midScroll = 0;
                return true;
            }
        }
        if (configNameFocus) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                configNameFocus = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !configNameDraft.isEmpty()) {
                configNameDraft = configNameDraft.substring(0, configNameDraft.length() - 1);
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Typed characters go to whichever text field is focused. Enter returns false; every other
     * character is consumed even when rejected, so nothing reaches the superclass while a field
     * has focus. The search box takes any non-control character up to 64, and the config name
     * takes up to 48 letters, digits, spaces, "_", "-" or Cyrillic characters.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (ColorPickerPopup.isBlockingKeyboard()) {
            return true;
        }
        if (confirmKind != ConfirmKind.NONE) {
            return true;
        }
        if (moduleSearchFocus) {
            if (chr == '\n' || chr == '\r') {
                return false;
            }
            if (moduleSearch.length() < 64 && !Character.isISOControl(chr) && chr < 0x10000) {
                moduleSearch = moduleSearch + chr;
                midScroll = 0;
                return true;
            }
            return true;
        }
        if (configNameFocus) {
            if (chr == '\n' || chr == '\r') {
                return false;
            }
            if (configNameDraft.length() < 48 && (Character.isLetterOrDigit(chr) || chr == ' ' || chr == '_' || chr == '-' || Character.UnicodeBlock.of(chr) == Character.UnicodeBlock.CYRILLIC)) {
                configNameDraft = configNameDraft + chr;
                return true;
            }
            return true;
        }
        return super.method_25400(chr, modifiers);
    }
}
