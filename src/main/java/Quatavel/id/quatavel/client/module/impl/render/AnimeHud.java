/*
 * Draws one of six bundled PNGs, chosen by the image setting, inside a fixed 300×300 box near the
 * bottom-right screen corner, with adjustable opacity. The HUD element registered in onEnable
 * draws it on the normal HUD, and renderOverQuatavelClickGui draws it while ClickGUI3 is the open
 * screen. The two paths never both draw, because render returns whenever ClickGUI3 is open. Image
 * sizes are read lazily on the first draw after each enable, and each draw fits the chosen image
 * into the box keeping its aspect ratio.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.gui.ClickGUI3;
import Quatavel.id.quatavel.client.hud.HudElement;
import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import java.io.InputStream;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public class AnimeHud extends Quatavel.id.quatavel.client.module.Module {
    private static final int SLOTS = 6;
    /** Отступ снизу. */
    private static final int MARGIN_BOTTOM = 0;
    /** Отступ справа — чуть левее угла. */
    private static final int MARGIN_RIGHT = 94;
    private static final int BOX_SIZE = 300;

    private final ModeSetting imageSlot;
    private final BooleanSetting onlyInClickGui;
    private final NumberSetting opacity;

    private final HudElement element;

    private final class_2960[] ids = new class_2960[SLOTS];
    /**
     * Pixel sizes per slot. A value of 0 means unknown or unreadable, and drawAnimeImage skips
     * such a slot.
     */
    private final int[] texW = new int[SLOTS];
    private final int[] texH = new int[SLOTS];
    private boolean sizesTried;

    public AnimeHud() {
        super("Anime", "PNG в углу: 01–06, прозрачность, опция только в ClickGUI", Category.RENDER, -1);
        for (int i = 0; i < SLOTS; i++) {
            // For example, index 0 gives textures/gui/anime/anime_01.png and index 5 gives
            // anime_06.png, matching mode names 01 to 06.
            ids[i] = class_2960.method_60655("quatavel", String.format("textures/gui/anime/anime_%02d.png", i + 1));
            texW[i] = 0;
            texH[i] = 0;
        }
        imageSlot = addSetting(new ModeSetting("Картинка", this, "01", "01", "02", "03", "04", "05", "06"));
        onlyInClickGui = addSetting(new BooleanSetting("Только в ClickGUI", this, false));
        opacity = addSetting(new NumberSetting("Прозрачность", this, 1.0, 0.0, 1.0, 0.05));
        element = new HudElement(this, "Anime", 0, 0) {
            @Override
            protected boolean isDragLocked() {
                return true;
            }

            @Override
            public int getWidth() {
                return BOX_SIZE;
            }

            @Override
            public int getHeight() {
                return BOX_SIZE;
            }

            /** Прижимает картинку к правому нижнему углу экрана. */
            @Override
            public void beforeDrag(class_310 client) {
                if (client.method_22683() == null) {
                    return;
                }
                int sw = client.method_22683().method_4486();
                int sh = client.method_22683().method_4502();
                int box = BOX_SIZE;
                // Example: on an 854×480 screen, x = 854 - 300 - 94 = 460 and y = 480 - 300 - 0 =
                // 180, so the box ends 94 pixels from the right edge and touches the bottom.
                x = sw - box - MARGIN_RIGHT;
                y = sh - box - MARGIN_BOTTOM;
            }

            @Override
            public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
                class_310 client = class_310.method_1551();
                if (client == null || client.method_22683() == null) {
                    return;
                }
                // While ClickGUI3 is open, renderOverQuatavelClickGui draws the image instead, so
                // skipping here prevents drawing it twice.
                if (client.field_1755 instanceof ClickGUI3) {
                    return;
                }
                // With this option on, the normal HUD never draws the image, so it appears only
                // through renderOverQuatavelClickGui.
                if (onlyInClickGui.isEnabled()) {
                    return;
                }
                drawAnimeImage(context, client, getX(), getY());
            }
        };
    }

    /** Рисует картинку поверх открытого ClickGUI3. */
    public void renderOverQuatavelClickGui(class_332 context, float tickDelta) {
        if (!isEnabled()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return;
        }
        if (!(client.field_1755 instanceof ClickGUI3)) {
            return;
        }
        // Recomputes the corner position first, so the image follows the current screen size even
        // when the HUD path has not run.
        element.beforeDrag(client);
        drawAnimeImage(context, client, element.getX(), element.getY());
    }

    private void drawAnimeImage(class_332 context, class_310 client, double posX, double posY) {
        ensureSizes(client);
        int idx = slotIndex(imageSlot.get());
        // An unparseable or out-of-range mode gives -1, and nothing is drawn.
        if (idx < 0 || idx >= SLOTS) {
            return;
        }
        int tw = texW[idx];
        int th = texH[idx];
        if (tw <= 0 || th <= 0) {
            return;
        }
        int cell = BOX_SIZE;
        element.setScale(1.0);
        // Fits by the tighter side. A 512×256 image gives s = min(300/512, 300/256) ≈ 0.586, so dw
        // = 300 and dh = 150. Centering then adds (300 - 150) / 2 = 75 to dy, while dx stays at
        // posX.
        float s = Math.min((float) cell / tw, (float) cell / th);
        int dw = Math.max(1, Math.round(tw * s));
        int dh = Math.max(1, Math.round(th * s));
        int dx = (int) posX + (cell - dw) / 2;
        int dy = (int) posY + (cell - dh) / 2;

        float clampedOpacity = class_3532.method_15363(opacity.get().floatValue(), 0f, 1f);
        if (clampedOpacity <= 0.001f) {
            return;
        }
        int alpha8 = Math.round(clampedOpacity * 255f);
        // The RGB is white and the opacity sits in the top byte. Opacity 0.5 gives alpha8 = 128
        // and tint 0x80FFFFFF.
        int tint = (alpha8 << 24) | 0x00FFFFFF;
        try {
            // The full tw×th image size is passed along with the target dw×dh box. Any exception
            // is dropped, so the caller's rendering continues.
            context.method_25293(class_1921::method_62277, ids[idx], dx, dy, 0f, 0f, dw, dh, tw, th, tw, th, tint);
        } catch (Exception ignored) {
        }
    }

    private static int slotIndex(String mode) {
        // Accepts only two-character names. "03" maps to index 2, while "3" gives -1, and so do
        // "00" and "07" through the range check.
        if (mode == null || mode.length() != 2) {
            return -1;
        }
        try {
            int n = Integer.parseInt(mode, 10);
            if (n < 1 || n > SLOTS) {
                return -1;
            }
            return n - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Runs at most once per enable, because the flag is set before any lookup. A missing resource
     * source or an unreadable file is therefore not retried until onEnable clears the flag.
     */
    private void ensureSizes(class_310 client) {
        if (sizesTried) {
            return;
        }
        sizesTried = true;
        if (client.method_1478() == null) {
            return;
        }
        for (int i = 0; i < SLOTS; i++) {
            Optional<class_3298> opt = client.method_1478().method_14486(ids[i]);
            if (opt.isEmpty()) {
                continue;
            }
            try (InputStream in = opt.get().method_14482();
                 class_1011 img = class_1011.method_4309(in)) {
                texW[i] = img.method_4307();
                texH[i] = img.method_4323();
            } catch (Exception ignored) {
                texW[i] = 0;
                texH[i] = 0;
            }
        }
    }

    @Override
    public void onEnable() {
        // Clearing the flag and the sizes makes the next draw reread every PNG's dimensions.
        sizesTried = false;
        for (int i = 0; i < SLOTS; i++) {
            texW[i] = 0;
            texH[i] = 0;
        }
        // Registering the element with the HUD manager lets element.render run on the normal HUD;
        // onDisable removes it again.
        QuatavelClient.getInstance().getHudManager().register(element);
    }

    @Override
    public void onDisable() {
        QuatavelClient.getInstance().getHudManager().unregister(element);
    }
}
