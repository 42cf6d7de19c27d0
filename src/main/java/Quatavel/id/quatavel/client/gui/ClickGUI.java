/*
 * Builds a module menu screen with two views, switched by a square button in the top-right corner.
 * The main view shows three draggable, scrollable category panels and a search bar that filters
 * their modules by name. The sidebar view shows one fixed RENDER panel, a font picker for
 * FontModule and a named-config panel that saves, loads, updates and deletes configs through
 * ConfigManager. applyClickGuiLayout sets the shared layout fields, method_25394 draws from them,
 * and the mouse and key handlers repeat the same geometry to hit-test what was drawn. An open
 * confirm dialog or ColorPickerPopup gets input before anything else.
 */
package Quatavel.id.quatavel.client.gui;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.config.ConfigManager;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.ModuleManager;
import Quatavel.id.quatavel.client.module.impl.render.AnimeHud;
import Quatavel.id.quatavel.client.module.impl.render.FontModule;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.FriendListSetting;
import Quatavel.id.quatavel.client.settings.GpsMarkersSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.settings.Setting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;
import Quatavel.id.quatavel.client.util.QuatavelModVersion;
import Quatavel.id.quatavel.client.util.render.ColorUtils;
import Quatavel.id.quatavel.client.util.render.DisplayUtils;
import Quatavel.id.quatavel.client.util.render.MsdfTextRenderer;
import Quatavel.id.quatavel.client.util.render.font.Fonts;
import Quatavel.id.quatavel.client.util.render.msdf.IconMsdfFonts;
import Quatavel.id.quatavel.client.util.render.msdf.MsdfFont;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * All view state lives in instance fields of this screen: panel positions, scroll offsets,
 * expanded modules, text drafts, focus flags and the pending confirm dialog. Drawing and input
 * code read and write those same fields, so a layout change must be made in both the render and
 * the click paths.
 */
@Environment(EnvType.CLIENT)
public class ClickGUI extends class_437 {
    /**
     * Header strip height shared by every panel; a category panel's body starts at y + 26 (see
     * CategoryPanel.bodyY), and the config panel body starts at the same offset.
     */
    private static final int HEADER_HEIGHT = 26;
    /**
     * Width used both to draw category panels and to hit-test them, and as the right-edge bound
     * when a panel is dragged.
     */
    private static final int PANEL_WIDTH = 158;
    /**
     * Visible body height of a category panel; content can scroll up to contentHeight - (340 -
     * 12), because rendering and scrolling pass 328 as the visible height to clampScroll.
     */
    private static final int PANEL_VISIBLE_HEIGHT = 340;
    /**
     * Main-view panels start here and are spaced by PANEL_WIDTH + 16, which puts them at x = 16,
     * 190 and 364.
     */
    private static final int MAIN_PANEL_ORIGIN_X = 16;
    private static final int MAIN_PANEL_ORIGIN_Y = 28;

    /**
     * These CONFIG_* offsets are measured from the config body top (configsPanelY +
     * HEADER_HEIGHT), not from the panel top.
     */
    private static final int CONFIG_HINT_Y = 24;
    private static final int CONFIG_SAVE_Y = 32;
    /**
     * The config list starts 58 px into the body; with compactBodyH = 168 its clip height is 168 -
     * 58 - 10 = 100 px, about four 24 px rows.
     */
    private static final int CONFIG_LIST_TOP_OFF = 58;
    private static final int CONFIG_LIST_ROW_H = 24;
    /**
     * The "upd" and "del" buttons sit at the right end of each config row, with this gap between
     * them and the row name to their left.
     */
    private static final int CONFIG_BTN_GAP = 4;
    private static final int CONFIG_BTN_UPD_W = 30;
    private static final int CONFIG_BTN_DEL_W = 22;
    /**
     * The search bar spans the width less 16 px on each side and sits 34 px above the bottom edge.
     */
    private static final int SEARCH_MARGIN_X = 16;
    private static final int SEARCH_MARGIN_BOTTOM = 34;
    private static final int SEARCH_BAR_H = 22;
    /**
     * Caps the search draft for typed and pasted input alike; the config name draft uses a fixed
     * 48 instead.
     */
    private static final int SEARCH_MAX_LEN = 64;

    /**
     * Every accent color passes through ThemeAllHelper.tintArgb; this method is also passed as a
     * function reference to ColorPickerPopup and ColorSettingClickGuiHelper so they tint the same
     * way.
     */
    private static int themeColor(int argb) {
        return ThemeAllHelper.tintArgb(argb);
    }

    /** Размер шрифта заголовка. */
    private static final float HEADER_TITLE_FS = 15f;

    /** Высота бокса под лого; см. {@link ClickGuiLogo}. */
    private static final float HEADER_LOGO_BOX = 20.7f;
    /**
     * The toggle button is a 26 px square inset 10 px from the top-right corner; its position is
     * recomputed in applyClickGuiLayout.
     */
    private static final int TOOLS_BTN_SIZE = 26;
    private static final int TOOLS_BTN_MARGIN = 10;
    /** Глиф иконки кнопки переключения панели инструментов (MSDF). */
    private static final String CLICKGUI_TOOLS_ICON = "F";
    /**
     * false shows the three category panels plus the search bar; true shows the RENDER panel, the
     * font panel and the config panel. Most handlers branch on this flag first.
     */
    private boolean toolSidebarOpen;
    private int toolsButtonScreenX;
    private int toolsButtonScreenY;
    /**
     * Exists only while the sidebar is open; it is kept out of panels, so it cannot be dragged and
     * the main-view loops skip it.
     */
    private CategoryPanel hudToolsPanel;
    private final ModuleManager moduleManager;
    private final List<CategoryPanel> panels = new ArrayList<>();
    /**
     * Expansion state per module, shared by drawing, hit-testing and content-height code; a
     * missing key counts as collapsed.
     */
    private final Map<Module, Boolean> expanded = new HashMap<>();
    /**
     * The slider grabbed on mouse press. Its track X and width are stored with it so drag updates
     * keep mapping mouseX to the same track even after the pointer leaves it; cleared on
     * left-button release.
     */
    private NumberSetting draggingNumber;
    private int draggingSliderX;
    private int draggingSliderWidth;
    private FontModule fontModule;
    private int fontPanelX;
    private int fontPanelY;
    private int configsPanelX;
    private int configsPanelY;
    /**
     * Width and body height of the font and config panels; applyClickGuiLayout sets them to 104
     * and 168 in both views.
     */
    private int compactPanelW;
    private int compactBodyH;
    /**
     * Pixel offset of the config list, clamped on every render and scroll.
     */
    private float configsScroll;
    /**
     * Written by renderConfigsPanel each frame and read by the scroll handler, so the scroll limit
     * reflects the list from the last frame drawn.
     */
    private int configsContentHeight;
    private String configNameDraft = "";
    private boolean configNameFocused;
    /**
     * Starts empty and is refreshed from ConfigManager.listNamedConfigBasenames on layout and
     * after each save, load, update or delete that changes the disk state.
     */
    private List<String> namedConfigs = List.of();

    /**
     * Fixed dialog size, centered on the screen by configConfirmDialogX/Y.
     */
    private static final int CONFIG_CONFIRM_DIALOG_W = 300;
    private static final int CONFIG_CONFIRM_DIALOG_H = 124;
    private static final int CONFIG_CONFIRM_BTN_W = 96;
    private static final int CONFIG_CONFIRM_BTN_H = 28;

    /**
     * NONE means no dialog. DELETE and UPDATE choose the title, text and the ConfigManager call
     * made on confirm.
     */
    private enum ConfigConfirmKind {
        NONE,
        DELETE,
        UPDATE
    }

    /**
     * While this is not NONE and the sidebar is open, the dialog captures all clicks, keys, typed
     * characters and scrolling.
     */
    private ConfigConfirmKind configConfirmKind = ConfigConfirmKind.NONE;
    private String configConfirmBasename = "";

    /**
     * Current search text; each edit resets all panel scrolls so the filtered list starts at the
     * top.
     */
    private String moduleSearchDraft = "";
    private boolean moduleSearchFocused;
    /**
     * Search bar rectangle kept in fields because method_25402 hit-tests the same area that
     * renderModuleSearchBar draws.
     */
    private int searchBarScreenX;
    private int searchBarScreenY;
    private int searchBarScreenW;
    private int searchBarScreenH;

    /**
     * Fetches the module manager once from the QuatavelClient singleton, so that instance must
     * exist before the screen is created.
     */
    public ClickGUI() {
        super(class_2561.method_43470("Quatavel ClickGUI"));
        this.moduleManager = QuatavelClient.getInstance().getModuleManager();
    }

    @Override
    protected void method_25426() {
        // Rebuilds the layout with resetDrafts = true, clearing scroll, both text drafts and focus
        // each time this runs; the view-toggle path passes false instead.
        super.method_25426();
        applyClickGuiLayout(true);
    }

