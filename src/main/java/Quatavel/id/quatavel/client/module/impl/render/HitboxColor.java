/*
 * Collects entities around the local player every frame and hands them in one batch to
 * HitboxColorWorldRenderer, which draws their boxes. Public getters expose the line and fill
 * colours, line width, mode and hurt colours. Line and fill colours go through
 * ThemeAllHelper.unifyArgb while hurt colours are returned raw. The fill and hurt colour settings
 * override isVisibleInClickGui so each appears only when its mode or toggle applies.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.HitboxColorWorldRenderer;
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
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_746;

/**
 * Coloured entity hitboxes (outline, optionally filled), red while the entity is hurt.
 */
@Environment(EnvType.CLIENT)
public class HitboxColor extends Quatavel.id.quatavel.client.module.Module {

    /** Entities farther than this from the player are not collected. */
    private static final double RANGE = 64.0;

    /**
     * isFillMode compares against the exact string "Fill"; any other value counts as Line.
     */
    private final ModeSetting mode = addSetting(new ModeSetting("Mode", this, "Line", "Line", "Fill"));
    private final ColorSetting lineColor = addSetting(new ColorSetting("Line", this, 0xFFFFFFFF));
    /**
     * Shown in the click GUI only while the mode is Fill.
     */
    private final ColorSetting fillColor = addSetting(new ColorSetting("Fill", this, 0x3300AAFF) {
        @Override
        public boolean isVisibleInClickGui() {
            return isFillMode();
        }
    });
    private final NumberSetting lineWidth = addSetting(new NumberSetting("Line width", this, 1.5, 1.0, 5.0, 0.1));
    private final BooleanSetting hurtColor = addSetting(new BooleanSetting("Hurt color", this, true));
    /**
     * Shown only while the Hurt color toggle is on.
     */
    private final ColorSetting hurtLine = addSetting(new ColorSetting("Hurt line", this, 0xFFFF3030) {
        @Override
        public boolean isVisibleInClickGui() {
            return hurtColor.isEnabled();
        }
    });
    /**
     * Needs both the Hurt color toggle and Fill mode to be shown.
     */
    private final ColorSetting hurtFill = addSetting(new ColorSetting("Hurt fill", this, 0x40FF3030) {
        @Override
        public boolean isVisibleInClickGui() {
            return hurtColor.isEnabled() && isFillMode();
        }
    });

    public HitboxColor() {
        super("HitboxColor", "Colored entity hitboxes", Category.RENDER, -1);
    }

    /**
     * Passed through the theme helper, unlike the hurt colours below.
     */
    public int getLineArgb() {
        return ThemeAllHelper.unifyArgb(lineColor.resolveArgb());
    }

    public boolean isFillMode() {
        return "Fill".equals(mode.get());
    }

    public int getFillArgb() {
        return ThemeAllHelper.unifyArgb(fillColor.resolveArgb());
    }

    public float getLineWidth() {
        return lineWidth.get().floatValue();
    }

    public boolean isHurtColorEnabled() {
        return hurtColor.isEnabled();
    }

    /** Hurt colours are not themed, so a hit stays readable under ThemeAll. */
    public int getHurtLineArgb() {
        return hurtLine.resolveArgb();
    }

    /**
     * Raw like getHurtLineArgb, so both hurt colours ignore the theme.
     */
    public int getHurtFillArgb() {
        return hurtFill.resolveArgb();
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // Draws nothing until both a player and a world are loaded.
        if (player == null || mc.field_1687 == null) return;

        float tickDelta = mc.method_61966().method_60637(false);
        class_243 p = player.method_19538();
        // The range applies per axis: the query box is a cube 128 blocks on a side centred on the
        // player's position.
        class_238 box = new class_238(p.method_1023(RANGE, RANGE, RANGE), p.method_1031(RANGE, RANGE, RANGE));
        List<class_1297> entities = new ArrayList<>();
        // The own hitbox would sit around the camera in first person, so it is only outlined in
        // the other perspectives.
        if (mc.field_1690.method_31044() != class_5498.field_26664) {
            entities.add(player);
        }
        // The player is passed as the entity to leave out, so it reaches the list only through the
        // perspective check above.
        for (class_1297 e : mc.field_1687.method_8335(player, box)) {
            // Entities for which method_5767 is true are left out of the batch.
            if (!e.method_5767()) {
                entities.add(e);
            }
        }
        // tickDelta goes along so the renderer can place boxes between tick positions.
        HitboxColorWorldRenderer.renderBatch(context, entities, tickDelta);
    }
}