    /**
     * Recomputes every panel position from the current field_22789 and the toolSidebarOpen flag.
     * With field_22789 = 854, the tools button lands at x = 818 and the config panel at 854 - 14 -
     * 104 = 736; with a FontModule present, the font panel sits at 736 - 8 - 104 = 624.
     */
    private void applyClickGuiLayout(boolean resetDrafts) {
        // Panels are recreated at their origins, so any dragged position and scroll is lost
        // whenever the layout is applied again.
        panels.clear();
        fontModule = moduleManager.getModule(FontModule.class);
        toolsButtonScreenX = this.field_22789 - TOOLS_BTN_MARGIN - TOOLS_BTN_SIZE;
        toolsButtonScreenY = TOOLS_BTN_MARGIN;
        if (toolSidebarOpen) {
            compactPanelW = 104;
            compactBodyH = 168;
            int margin = 14;
            int gap = 8;
            // In the sidebar, the compact panels start below the tools button: 10 + 26 + 8 = 44.
            int topY = toolsButtonScreenY + TOOLS_BTN_SIZE + 8;
            configsPanelX = this.field_22789 - margin - compactPanelW;
            configsPanelY = topY;
            // Without a FontModule the font panel shares the config panel's position; this does no
            // harm because rendering and clicks check fontModule first.
            if (fontModule != null) {
                fontPanelX = configsPanelX - gap - compactPanelW;
                fontPanelY = topY;
            } else {
                fontPanelX = configsPanelX;
                fontPanelY = topY;
            }
            // A fresh RENDER panel at the main origin, so its scroll starts at 0 each time the
            // sidebar opens.
            hudToolsPanel =
                    new CategoryPanel(
                            Category.RENDER,
                            MAIN_PANEL_ORIGIN_X,
                            MAIN_PANEL_ORIGIN_Y);
        } else {
            hudToolsPanel = null;
            // Leaving the sidebar drops any pending confirm dialog, since that dialog is only
            // drawn and handled in the sidebar view.
            clearConfigConfirm();
            int spacing = MAIN_PANEL_ORIGIN_X;
            List<Category> cgCategories =
                    List.of(
                            Category.RENDER,
                            Category.CUSTOM_PLAYER,
                            Category.PLAYER);
            // Panels for i = 0, 1, 2 land at x = 16, 190 and 364 (16 + i * 174).
            for (int i = 0; i < cgCategories.size(); i++) {
                panels.add(
                        new CategoryPanel(
                                cgCategories.get(i),
                                MAIN_PANEL_ORIGIN_X + i * (PANEL_WIDTH + spacing),
                                MAIN_PANEL_ORIGIN_Y));
            }
            // The compact panel fields are also set in the main view; the config and font panels
            // are not drawn there.
            compactPanelW = 104;
            compactBodyH = 168;
            int margin = 14;
            int gap = 8;
            int topY = MAIN_PANEL_ORIGIN_Y;
            configsPanelX = this.field_22789 - margin - compactPanelW;
            configsPanelY = topY;
            // Here the font position is only updated when FontModule exists; otherwise the earlier
            // values stay.
            if (fontModule != null) {
                fontPanelX = configsPanelX - gap - compactPanelW;
                fontPanelY = topY;
            }
        }
        // Reloaded on every layout pass, so files added or removed outside the screen show up
        // after the next view toggle.
        namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
        // A full reset clears both drafts. On a view toggle only the focus of the field that
        // becomes hidden is dropped, so its text survives the round trip.
        if (resetDrafts) {
            configsScroll = 0f;
            configNameDraft = "";
            configNameFocused = false;
            moduleSearchDraft = "";
            moduleSearchFocused = false;
        } else if (toolSidebarOpen) {
            moduleSearchFocused = false;
        } else {
            configNameFocused = false;
        }
        updateSearchBarLayout();
    }

    /**
     * With field_22790 = 480 and field_22789 = 854, the bar sits at y = 480 - 34 - 22 = 424 and is
     * 822 px wide; the width never drops below 80 even on very narrow screens.
     */
    private void updateSearchBarLayout() {
        searchBarScreenX = SEARCH_MARGIN_X;
        searchBarScreenY = this.field_22790 - SEARCH_MARGIN_BOTTOM - SEARCH_BAR_H;
        searchBarScreenW = Math.max(80, this.field_22789 - 2 * SEARCH_MARGIN_X);
        searchBarScreenH = SEARCH_BAR_H;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    public void method_52752(class_332 context) {
    }

    /**
     * The empty body means the method_25420 call inside method_25394 draws nothing; the dimming
     * comes from the method_25294 call that follows it.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Draw order decides stacking: the dim layer, header and version first, then the active view's
     * panels, then the confirm dialog and color picker, then super's output, then the tools
     * button, and AnimeHud's overlay last, on top of everything.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Recomputed each frame so the bar follows the current field_22789 and field_22790 values,
        // not only the values seen at the last layout pass.
        updateSearchBarLayout();
        method_25420(context, mouseX, mouseY, delta);
        // Given the full screen bounds and a 0xA0 alpha black, so the world behind the menu shows
        // through dimmed.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xA0000000);
        int logoGap = 6;
        int lw = ClickGuiLogo.fittedWidth(HEADER_LOGO_BOX);
        int lh = ClickGuiLogo.fittedHeight(HEADER_LOGO_BOX);
        int titleTextX = 18 + lw + logoGap;
        // The logo is shifted by 35 % of its height difference from the 15 px title. A 20 px tall
        // logo gives 6 + (15 - 20) * 0.35 = 4.25, which rounds to y = 4.
        int logoY = Math.round(6f + (HEADER_TITLE_FS - lh) * 0.35f);

        if (toolSidebarOpen) {
            ClickGuiLogo.draw(context, 18, logoY, HEADER_LOGO_BOX);
            Fonts.sfui.drawText(
                    context,
                    "Interface, шрифт и конфиги",
                    titleTextX,
                    6f,
                    -1,
                    HEADER_TITLE_FS);
            Fonts.sfui.drawText(
                    context,
                    "Кнопка справа вверху — назад к модулям (Interface / Player)",
                    18f,
                    19f,
                    ColorUtils.rgba(170, 176, 190, 255),
                    8f);
        } else {
            ClickGuiLogo.draw(context, 18, logoY, HEADER_LOGO_BOX);
            Fonts.sfui.drawText(
                    context,
                    "Quatavel Dropdown",
                    titleTextX,
                    6f,
                    -1,
                    HEADER_TITLE_FS);
            Fonts.sfui.drawText(
                    context,
                    "Left click toggle, right click expand settings",
                    18f,
                    19f,
                    ColorUtils.rgba(170, 176, 190, 255),
                    8f);
        }

        String verStr = "v" + QuatavelModVersion.friendly();
        float verFs = 8f;
        float verW = Fonts.sfui.getWidth(verStr, verFs);
        // Right-aligned 10 px left of the tools button but never left of x = 160. With the button
        // at 818 and a 30 px wide string, the version text starts at 778.
        int verX = Math.max(160, toolsButtonScreenX - Math.round(verW) - 10);
        Fonts.sfui.drawText(
                context,
                verStr,
                verX,
                6f,
                ColorUtils.rgba(140, 200, 160, 255),
                verFs);

        // Only one view is drawn per frame; the font panel is skipped entirely when no FontModule
        // is registered.
        if (!toolSidebarOpen) {
            for (CategoryPanel panel : panels) {
                renderPanel(context, panel, mouseX, mouseY);
            }
            renderModuleSearchBar(context, mouseX, mouseY);
        } else {
            if (hudToolsPanel != null) {
                renderCategoryPanel(
                        context,
                        hudToolsPanel,
                        mouseX,
                        mouseY,
                        PANEL_WIDTH,
                        PANEL_VISIBLE_HEIGHT);
            }
            if (fontModule != null) {
                renderFontPanel(context, mouseX, mouseY);
            }
            renderConfigsPanel(context, mouseX, mouseY);
        }
        // Drawn after the panels so the dialog covers them; the same flag pair gates all of its
        // input handling.
        if (toolSidebarOpen && configConfirmKind != ConfigConfirmKind.NONE) {
            renderConfigConfirmOverlay(context, mouseX, mouseY);
        }
        if (ColorPickerPopup.isOpen()) {
            // The popup receives screen bounds and themeColor, so its colors match the rest of the
            // GUI.
            ColorPickerPopup.render(context, mouseX, mouseY, this.field_22789, this.field_22790, ClickGUI::themeColor);
        }
        super.method_25394(context, mouseX, mouseY, delta);
        // Drawn after super so the toggle button stays visible above whatever super draws.
        renderToolsToggleButton(context, mouseX, mouseY);
        // Looked up every frame; if the module is absent, nothing extra is drawn.
        AnimeHud animeHud = moduleManager.getModule(AnimeHud.class);
        if (animeHud != null) {
            animeHud.renderOverQuatavelClickGui(context, delta);
        }
    }

    private void clearConfigConfirm() {
        configConfirmKind = ConfigConfirmKind.NONE;
        configConfirmBasename = "";
    }

    /**
     * Centers the dialog by integer division; at 854 x 480 the dialog is at (277, 178).
     */
    private int configConfirmDialogX() {
        return (this.field_22789 - CONFIG_CONFIRM_DIALOG_W) / 2;
    }

    private int configConfirmDialogY() {
        return (this.field_22790 - CONFIG_CONFIRM_DIALOG_H) / 2;
    }

    /**
     * Title, message and confirm label follow configConfirmKind, and long config names are
     * shortened first. Button positions must match handleConfigConfirmClick.
     */
    private void renderConfigConfirmOverlay(class_332 context, int mouseX, int mouseY) {
        int dx = configConfirmDialogX();
        int dy = configConfirmDialogY();
        DisplayUtils.drawRoundedRect(context, dx, dy, CONFIG_CONFIRM_DIALOG_W, CONFIG_CONFIRM_DIALOG_H, 12f, ColorUtils.rgba(18, 22, 30, 252));
        DisplayUtils.drawRoundedRect(context, dx + 10, dy + 10, 4f, 12f, 2f, themeColor(ClickGuiPalette.accentOpaqueArgb()));
        String title =
                configConfirmKind == ConfigConfirmKind.DELETE
                        ? "Удалить конфиг?"
                        : "Обновить конфиг?";
        Fonts.sfui.drawText(context, title, dx + 22, dy + 12, -1, 10f);
        String shortName = shortenForConfirmDialog(configConfirmBasename);
        String line =
                configConfirmKind == ConfigConfirmKind.DELETE
                        ? "Точно удалить «" + shortName + "»? Восстановить файл будет нельзя."
                        : "Перезаписать текущие настройки из «" + shortName + "»?";
        Fonts.sfui.drawText(context, line, dx + 16, dy + 34, ColorUtils.rgba(185, 192, 205, 255), 7.5f);

        // Buttons are anchored to the dialog's bottom-right. At dx = 277 and dy = 178: btnY = 178
        // + 124 - 28 - 18 = 256, "Cancel" at x = 277 + 300 - 96 - 16 = 465, and the confirm button
        // 10 px further left at 359.
        int btnY = dy + CONFIG_CONFIRM_DIALOG_H - CONFIG_CONFIRM_BTN_H - 18;
        int gap = 10;
        int noX = dx + CONFIG_CONFIRM_DIALOG_W - CONFIG_CONFIRM_BTN_W - 16;
        int yesX = noX - gap - CONFIG_CONFIRM_BTN_W;
        boolean hovYes = isHovered(mouseX, mouseY, yesX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H);
        boolean hovNo = isHovered(mouseX, mouseY, noX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H);
        // The confirm button uses the themed accent, with alpha 100 on hover and 55 otherwise; the
        // cancel button is a faint white.
        int yesBg =
                hovYes
                        ? themeColor(ClickGuiPalette.accentRgba(100))
                        : themeColor(ClickGuiPalette.accentRgba(55));
        int noBg = hovNo ? ColorUtils.rgba(255, 255, 255, 28) : ColorUtils.rgba(255, 255, 255, 12);
        DisplayUtils.drawRoundedRect(context, yesX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H, 8f, yesBg);
        DisplayUtils.drawRoundedRect(context, noX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H, 8f, noBg);
        String yesLabel =
                configConfirmKind == ConfigConfirmKind.DELETE ? "Удалить" : "Обновить";
        float yesFs = 8.5f;
        float noFs = 8.5f;
        Fonts.sfui.drawText(
                context,
                yesLabel,
                yesX + (CONFIG_CONFIRM_BTN_W - Fonts.sfui.getWidth(yesLabel, yesFs)) / 2f,
                btnY + 9,
                -1,
                yesFs);
        Fonts.sfui.drawText(
                context,
                "Отмена",
                noX + (CONFIG_CONFIRM_BTN_W - Fonts.sfui.getWidth("Отмена", noFs)) / 2f,
                btnY + 9,
                0xFFE8E8EE,
                noFs);
    }

    /**
     * Null or empty gives "?"; names up to 36 chars pass through unchanged. A 40-char name becomes
     * its first 33 chars plus "...", exactly 36 chars.
     */
    private static String shortenForConfirmDialog(String name) {
        if (name == null || name.isEmpty()) {
            return "?";
        }
        if (name.length() <= 36) {
            return name;
        }
        return name.substring(0, 33) + "...";
    }

    /**
     * Acts as a modal dialog: whenever it is open this returns true, so no click reaches the
     * panels below. Confirm runs the delete or update and reloads the list; cancel or any click
     * outside the dialog closes it; a click on the dialog body does nothing.
     */
    private boolean handleConfigConfirmClick(double mouseX, double mouseY, int button) {
        if (configConfirmKind == ConfigConfirmKind.NONE) {
            return false;
        }
        // Non-left buttons are consumed without closing the dialog.
        if (button != 0) {
            return true;
        }
        int dx = configConfirmDialogX();
        int dy = configConfirmDialogY();
        int btnY = dy + CONFIG_CONFIRM_DIALOG_H - CONFIG_CONFIRM_BTN_H - 18;
        int gap = 10;
        int noX = dx + CONFIG_CONFIRM_DIALOG_W - CONFIG_CONFIRM_BTN_W - 16;
        int yesX = noX - gap - CONFIG_CONFIRM_BTN_W;
        if (button == 0) {
            if (isHovered(mouseX, mouseY, yesX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H)) {
                if (configConfirmKind == ConfigConfirmKind.DELETE) {
                    // The basename was captured when the row button was clicked, so the action
                    // hits that config even if the list order has changed since.
                    ConfigManager.deleteNamed(configConfirmBasename);
                } else if (configConfirmKind == ConfigConfirmKind.UPDATE) {
                    ConfigManager.updateNamed(configConfirmBasename);
                }
                namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
                clearConfigConfirm();
                return true;
            }
            if (isHovered(mouseX, mouseY, noX, btnY, CONFIG_CONFIRM_BTN_W, CONFIG_CONFIRM_BTN_H)) {
                clearConfigConfirm();
                return true;
            }
        }
        // A click on the dialog but not on a button keeps it open.
        if (isHovered(mouseX, mouseY, dx, dy, CONFIG_CONFIRM_DIALOG_W, CONFIG_CONFIRM_DIALOG_H)) {
            return true;
        }
        // A left click outside the dialog works like Cancel.
        clearConfigConfirm();
        return true;
    }

    /**
     * Draws the view toggle. The MSDF glyph is used when the icon font is loaded and supports it;
     * otherwise a gear character is drawn in the UI font. The shader color is raised slightly,
     * more on hover, for a brighter look.
     */
    private void renderToolsToggleButton(class_332 context, int mouseX, int mouseY) {
        boolean hov =
                isHovered(mouseX, mouseY, toolsButtonScreenX, toolsButtonScreenY, TOOLS_BTN_SIZE, TOOLS_BTN_SIZE);
        int tint = 0xFFFFFFFF;
        MsdfFont iconFont = IconMsdfFonts.icons();
        if (iconFont != null && iconFont.supports(CLICKGUI_TOOLS_ICON)) {
            float iconSize = 15f;
            float w = iconFont.getWidth(CLICKGUI_TOOLS_ICON, iconSize);
            float lh = iconFont.getMetrics().lineHeight();
            float ix = toolsButtonScreenX + (TOOLS_BTN_SIZE - w) / 2f;
            // Vertical centering uses the glyph size times the font's line-height metric rather
            // than the glyph's own height.
            float iy = toolsButtonScreenY + (TOOLS_BTN_SIZE - iconSize * lh) / 2f + 1f;
            float mul = hov ? 1.12f : 1.06f;
            RenderSystem.setShaderColor(mul, mul, mul, 1f);
            try {
                MsdfTextRenderer.draw(context, iconFont, CLICKGUI_TOOLS_ICON, ix, iy, tint, iconSize);
            } finally {
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
        } else {
            float mul = hov ? 1.12f : 1.06f;
            RenderSystem.setShaderColor(mul, mul, mul, 1f);
            try {
                Fonts.sfui.drawText(
                        context, "⚙", toolsButtonScreenX + 7, toolsButtonScreenY + 5, tint, 10f);
            } finally {
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            }
        }
    }

    /**
     * Draws the search bar with a label on the left and the editable text to its right. The text
     * is bracketed by method_44379 and method_44380 using the field rectangle, and the caret is
     * drawn after the text.
     */
    private void renderModuleSearchBar(class_332 context, int mouseX, int mouseY) {
        int x = searchBarScreenX;
        int y = searchBarScreenY;
        int w = searchBarScreenW;
        int h = searchBarScreenH;
        DisplayUtils.drawRoundedRect(
                context,
                x,
                y,
                w,
                h,
                8f,
                moduleSearchFocused ? themeColor(ClickGuiPalette.accentRgba(28)) : ColorUtils.rgba(255, 255, 255, 10));
        float labFs = 7.5f;
        String lab = "Поиск модулей";
        Fonts.sfui.drawText(context, lab, x + 10, y + 6, ColorUtils.rgba(160, 168, 182, 255), labFs);
        float labelW = Fonts.sfui.getWidth(lab, labFs);
        // The field starts 14 px after the label. If that leaves less than 48 px, the field takes
        // the whole bar, starting 10 px from its left edge.
        int fieldX = x + 14 + Math.round(labelW);
        int fieldW = w - (fieldX - x) - 10;
        if (fieldW < 48) {
            fieldX = x + 10;
            fieldW = w - 20;
        }
        context.method_44379(fieldX, y + 3, fieldX + fieldW - 2, y + h - 3);
        String show = moduleSearchDraft;
        float maxTextW = fieldW - 8f;
        float textFs = 8f;
        // Characters are dropped from the front, so the end of the query, where the caret sits,
        // stays visible.
        while (!show.isEmpty() && Fonts.sfui.getWidth(show, textFs) > maxTextW) {
            show = show.substring(1);
        }
        // The placeholder shows only when the draft is empty and the field is not focused; a
        // focused empty field shows just the caret.
        boolean placeholder = show.isEmpty() && !moduleSearchFocused;
        Fonts.sfui.drawText(
                context,
                placeholder ? "имя модуля…" : show,
                fieldX + 2,
                y + 6,
                placeholder ? ColorUtils.rgba(110, 118, 132, 255) : -1,
                textFs);
        // The caret is visible for 530 ms, then hidden for 530 ms, based on wall-clock time.
        if (moduleSearchFocused && (System.currentTimeMillis() / 530L) % 2 == 0) {
            float caret = Fonts.sfui.getWidth(show, textFs);
            int cx = fieldX + 2 + Math.round(caret);
            context.method_25294(cx, y + 5, cx + 1, y + h - 5, -1);
        }
        context.method_44380();
    }

    private void renderPanel(class_332 context, CategoryPanel panel, int mouseX, int mouseY) {
        renderCategoryPanel(context, panel, mouseX, mouseY, PANEL_WIDTH, PANEL_VISIBLE_HEIGHT);
    }

    /**
     * Draws one category panel: header, accent bar, title, then module rows and, for expanded
     * modules, their settings. contentHeight and clamped scroll are refreshed here each frame, and
     * the row heights must match handleCategoryPanelModuleClicks and computeContentHeight.
     */
    private void renderCategoryPanel(
            class_332 context,
            CategoryPanel panel,
            int mouseX,
            int mouseY,
            int panelW,
            int bodyVisibleH) {
        int bodyHeight = bodyVisibleH;
        DisplayUtils.drawRoundedRect(context, panel.x, panel.y, panelW, HEADER_HEIGHT, 10f, ColorUtils.rgba(18, 22, 30, 235));
        DisplayUtils.drawRoundedRect(context, panel.x, panel.y + HEADER_HEIGHT - 2, panelW, bodyHeight + 2, 10f, ColorUtils.rgba(10, 13, 20, 220));
        DisplayUtils.drawRoundedRect(context, panel.x + 8, panel.y + 8, 3f, 10f, 2f, themeColor(ClickGuiPalette.accentOpaqueArgb()));
        // Narrower panels (below 154 px) use a slightly smaller title.
        float titleFs = panelW >= 154 ? 10f : 9.5f;
        Fonts.sfui.drawText(context, panel.category.displayName(), panel.x + 18, panel.y + 8, -1, titleFs);

        List<Module> modules = getCategoryModules(panel.category);
        panel.contentHeight = computeContentHeight(modules);
        // Visible height is the body less 12 px. For example, contentHeight 400 gives a maximum
        // scroll of 400 - 328 = 72.
        panel.scroll = clampScroll(panel.scroll, panel.contentHeight, bodyHeight - 12);
        // The rectangle passed here is inset 4 px from the body, and method_44380 is called once
        // every row has been drawn.
        context.method_44379(panel.x + 4, panel.bodyY() + 4, panel.x + panelW - 4, panel.bodyY() + bodyHeight - 4);

        int drawY = Math.round(panel.bodyY() + 6 - panel.scroll);
        for (Module module : modules) {
            drawModuleRow(context, panel.x + 8, drawY, panelW - 16, module);
            // Each module takes a 26 px slot for its 20 px row, leaving a 6 px gap; expanded
            // settings follow directly below it.
            drawY += 26;
            if (expanded.getOrDefault(module, false)) {
                drawY = drawSettings(context, module, panel.x + 12, drawY, panelW - 24);
            }
        }
        context.method_44380();
    }

    /**
     * Draws one module row with its name, an on/off pill and a "+"/"-" marker for expansion. The
     * pill position (x + w - 32) is what handleCategoryPanelModuleClicks tests for toggling.
     */
    private void drawModuleRow(class_332 context, int x, int y, int w, Module module) {
        int rowColor = module.isEnabled() ? themeColor(ClickGuiPalette.accentRgba(42)) : ColorUtils.rgba(255, 255, 255, 8);
        int rowH = 20;
        DisplayUtils.drawRoundedRect(context, x, y, w, rowH, 7f, rowColor);
        Fonts.sfui.drawText(context, module.getName(), x + 8, y + 6, -1, 8.5f);

        int toggleW = 24;
        int toggleH = 12;
        int tx = x + w - toggleW - 8;
        int ty = y + 4;
        DisplayUtils.drawRoundedRect(context, tx, ty, toggleW, toggleH, 6f, module.isEnabled() ? themeColor(ClickGuiPalette.accentRgba(180)) : ColorUtils.rgba(255, 255, 255, 18));
        // The knob sits at tx + 12 when enabled and at tx + 2 when disabled, inside the 24 px
        // track.
        DisplayUtils.drawRoundedRect(context, module.isEnabled() ? tx + 12 : tx + 2, ty + 2, 10f, 8f, 4f, -1);

        Fonts.sfui.drawText(context, expanded.getOrDefault(module, false) ? "-" : "+", x + w - 36, y + 6, ColorUtils.rgba(200, 205, 215, 255), 8.5f);
    }

    /**
     * Stacks each visible setting's widget and returns the Y below the last one plus 4 px. The
     * per-type steps (34, 42, 34, clickGuiHeight) and the +4 must match the click walker and
     * computeContentHeight, or clicks land on the wrong setting and scroll limits drift.
     */
    private int drawSettings(class_332 context, Module module, int x, int y, int width) {
        for (Setting<?> setting : module.getSettings()) {
            if (!setting.isVisibleInClickGui()) {
                continue;
            }
            // GPS markers and the friend list draw themselves and return the next Y.
            if (setting instanceof GpsMarkersSetting) {
                y = GpsMarkersClickGui.draw(context, x, y, width, 28, 9f, 8f);
                continue;
            }
            if (setting instanceof FriendListSetting) {
                y = FriendListClickGui.draw(context, x, y, width, 28, 9f, 8f);
                continue;
            }
            // Each step is the box height plus a 4 px gap: 30 + 4 for booleans and modes, 38 + 4
            // for numbers.
            if (setting instanceof BooleanSetting bool) {
                drawBooleanSetting(context, x, y, width, bool);
                y += 34;
            } else if (setting instanceof NumberSetting number) {
                drawNumberSetting(context, x, y, width, number);
                y += 42;
            } else if (setting instanceof ModeSetting mode) {
                drawModeSetting(context, x, y, width, mode);
                y += 34;
            } else if (setting instanceof ColorSetting color) {
                drawColorSetting(context, x, y, width, color);
                y += color.clickGuiHeight();
            }
        }
        return y + 4;
    }

    private void drawBooleanSetting(class_332 context, int x, int y, int w, BooleanSetting setting) {
        int boxH = 30;
        DisplayUtils.drawRoundedRect(context, x, y, w, boxH, 10f, ColorUtils.rgba(255, 255, 255, 9));
        Fonts.sfui.drawText(context, setting.getName(), x + 10, y + 10, -1, 9f);
        int toggleW = 30;
        int toggleH = 14;
        int tx = x + w - 10 - toggleW;
        int ty = y + 8;
        DisplayUtils.drawRoundedRect(context, tx, ty, toggleW, toggleH, 7f, setting.isEnabled() ? themeColor(ClickGuiPalette.accentRgba(180)) : ColorUtils.rgba(255, 255, 255, 18));
        DisplayUtils.drawRoundedRect(context, setting.isEnabled() ? tx + 15 : tx + 2, ty + 2, 13f, 10f, 5f, -1);
    }

    private void drawModeSetting(class_332 context, int x, int y, int w, ModeSetting setting) {
        int boxH = 30;
        DisplayUtils.drawRoundedRect(context, x, y, w, boxH, 10f, ColorUtils.rgba(255, 255, 255, 9));
        Fonts.sfui.drawText(context, setting.getName(), x + 10, y + 10, -1, 9f);

        String value = setting.get();
        int vw = Math.round(Fonts.sfui.getWidth(value, 8.5f));
        int valBoxH = 16;
        // The value chip is right-aligned: its width is the text width plus 10 px, and the text
        // starts 5 px inside it.
        DisplayUtils.drawRoundedRect(context, x + w - vw - 20, y + 7, vw + 10, valBoxH, 7f, themeColor(ClickGuiPalette.accentRgba(50)));
        Fonts.sfui.drawText(context, value, x + w - vw - 15, y + 11, -1, 8.5f);
    }

    private void drawNumberSetting(class_332 context, int x, int y, int w, NumberSetting setting) {
        int boxH = 38;
        DisplayUtils.drawRoundedRect(context, x, y, w, boxH, 10f, ColorUtils.rgba(255, 255, 255, 9));
        // String.format without a locale uses the default locale, so the decimal separator can
        // differ between systems.
        String value = String.format("%.2f", setting.get());
        Fonts.sfui.drawText(context, setting.getName(), x + 10, y + 8, -1, 9f);
        Fonts.sfui.drawText(context, value, x + w - 10 - Math.round(Fonts.sfui.getWidth(value, 8f)), y + 9, ColorUtils.rgba(190, 198, 210, 255), 8f);

        int sliderX = x + 10;
        int sliderY = y + 23;
        int sliderW = w - 20;
        int trackH = 6;
        // Fraction of the range from min to max. The fill is drawn from it, and clicks invert the
        // same mapping in updateNumber.
        double pct = (setting.get() - setting.getMin()) / (setting.getMax() - setting.getMin());
        DisplayUtils.drawRoundedRect(context, sliderX, sliderY, sliderW, trackH, 3f, ColorUtils.rgba(255, 255, 255, 14));
        // The fill width is truncated to an int, so at the minimum value no fill shows.
        DisplayUtils.drawRoundedRect(context, sliderX, sliderY, (int) (sliderW * pct), trackH, 3f, themeColor(ClickGuiPalette.accentOpaqueArgb()));
    }

    private void drawColorSetting(class_332 context, int x, int y, int w, ColorSetting setting) {
        ColorSettingClickGuiHelper.drawTall(context, x, y, w, setting, ClickGUI::themeColor);
    }

    /**
     * Lists each font mode as a selectable row with the size slider below. Row spacing (18 px
     * rows, 22 px step, starting 5 px under the header) is repeated in method_25402's font click
     * code.
     */
    private void renderFontPanel(class_332 context, int mouseX, int mouseY) {
        int cw = compactPanelW;
        int rowH = 18;
        int rowStep = 22;
        // Height grows with the option count: three options give 26 + 8 + 3 * 22 + 38 = 138.
        int panelHeight = HEADER_HEIGHT + 8 + getFontOptions().size() * rowStep + 38;
        DisplayUtils.drawRoundedRect(context, fontPanelX, fontPanelY, cw, HEADER_HEIGHT, 10f, ColorUtils.rgba(18, 22, 30, 235));
        DisplayUtils.drawRoundedRect(context, fontPanelX, fontPanelY + HEADER_HEIGHT - 2, cw, panelHeight - HEADER_HEIGHT + 2, 10f, ColorUtils.rgba(10, 13, 20, 220));
        DisplayUtils.drawRoundedRect(context, fontPanelX + 8, fontPanelY + 8, 3f, 10f, 2f, themeColor(ClickGuiPalette.accentOpaqueArgb()));
        Fonts.sfui.drawText(context, "Font", fontPanelX + 18, fontPanelY + 8, -1, 9.5f);

        int drawY = fontPanelY + HEADER_HEIGHT + 5;
        for (String option : getFontOptions()) {
            boolean hovered = isHovered(mouseX, mouseY, fontPanelX + 6, drawY, cw - 12, rowH);
            // Matching is case-insensitive, so the marker shows even when the stored mode differs
            // in letter case from the option text.
            boolean selected = option.equalsIgnoreCase(fontModule.getFontMode());
            int color = selected ? themeColor(ClickGuiPalette.accentRgba(52)) : hovered ? ColorUtils.rgba(255, 255, 255, 16) : ColorUtils.rgba(255, 255, 255, 8);
            DisplayUtils.drawRoundedRect(context, fontPanelX + 6, drawY, cw - 12, rowH, 6f, color);
            if (selected) {
                DisplayUtils.drawRoundedRect(context, fontPanelX + 11, drawY + 6, 5f, 5f, 2f, themeColor(ClickGuiPalette.accentOpaqueArgb()));
            }
            Fonts.sfui.drawText(context, option, fontPanelX + 22, drawY + 5, -1, 7.5f);
            drawY += rowStep;
        }
        drawFontSlider(context, "Size", fontModule.getFontSizeSetting(), fontPanelX + 6, drawY + 2, cw - 12);
    }

    /**
     * Draws the name field, the count hint, the "Save as" button and the scrollable list with upd
     * and del buttons per row. handleConfigsPanelClick and the scroll handler use the same
     * offsets.
     */
    private void renderConfigsPanel(class_332 context, int mouseX, int mouseY) {
        int cpw = compactPanelW;
        int bodyHeight = compactBodyH;
        int bodyY = configsPanelY + HEADER_HEIGHT;

        DisplayUtils.drawRoundedRect(context, configsPanelX, configsPanelY, cpw, HEADER_HEIGHT, 10f, ColorUtils.rgba(18, 22, 30, 235));
        DisplayUtils.drawRoundedRect(context, configsPanelX, configsPanelY + HEADER_HEIGHT - 2, cpw, bodyHeight + 2, 10f, ColorUtils.rgba(10, 13, 20, 220));
        DisplayUtils.drawRoundedRect(context, configsPanelX + 8, configsPanelY + 8, 3f, 10f, 2f, themeColor(ClickGuiPalette.accentOpaqueArgb()));
        Fonts.sfui.drawText(context, "Config", configsPanelX + 18, configsPanelY + 8, -1, 9.5f);

        int nameFieldY = bodyY + 4;
        int nameFieldW = cpw - 16;
        int nameFieldH = 18;
        DisplayUtils.drawRoundedRect(
                context,
                configsPanelX + 8,
                nameFieldY,
                nameFieldW,
                nameFieldH,
                7f,
                configNameFocused ? themeColor(ClickGuiPalette.accentRgba(28)) : ColorUtils.rgba(255, 255, 255, 9));
        float nameFont = 8.5f;
        int textPadX = configsPanelX + 12;
        int textBaseY = nameFieldY + 5;
        // method_44379 receives the name field's inner rectangle, and the matching method_44380
        // follows the caret drawing.
        context.method_44379(textPadX, nameFieldY + 2, configsPanelX + 8 + nameFieldW - 2, nameFieldY + nameFieldH - 2);
        String showName = configNameDraft;
        float maxTextW = nameFieldW - 16f;
        // As in the search bar, leading characters are dropped so the end of the typed name stays
        // visible.
        while (!showName.isEmpty() && Fonts.sfui.getWidth(showName, nameFont) > maxTextW) {
            showName = showName.substring(1);
        }
        // Unlike the search bar, the placeholder "name" shows even while the field is focused, as
        // long as the draft is empty.
        Fonts.sfui.drawText(
                context,
                showName.isEmpty() ? "name" : showName,
                textPadX,
                textBaseY,
                showName.isEmpty() ? ClickGui3Style.TEXT_PLACEHOLDER : -1,
                nameFont);
        if (configNameFocused && (System.currentTimeMillis() / 530L) % 2 == 0) {
            float cw = Fonts.sfui.getWidth(showName, nameFont);
            int cx = textPadX + Math.round(cw);
            int curTop = nameFieldY + 4;
            context.method_25294(cx, curTop, cx + 1, curTop + 10, -1);
        }
        context.method_44380();

        Fonts.sfui.drawText(context, namedConfigs.size() + "/5 · row load", configsPanelX + 8, bodyY + CONFIG_HINT_Y, ColorUtils.rgba(160, 168, 180, 255), 6.5f);

        int saveY = bodyY + CONFIG_SAVE_Y;
        int saveH = 20;
        // The button looks active only if the draft sanitizes to a basename and ConfigManager
        // allows creating it; an empty Optional counts as not allowed.
        boolean canSave =
                ConfigManager.sanitizeConfigBasename(configNameDraft)
                        .map(ConfigManager::canCreateNewNamedConfig)
                        .orElse(false);
        int saveBg = canSave ? themeColor(ClickGuiPalette.accentRgba(52)) : ColorUtils.rgba(255, 255, 255, 10);
        boolean saveHover =
                isHovered(mouseX, mouseY, configsPanelX + 8, saveY, cpw - 16, saveH);
        if (saveHover && canSave) {
            saveBg = themeColor(ClickGuiPalette.accentRgba(90));
        }
        DisplayUtils.drawRoundedRect(context, configsPanelX + 8, saveY, cpw - 16, saveH, 7f, saveBg);
        Fonts.sfui.drawText(
                context,
                "Save as",
                configsPanelX + 14,
                saveY + 6,
                canSave ? -1 : ColorUtils.rgba(140, 140, 150, 255),
                8.5f);

        // With compactBodyH = 168: listH = 100, rows are 88 px wide, "del" is at rowX + 66 and
        // "upd" at rowX + 32.
        int listTop = bodyY + CONFIG_LIST_TOP_OFF;
        int listH = bodyHeight - CONFIG_LIST_TOP_OFF - 10;
        int rowInnerW = cpw - 16;
        int btnBlock = CONFIG_BTN_UPD_W + CONFIG_BTN_GAP + CONFIG_BTN_DEL_W;
        // Each row takes 24 px, plus 4 px of top padding; five configs give 124 px, so the list
        // can scroll by 24.
        configsContentHeight = namedConfigs.size() * CONFIG_LIST_ROW_H + 4;
        configsScroll = clampScroll(configsScroll, configsContentHeight, listH);

        context.method_44379(configsPanelX + 4, listTop, configsPanelX + cpw - 4, listTop + listH);
        int drawY = listTop + 4 - Math.round(configsScroll);
        int rowX = configsPanelX + 8;
        for (String name : namedConfigs) {
            // Rows wholly above or below the list area are skipped, though drawY still advances by
            // one row step for each.
            if (drawY + CONFIG_LIST_ROW_H > listTop && drawY < listTop + listH) {
                int rowBgH = 22;
                int btnDelX = rowX + rowInnerW - CONFIG_BTN_DEL_W;
                int btnUpdX = btnDelX - CONFIG_BTN_GAP - CONFIG_BTN_UPD_W;
                // With the 88 px row, the name gets 32 - 10 = 22 px before it must be shortened.
                float maxNameW = btnUpdX - rowX - 10f;

                boolean hovRow = isHovered(mouseX, mouseY, rowX, drawY, rowInnerW, rowBgH);
                boolean hovUpd = isHovered(mouseX, mouseY, btnUpdX, drawY, CONFIG_BTN_UPD_W, rowBgH);
                boolean hovDel = isHovered(mouseX, mouseY, btnDelX, drawY, CONFIG_BTN_DEL_W, rowBgH);

                DisplayUtils.drawRoundedRect(
                        context,
                        rowX,
                        drawY,
                        rowInnerW,
                        rowBgH,
                        6f,
                        hovRow ? ColorUtils.rgba(255, 255, 255, 18) : ColorUtils.rgba(255, 255, 255, 8));

                DisplayUtils.drawRoundedRect(
                        context,
                        btnUpdX,
                        drawY + 2,
                        CONFIG_BTN_UPD_W,
                        rowBgH - 4,
                        5f,
                        hovUpd
                                ? themeColor(ClickGuiPalette.accentRgba(100))
                                : ColorUtils.rgba(255, 255, 255, 12));
                DisplayUtils.drawRoundedRect(
                        context,
                        btnDelX,
                        drawY + 2,
                        CONFIG_BTN_DEL_W,
                        rowBgH - 4,
                        5f,
                        hovDel ? ColorUtils.rgba(255, 90, 90, 70) : ColorUtils.rgba(255, 255, 255, 10));

                String rowName = name;
                // Characters are trimmed from the end until name + "..." fits, keeping at least
                // one character.
                if (Fonts.sfui.getWidth(rowName, 8f) > maxNameW) {
                    while (rowName.length() > 1
                            && Fonts.sfui.getWidth(rowName + "...", 8f) > maxNameW) {
                        rowName = rowName.substring(0, rowName.length() - 1);
                    }
                    rowName = rowName + "...";
                }
                Fonts.sfui.drawText(context, rowName, configsPanelX + 12, drawY + 4, -1, 8f);
                Fonts.sfui.drawText(
                        context,
                        "upd",
                        btnUpdX + 6,
                        drawY + 5,
                        themeColor(
                                ColorUtils.blendColorsInt(-1, ClickGuiPalette.accentOpaqueArgb(), 0.28f)),
                        7f);
                Fonts.sfui.drawText(
                        context,
                        "del",
                        btnDelX + 4,
                        drawY + 5,
                        hovDel ? 0xFFFFB0B0 : ColorUtils.rgba(255, 160, 160, 255),
                        7f);
            }
            drawY += CONFIG_LIST_ROW_H;
        }
        context.method_44380();
    }

    /**
     * A compact copy of the number slider for the font size. The click code in method_25402
     * derives the track rectangle from the same offsets: x + 8, y + 22, width w - 16, height 5.
     */
    private void drawFontSlider(class_332 context, String name, NumberSetting setting, int x, int y, int w) {
        int boxH = 34;
        DisplayUtils.drawRoundedRect(context, x, y, w, boxH, 8f, ColorUtils.rgba(255, 255, 255, 9));
        String value = String.format("%.2f", setting.get());
        Fonts.sfui.drawText(context, name, x + 8, y + 7, -1, 8.5f);
        Fonts.sfui.drawText(context, value, x + w - 8 - Math.round(Fonts.sfui.getWidth(value, 8f)), y + 7, ColorUtils.rgba(190, 198, 210, 255), 8f);

        int sliderX = x + 8;
        int sliderY = y + 22;
        int sliderW = w - 16;
        int trackH = 5;
        double pct = (setting.get() - setting.getMin()) / (setting.getMax() - setting.getMin());
        DisplayUtils.drawRoundedRect(context, sliderX, sliderY, sliderW, trackH, 3f, ColorUtils.rgba(255, 255, 255, 14));
        // The fill is at least 6 px wide, so a little accent still shows at the minimum value.
        DisplayUtils.drawRoundedRect(context, sliderX, sliderY, Math.max(6, (int) (sliderW * pct)), trackH, 3f, themeColor(ClickGuiPalette.accentOpaqueArgb()));
    }

    /**
     * Click priority: confirm dialog, color picker, tools toggle, text field focus, main panel
     * header drag, sidebar RENDER panel, font panel, config panel, and finally the main panels'
     * rows. The first handler that claims the click returns true, so order decides who wins where
     * areas overlap.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (toolSidebarOpen && configConfirmKind != ConfigConfirmKind.NONE) {
            return handleConfigConfirmClick(mouseX, mouseY, button);
        }
        if (ColorPickerPopup.isOpen()
                && ColorPickerPopup.handleMouseClick(mouseX, mouseY, button, this.field_22789, this.field_22790)) {
            return true;
        }
        // Switching views re-runs the layout without clearing drafts.
        if (button == 0
                && isHovered(mouseX, mouseY, toolsButtonScreenX, toolsButtonScreenY, TOOLS_BTN_SIZE, TOOLS_BTN_SIZE)) {
            toolSidebarOpen = !toolSidebarOpen;
            applyClickGuiLayout(false);
            return true;
        }
        if (button == 0) {
            if (!toolSidebarOpen
                    && isHovered(
                            mouseX,
                            mouseY,
                            searchBarScreenX,
                            searchBarScreenY,
                            searchBarScreenW,
                            searchBarScreenH)) {
                // Focusing search takes focus away from the config name, so only one text field
                // receives keys.
                moduleSearchFocused = true;
                configNameFocused = false;
                return true;
            }
            // In the main view, any other left click unfocuses the search field but continues to
            // be handled.
            if (!toolSidebarOpen) {
                moduleSearchFocused = false;
            }
            if (toolSidebarOpen) {
                // The name field hit box is the one drawn at body top + 4, 18 px high.
                int cBodyY = configsPanelY + HEADER_HEIGHT;
                if (isHovered(
                        mouseX,
                        mouseY,
                        configsPanelX + 8,
                        cBodyY + 4,
                        compactPanelW - 16,
                        18)) {
                    configNameFocused = true;
                    return true;
                }
                configNameFocused = false;
            }
        }
        // A left click on a header starts a drag, storing the offset so the panel keeps its
        // position relative to the pointer. Only the first panel hit in list order is picked.
        if (button == 0 && !toolSidebarOpen) {
            for (CategoryPanel panel : panels) {
                if (isHovered(mouseX, mouseY, panel.x, panel.y, PANEL_WIDTH, HEADER_HEIGHT)) {
                    panel.dragging = true;
                    panel.dragOffsetX = (int) (mouseX - panel.x);
                    panel.dragOffsetY = (int) (mouseY - panel.y);
                    return true;
                }
            }
        }
        if (toolSidebarOpen
                && hudToolsPanel != null
                && handleCategoryPanelModuleClicks(
                        hudToolsPanel,
                        PANEL_WIDTH,
                        PANEL_VISIBLE_HEIGHT,
                        mouseX,
                        mouseY,
                        button)) {
            return true;
        }
        // Font rows are walked with the same step as renderFontPanel; choosing a mode saves the
        // config at once.
        if (button == 0 && toolSidebarOpen && fontModule != null) {
            int drawY = fontPanelY + HEADER_HEIGHT + 5;
            int rowH = 18;
            int rowStep = 22;
            for (String option : getFontOptions()) {
                if (isHovered(mouseX, mouseY, fontPanelX + 6, drawY, compactPanelW - 12, rowH)) {
                    fontModule.setFontMode(option);
                    ConfigManager.save();
                    return true;
                }
                drawY += rowStep;
            }
            int sliderX = fontPanelX + 14;
            int sliderW = compactPanelW - 28;
            int trackH = 5;
            // drawFontSlider is called at drawY + 2, and its track sits 22 px into that box.
            int sizeSliderY = drawY + 2 + 22;
            if (isHovered(mouseX, mouseY, sliderX, sizeSliderY, sliderW, trackH)) {
                draggingNumber = fontModule.getFontSizeSetting();
                draggingSliderX = sliderX;
                draggingSliderWidth = sliderW;
                // The value is set on press as well, so a click without dragging still moves it.
                updateNumber(draggingNumber, mouseX, sliderX, sliderW);
                ConfigManager.save();
                return true;
            }
        }
        if (button == 0) {
            if (toolSidebarOpen && handleConfigsPanelClick(mouseX, mouseY)) {
                return true;
            }
        }
        // In the sidebar, the main panels are never tested for clicks.
        if (toolSidebarOpen) {
            return super.method_25402(mouseX, mouseY, button);
        }
        for (CategoryPanel panel : panels) {
            if (handleCategoryPanelModuleClicks(
                    panel,
                    PANEL_WIDTH,
                    PANEL_VISIBLE_HEIGHT,
                    mouseX,
                    mouseY,
                    button)) {
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Replays the row layout of renderCategoryPanel to find what was clicked. It returns false
     * when the pointer is outside the visible body, so hidden rows scrolled above or below it are
     * not tested there.
     */
    private boolean handleCategoryPanelModuleClicks(
            CategoryPanel panel,
            int panelW,
            int visibleBodyH,
            double mouseX,
            double mouseY,
            int button) {
        if (!isHovered(mouseX, mouseY, panel.x, panel.bodyY(), panelW, visibleBodyH)) {
            return false;
        }
        List<Module> modules = getCategoryModules(panel.category);
        int drawY = Math.round(panel.bodyY() + 6 - panel.scroll);
        for (Module module : modules) {
            int modRowH = 20;
            // Inside a module row, a left click on the pill toggles the module; a right click, or
            // a left click elsewhere in the row, flips its expansion. Other buttons fall through.
            if (isHovered(mouseX, mouseY, panel.x + 8, drawY, panelW - 16, modRowH)) {
                int toggleX = panel.x + panelW - 8 - 24 - 8;
                int toggleY = drawY + 4;
                int toggleH = 12;
                if (button == 0 && isHovered(mouseX, mouseY, toggleX, toggleY, 24, toggleH)) {
                    module.toggle();
                    return true;
                }
                if (button == 1 || (button == 0 && !isHovered(mouseX, mouseY, toggleX, toggleY, 24, toggleH))) {
                    expanded.put(module, !expanded.getOrDefault(module, false));
                    return true;
                }
            }
            // The same 26 px slot as rendering; expanded settings are then walked with matching
            // heights.
            drawY += 26;
            if (expanded.getOrDefault(module, false)) {
                for (Setting<?> setting : module.getSettings()) {
                    if (!setting.isVisibleInClickGui()) {
                        continue;
                    }
                    // GPS and friend widgets take only delete clicks; the height still advances so
                    // later settings line up.
                    if (setting instanceof GpsMarkersSetting) {
                        if (button == 0
                                && GpsMarkersClickGui.tryDeleteClick(
                                        mouseX, mouseY, panel.x + 12, drawY, panelW - 24)) {
                            return true;
                        }
                        drawY += GpsMarkersClickGui.computeHeight();
                        continue;
                    }
                    if (setting instanceof FriendListSetting) {
                        if (button == 0
                                && FriendListClickGui.tryDeleteClick(
                                        mouseX, mouseY, panel.x + 12, drawY, panelW - 24)) {
                            return true;
                        }
                        drawY += FriendListClickGui.computeHeight();
                        continue;
                    }
                    if (setting instanceof BooleanSetting bool) {
                        if (button == 0 && isHovered(mouseX, mouseY, panel.x + 12, drawY, panelW - 24, 30)) {
                            bool.toggle();
                            return true;
                        }
                        drawY += 34;
                    } else if (setting instanceof NumberSetting number) {
                        // The track is drawn at setting box x + 10, which is panel.x + 22, and is
                        // panelW - 44 wide; the click test uses the same 6 px track height.
                        int sliderX = panel.x + 22;
                        int sliderY = drawY + 23;
                        int sliderW = panelW - 44;
                        if (button == 0 && isHovered(mouseX, mouseY, sliderX, sliderY, sliderW, 6)) {
                            draggingNumber = number;
                            draggingSliderX = sliderX;
                            draggingSliderWidth = sliderW;
                            updateNumber(number, mouseX, sliderX, sliderW);
                            return true;
                        }
                        drawY += 42;
                    } else if (setting instanceof ModeSetting mode) {
                        if (button == 0 && isHovered(mouseX, mouseY, panel.x + 12, drawY, panelW - 24, 30)) {
                            mode.cycle();
                            return true;
                        }
                        drawY += 34;
                    } else if (setting instanceof ColorSetting color) {
                        int bx = panel.x + 12;
                        int bw = panelW - 24;
                        // Only HIT_MODE (cycle effect) and HIT_SWATCH (open picker) act here; other
                        // hit values fall through and the Y offset still advances.
                        int hit = ColorSettingClickGuiHelper.pickTall(mouseX, mouseY, bx, drawY, bw, color);
                        if (button == 0 && hit != ColorSettingClickGuiHelper.HIT_NONE) {
                            if (hit == ColorSettingClickGuiHelper.HIT_MODE) {
                                color.cycleEffectMode();
                                // Cycling the effect saves the config right away; opening the
                                // swatch defers changes to ColorPickerPopup.
                                ConfigManager.save();
                                return true;
                            }
                            if (hit == ColorSettingClickGuiHelper.HIT_SWATCH) {
                                ColorPickerPopup.open(color);
                                return true;
                            }
                        }
                        drawY += color.clickGuiHeight();
                    }
                }
                // Matches the 4 px added at the end of drawSettings.
                drawY += 4;
            }
        }
        return false;
    }

    /**
     * On any release the picker is told first. A left release also ends slider drags and, in the
     * main view, all panel drags.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        ColorPickerPopup.onMouseReleased(button);
        if (button == 0) {
            draggingNumber = null;
            if (!toolSidebarOpen) {
                for (CategoryPanel panel : panels) {
                    panel.dragging = false;
                }
            }
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Key priority: color picker, confirm dialog, then the focused text field of the current view;
     * unhandled keys go to super.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Text editing needs field_22787 for the window handle, so without it all keys are passed
        // straight to super.
        if (this.field_22787 == null) {
            return super.method_25404(keyCode, scanCode, modifiers);
        }
        if (ColorPickerPopup.isBlockingKeyboard()) {
            // While the picker blocks the keyboard, its result is returned directly and no other
            // handler runs.
            return ColorPickerPopup.handleKey(keyCode);
        }
        // The dialog swallows every key; Escape also closes it.
        if (toolSidebarOpen && configConfirmKind != ConfigConfirmKind.NONE) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                clearConfigConfirm();
                return true;
            }
            return true;
        }
        if (!toolSidebarOpen && moduleSearchFocused) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                moduleSearchFocused = false;
                return true;
            }
            // The ctrl state is read straight from GLFW for the left and right keys, because this
            // method only gets the V key code.
            long handle = this.field_22787.method_22683().method_4490();
            boolean ctrl =
                    GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL)
                                    == GLFW.GLFW_PRESS;
            // Pasting is filtered by the same rule as typing and capped at SEARCH_MAX_LEN; an
            // empty or null clipboard is ignored.
            if (ctrl && keyCode == GLFW.GLFW_KEY_V) {
                String clip = GLFW.glfwGetClipboardString(handle);
                if (clip != null && !clip.isEmpty()) {
                    appendModuleSearchDraftFiltered(clip);
                }
                return true;
            }
            // Backspace on an empty draft falls through to super.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !moduleSearchDraft.isEmpty()) {
                moduleSearchDraft = moduleSearchDraft.substring(0, moduleSearchDraft.length() - 1);
                resetPanelScrolls();
                return true;
            }
        } else if (toolSidebarOpen && configNameFocused) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                configNameFocused = false;
                return true;
            }
            long handle = this.field_22787.method_22683().method_4490();
            boolean ctrl =
                    GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL)
                                    == GLFW.GLFW_PRESS;
            if (ctrl && keyCode == GLFW.GLFW_KEY_V) {
                String clip = GLFW.glfwGetClipboardString(handle);
                if (clip != null && !clip.isEmpty()) {
                    appendConfigNameDraftFiltered(clip);
                }
                return true;
            }
            // Deleting a config name character does not touch any scroll, since the name does not
            // filter anything.
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !configNameDraft.isEmpty()) {
                configNameDraft = configNameDraft.substring(0, configNameDraft.length() - 1);
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Handles typed characters separately from key codes. Enter and Return return false; rejected
     * or over-limit characters in a focused field are still consumed, returning true.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (ColorPickerPopup.isBlockingKeyboard()) {
            return true;
        }
        if (toolSidebarOpen && configConfirmKind != ConfigConfirmKind.NONE) {
            return true;
        }
        if (!toolSidebarOpen && moduleSearchFocused) {
            if (chr == '\n' || chr == '\r') {
                return false;
            }
            // Chars past the 64-char limit or failing the filter are dropped silently.
            if (moduleSearchDraft.length() < SEARCH_MAX_LEN && isModuleSearchInputChar(chr)) {
                moduleSearchDraft += chr;
                resetPanelScrolls();
                return true;
            }
            return true;
        }
        if (toolSidebarOpen && configNameFocused) {
            if (chr == '\n' || chr == '\r') {
                return false;
            }
            // Config names stop at 48 chars; isConfigNameInputChar limits what may enter the draft
            // before ConfigManager sanitizes it.
            if (configNameDraft.length() < 48 && isConfigNameInputChar(chr)) {
                configNameDraft += chr;
                return true;
            }
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    /**
     * Accepts space, underscore, hyphen, any letter or digit, and any char in the Cyrillic Unicode
     * block.
     */
    private static boolean isConfigNameInputChar(char c) {
        if (c == ' ' || c == '_' || c == '-') {
            return true;
        }
        if (Character.isLetterOrDigit(c)) {
            return true;
        }
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC;
    }

    /**
     * Since a Java char is always below 0x10000, in practice only ISO control characters are
     * rejected.
     */
    private static boolean isModuleSearchInputChar(char c) {
        if (Character.isISOControl(c)) {
            return false;
        }
        return c < 0x10000;
    }

    /**
     * Appends only accepted chars until the 64-char limit. For example, with 60 chars already
     * typed, pasting "ab\ncd" adds "a", "b", "c" and "d" (the newline is skipped), reaching 64.
     */
    private void appendModuleSearchDraftFiltered(String raw) {
        int room = SEARCH_MAX_LEN - moduleSearchDraft.length();
        if (room <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder(moduleSearchDraft);
        for (int i = 0; i < raw.length() && sb.length() < SEARCH_MAX_LEN; i++) {
            char c = raw.charAt(i);
            if (isModuleSearchInputChar(c)) {
                sb.append(c);
            }
        }
        moduleSearchDraft = sb.toString();
        resetPanelScrolls();
    }

    /**
     * Resets the scroll of every main panel and of the sidebar panel, since filtering changes
     * content height under the current offset.
     */
    private void resetPanelScrolls() {
        for (CategoryPanel p : panels) {
            p.scroll = 0f;
        }
        if (hudToolsPanel != null) {
            hudToolsPanel.scroll = 0f;
        }
    }

    /**
     * Same filtering as typed config names, capped at 48 chars.
     */
    private void appendConfigNameDraftFiltered(String raw) {
        int room = 48 - configNameDraft.length();
        if (room <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder(configNameDraft);
        for (int i = 0; i < raw.length() && sb.length() < 48; i++) {
            char c = raw.charAt(i);
            if (isConfigNameInputChar(c)) {
                sb.append(c);
            }
        }
        configNameDraft = sb.toString();
    }

    /**
     * Drag priority: color picker, active slider, then a dragged main panel.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (ColorPickerPopup.handleMouseDragged(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 0 && draggingNumber != null) {
            updateNumber(draggingNumber, mouseX, draggingSliderX, draggingSliderWidth);
            return true;
        }
        if (button == 0 && !toolSidebarOpen) {
            for (CategoryPanel panel : panels) {
                if (panel.dragging) {
                    // Panels are clamped so x stays within 0 to field_22789 - 158 and y within 0
                    // to field_22790 - 106. With field_22789 = 854, x stops at 696; Math.max(0,
                    // ...) keeps the upper bound from going negative on tiny screens.
                    panel.x = clamp((int) mouseX - panel.dragOffsetX, 0, Math.max(0, this.field_22789 - PANEL_WIDTH));
                    panel.y = clamp((int) mouseY - panel.dragOffsetY, 0, Math.max(0, this.field_22790 - 106));
                    return true;
                }
            }
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Each wheel step moves content by 18 px per unit. A positive verticalAmount lowers scroll,
     * which moves content down toward its top. Open popups or dialogs swallow the wheel.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (ColorPickerPopup.isOpen()) {
            return true;
        }
        if (toolSidebarOpen && configConfirmKind != ConfigConfirmKind.NONE) {
            return true;
        }
        if (!toolSidebarOpen) {
            for (CategoryPanel panel : panels) {
                if (isHovered(mouseX, mouseY, panel.x, panel.bodyY(), PANEL_WIDTH, PANEL_VISIBLE_HEIGHT)) {
                    panel.scroll = clampScroll(panel.scroll - (float) verticalAmount * 18f, panel.contentHeight, PANEL_VISIBLE_HEIGHT - 12);
                    return true;
                }
            }
        }
        if (toolSidebarOpen) {
            if (hudToolsPanel != null
                    && isHovered(
                            mouseX,
                            mouseY,
                            hudToolsPanel.x,
                            hudToolsPanel.bodyY(),
                            PANEL_WIDTH,
                            PANEL_VISIBLE_HEIGHT)) {
                // Content height is recomputed here from the current expansion state rather than
                // taken from the last frame.
                List<Module> hudMods = getCategoryModules(hudToolsPanel.category);
                hudToolsPanel.contentHeight = computeContentHeight(hudMods);
                hudToolsPanel.scroll =
                        clampScroll(
                                hudToolsPanel.scroll - (float) verticalAmount * 18f,
                                hudToolsPanel.contentHeight,
                                PANEL_VISIBLE_HEIGHT - 12);
                return true;
            }
            // Same list rectangle as renderConfigsPanel; the limit comes from configsContentHeight
            // written during the last render.
            int listTop = configsPanelY + HEADER_HEIGHT + CONFIG_LIST_TOP_OFF;
            int listH = compactBodyH - CONFIG_LIST_TOP_OFF - 10;
            if (isHovered(mouseX, mouseY, configsPanelX + 4, listTop, compactPanelW - 8, listH)) {
                configsScroll = clampScroll(configsScroll - (float) verticalAmount * 18f, configsContentHeight, listH);
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Handles the "Save as" button and list rows; returns false when the click is elsewhere so the
     * caller can pass it on.
     */
    private boolean handleConfigsPanelClick(double mouseX, double mouseY) {
        int bodyY = configsPanelY + HEADER_HEIGHT;
        int saveY = bodyY + CONFIG_SAVE_Y;
        if (isHovered(mouseX, mouseY, configsPanelX + 8, saveY, compactPanelW - 16, 20)) {
            // The click is consumed even if the name is invalid or not allowed. The draft is
            // cleared and the list reloaded only when saveNamed reports success.
            ConfigManager.sanitizeConfigBasename(configNameDraft)
                    .ifPresent(
                            name -> {
                                if (ConfigManager.canCreateNewNamedConfig(name)
                                        && ConfigManager.saveNamed(name)) {
                                    namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
                                    configNameDraft = "";
                                }
                            });
            return true;
        }
        int listTop = bodyY + CONFIG_LIST_TOP_OFF;
        int listH = compactBodyH - CONFIG_LIST_TOP_OFF - 10;
        if (!isHovered(mouseX, mouseY, configsPanelX + 4, listTop, compactPanelW - 8, listH)) {
            return false;
        }
        int rowInnerW = compactPanelW - 16;
        int rowX = configsPanelX + 8;
        // Converts the pointer to content space. With scroll 0 and a click 30 px below listTop +
        // 4, relY = 30 and idx = 30 / 24 = 1, the second row.
        int relY = (int) (mouseY - (listTop + 4) + configsScroll);
        if (relY < 0) {
            return false;
        }
        int idx = relY / CONFIG_LIST_ROW_H;
        if (idx < 0 || idx >= namedConfigs.size()) {
            return false;
        }
        // Rebuilds the row's screen Y with the same rounding used when drawing, so button tests
        // line up with what is shown.
        int rowY = listTop + 4 - Math.round(configsScroll) + idx * CONFIG_LIST_ROW_H;
        int rowBgH = 22;
        int btnDelX = rowX + rowInnerW - CONFIG_BTN_DEL_W;
        int btnUpdX = btnDelX - CONFIG_BTN_GAP - CONFIG_BTN_UPD_W;
        // Delete and update only open the confirm dialog for that basename; nothing changes on
        // disk until the user confirms.
        if (isHovered(mouseX, mouseY, btnDelX, rowY, CONFIG_BTN_DEL_W, rowBgH)) {
            configConfirmKind = ConfigConfirmKind.DELETE;
            configConfirmBasename = namedConfigs.get(idx);
            configNameFocused = false;
            return true;
        }
        if (isHovered(mouseX, mouseY, btnUpdX, rowY, CONFIG_BTN_UPD_W, rowBgH)) {
            configConfirmKind = ConfigConfirmKind.UPDATE;
            configConfirmBasename = namedConfigs.get(idx);
            configNameFocused = false;
            return true;
        }
        // The load area runs from the row start to 4 px before "upd"; with an 88 px row that is 28
        // px.
        int nameW = btnUpdX - rowX - CONFIG_BTN_GAP;
        if (nameW > 8 && isHovered(mouseX, mouseY, rowX, rowY, nameW, rowBgH)) {
            // The list is reloaded only when loadNamed returns true.
            if (ConfigManager.loadNamed(namedConfigs.get(idx))) {
                namedConfigs = new ArrayList<>(ConfigManager.listNamedConfigBasenames());
            }
            return true;
        }
        return false;
    }

    /**
     * Edges count as inside (inclusive bounds), so a w-wide box matches w + 1 pixel columns.
     */
    private boolean isHovered(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    /**
     * Maps mouseX onto the track, clamped to 0..1, then into min..max. With a track at x = 100,
     * 200 px wide, and range 0..10, mouseX = 150 sets 2.5 and mouseX = 50 sets 0. The config is
     * saved on every call, including each drag step.
     */
    private void updateNumber(NumberSetting setting, double mouseX, int sliderX, int sliderW) {
        double pct = (mouseX - sliderX) / sliderW;
        double value = setting.getMin() + Math.max(0.0, Math.min(1.0, pct)) * (setting.getMax() - setting.getMin());
        setting.set(value);
        ConfigManager.save();
    }

    /**
     * Mirrors drawSettings: 6 px top padding, 26 per module, and for expanded modules each visible
     * setting's height plus 4. Setting types with no special case are counted at 34.
     */
    private int computeContentHeight(List<Module> modules) {
        int height = 6;
        for (Module module : modules) {
            height += 26;
            if (expanded.getOrDefault(module, false)) {
                for (Setting<?> setting : module.getSettings()) {
                    if (!setting.isVisibleInClickGui()) {
                        continue;
                    }
                    if (setting instanceof ColorSetting c) {
                        height += c.clickGuiHeight();
                    } else if (setting instanceof NumberSetting) {
                        height += 42;
                    } else if (setting instanceof GpsMarkersSetting) {
                        height += GpsMarkersClickGui.computeHeight();
                    } else if (setting instanceof FriendListSetting) {
                        height += FriendListClickGui.computeHeight();
                    } else {
                        height += 34;
                    }
                }
                height += 4;
            }
        }
        return height;
    }

    /**
     * Scroll is kept in 0 to max(0, content - visible). For content 400 and visible 328: -5
     * becomes 0 and 100 becomes 72; content that fits gives 0.
     */
    private float clampScroll(float scroll, int contentHeight, int visibleHeight) {
        float max = Math.max(0f, contentHeight - visibleHeight);
        return scroll < 0f ? 0f : Math.min(scroll, max);
    }

    /**
     * FontModule is left out of the category lists because it has its own panel in the sidebar.
     * The search query, typed in the main view, filters only that view's panels.
     */
    private List<Module> getCategoryModules(Category category) {
        List<Module> list =
                moduleManager.getModulesByCategory(category).stream()
                        .filter(module -> !(module instanceof FontModule))
                        .toList();
        return toolSidebarOpen ? list : filterModulesBySearch(list);
    }

    /**
     * Case-insensitive substring match on trimmed text, using Locale.ROOT. "  Hud " matches a
     * module named AnimeHud; a blank query returns the list unchanged.
     */
    private List<Module> filterModulesBySearch(List<Module> modules) {
        String q = moduleSearchDraft.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return modules;
        }
        List<Module> out = new ArrayList<>();
        for (Module m : modules) {
            if (m.getName().toLowerCase(Locale.ROOT).contains(q)) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * Returns an empty list without a FontModule, so the font panel loops do nothing.
     */
    private List<String> getFontOptions() {
        if (fontModule == null) {
            return List.of();
        }
        return fontModule.getFontModeSetting().getModes();
    }

    /**
     * Lower bound first: if max < min, the result is max, which callers avoid by passing
     * Math.max(0, ...).
     */
    private int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * Mutable position and scroll for one category panel. contentHeight is refreshed during render
     * and reused by the main-view scroll handler.
     */
    @Environment(EnvType.CLIENT)
    private static class CategoryPanel {
        final Category category;
        int x;
        int y;
        float scroll;
        /**
         * Set by a header press and cleared on left-button release; while set, drag events move
         * the panel.
         */
        boolean dragging;
        int dragOffsetX;
        int dragOffsetY;
        int contentHeight;

        CategoryPanel(Category category, int x, int y) {
            this.category = category;
            this.x = x;
            this.y = y;
        }

        /**
         * Body top just below the header; rendering, clicks and scrolling all start from it.
         */
        int bodyY() {
            return y + HEADER_HEIGHT;
        }
    }
}
