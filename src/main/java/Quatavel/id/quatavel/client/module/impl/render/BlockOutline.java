/*
 * Outlines the block under the crosshair, either fixed on that block or gliding between blocks
 * through the shared BlockOutlineAnimator. Each world render, onWorldRender checks the hit, then
 * updates or snaps the animator and picks the render coordinates and block state. It then passes
 * every style value from the getters to BlockOutlineWorldRenderer.renderWithStyle. While animation
 * is on, onClientTick also retargets and advances the animator each tick. onDisable and every
 * failed hit in onWorldRender reset it. The mode setting, classified by HandShaderModes, decides
 * which colour and shader settings are shown and which fill flags are sent.
 */
package Quatavel.id.quatavel.client.module.impl.render;

import Quatavel.id.quatavel.client.module.Category;
import Quatavel.id.quatavel.client.render.BlockOutlineAnimator;
import Quatavel.id.quatavel.client.render.BlockOutlineWorldRenderer;
import Quatavel.id.quatavel.client.render.HandShaderModes;
import Quatavel.id.quatavel.client.settings.BooleanSetting;
import Quatavel.id.quatavel.client.settings.ColorSetting;
import Quatavel.id.quatavel.client.settings.ModeSetting;
import Quatavel.id.quatavel.client.settings.NumberSetting;
import Quatavel.id.quatavel.client.theme.ThemeAllHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public class BlockOutline extends Quatavel.id.quatavel.client.module.Module {

    /**
     * Mode names come from HandShaderModes.OUTLINE_MODE_NAMES, with Line as the default. The
     * isLineMode, isSolidFillMode and isShaderFillMode checks classify the current name.
     */
    private final ModeSetting mode = addSetting(new ModeSetting(
            "Mode",
            this,
            "Line",
            HandShaderModes.OUTLINE_MODE_NAMES
    ));

    /**
     * Each anonymous setting overrides isVisibleInClickGui, so it shows only for the modes that
     * use it. When hidden, its value is kept and is still passed to the renderer.
     */
    private final ColorSetting lineColor = addSetting(new ColorSetting("Line", this, 0xFFFFFFFF) {
        @Override
        public boolean isVisibleInClickGui() {
            return HandShaderModes.isLineMode(mode.get());
        }
    });
    /**
     * The default fill has alpha 0x55, so a solid fill starts out translucent.
     */
    private final ColorSetting fillColor = addSetting(new ColorSetting("Fill", this, 0x5500AAFF) {
        @Override
        public boolean isVisibleInClickGui() {
            return HandShaderModes.isSolidFillMode(mode.get());
        }
    });
    private final ColorSetting shaderColor = addSetting(new ColorSetting("Shader color", this, 0xFF8EB4FF) {
        @Override
        public boolean isVisibleInClickGui() {
            return HandShaderModes.isShaderFillMode(mode.get());
        }
    });
    private final NumberSetting shaderSpeed = addSetting(new NumberSetting("Shader speed", this, 1.0, 0.1, 5.0, 0.1) {
        @Override
        public boolean isVisibleInClickGui() {
            return HandShaderModes.isShaderFillMode(mode.get());
        }
    });
    private final NumberSetting shaderAlpha = addSetting(new NumberSetting("Shader alpha", this, 0.75, 0.1, 1.0, 0.05) {
        @Override
        public boolean isVisibleInClickGui() {
            return HandShaderModes.isShaderFillMode(mode.get());
        }
    });
    private final NumberSetting outlineWidth = addSetting(new NumberSetting("Толщина линии", this, 2.0, 0.5, 5.0, 0.25) {
        @Override
        public boolean isVisibleInClickGui() {
            return HandShaderModes.isLineMode(mode.get());
        }
    });
    private final BooleanSetting seeThrough = addSetting(new BooleanSetting("Сквозь блоки", this, false));

    private final BooleanSetting smoothMove = addSetting(new BooleanSetting("Анимация", this, true));
    /**
     * Animation length in seconds. It is shown only while animation is on, and it is fed to
     * BlockOutlineAnimator.configure on every frame and tick that animates.
     */
    private final NumberSetting smoothDuration = addSetting(new NumberSetting("Длительность (сек)", this, 0.28, 0.08, 1.2, 0.02) {
        @Override
        public boolean isVisibleInClickGui() {
            return smoothMove.isEnabled();
        }
    });

    public BlockOutline() {
        super("Block Outline", "Обводка блока по прицелу", Category.RENDER, -1);
    }

    @Override
    public void onDisable() {
        // Clears the shared animator, so re-enabling does not start a glide from an old block.
        BlockOutlineAnimator.reset();
    }

    @Override
    public void onWorldRender(WorldRenderContext context) {
        if (!isEnabled()) {
            return;
        }
        class_310 client = class_310.method_1551();
        // With no world or player, the animator is reset so the next valid hit starts fresh.
        if (client.field_1687 == null || client.field_1724 == null) {
            BlockOutlineAnimator.reset();
            return;
        }
        class_239 hit = client.field_1765;
        // Needs a class_3965 hit whose type is field_1332. Anything else resets the animator and
        // draws nothing.
        if (!(hit instanceof class_3965 blockHit) || hit.method_17783() != class_239.class_240.field_1332) {
            BlockOutlineAnimator.reset();
            return;
        }
        class_2338 pos = blockHit.method_17777();
        class_2680 state = client.field_1687.method_8320(pos);
        // A state for which method_26215 is true also resets the animator and draws nothing.
        // onClientTick uses the same test before retargeting.
        if (state.method_26215()) {
            BlockOutlineAnimator.reset();
            return;
        }
        class_4587 matrices = context.matrixStack();
        // A missing matrix stack or camera skips only this frame, without resetting the animator.
        if (matrices == null || context.camera() == null) {
            return;
        }
        class_243 cam = context.camera().method_19326();
        // Smooth mode reconfigures and retargets every frame, and it advances the animator here as
        // well as in onClientTick. Otherwise the target is set and snapped, so no leftover glide
        // remains when the option is switched on later.
        if (isSmoothMove()) {
            BlockOutlineAnimator.configure(getSmoothDuration());
            BlockOutlineAnimator.setTarget(pos);
            BlockOutlineAnimator.update();
        } else {
            BlockOutlineAnimator.setTarget(pos);
            BlockOutlineAnimator.snapToTarget();
        }
        // Uses the animator's position while smoothing, and the block's integer coordinates
        // otherwise. The camera position is passed to the renderer separately.
        double rx = isSmoothMove() ? BlockOutlineAnimator.renderX() : pos.method_10263();
        double ry = isSmoothMove() ? BlockOutlineAnimator.renderY() : pos.method_10264();
        double rz = isSmoothMove() ? BlockOutlineAnimator.renderZ() : pos.method_10260();
        // Во время анимации берём state целевой ячейки аниматора
        class_2680 renderState = state;
        if (isSmoothMove() && BlockOutlineAnimator.isAnimating()) {
            class_2338 animTarget = BlockOutlineAnimator.getTargetPos();
            if (animTarget != null) {
                renderState = client.field_1687.method_8320(animTarget);
            }
        }
        // All style values are read fresh from the getters each frame, so setting changes show on
        // the next frame.
        BlockOutlineWorldRenderer.renderWithStyle(
                matrices,
                client,
                client.field_1724,
                cam.field_1352,
                cam.field_1351,
                cam.field_1350,
                rx,
                ry,
                rz,
                renderState,
                getLineArgb(),
                getFillArgb(),
                getOutlineLineWidth(),
                isSeeThrough(),
                isLineMode(),
                isSolidFillMode(),
                isShaderFillMode(),
                getShaderModeIndex(),
                getShaderColorArgb(),
                getShaderSpeed(),
                getShaderAlpha()
        );
    }

    public boolean isSmoothMove() {
        return smoothMove.isEnabled();
    }

    public float getSmoothDuration() {
        return smoothDuration.get().floatValue();
    }

    /**
     * Retargeting and updating each tick keeps the animator moving between frames. Unlike
     * onWorldRender, a missing or empty hit here leaves the target unchanged and does not reset.
     */
    @Override
    public void onClientTick() {
        if (!isEnabled() || !isSmoothMove()) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_239 hit = client.field_1765;
        if (hit instanceof class_3965 blockHit && hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = blockHit.method_17777();
            if (!client.field_1687.method_8320(pos).method_26215()) {
                BlockOutlineAnimator.configure(getSmoothDuration());
                BlockOutlineAnimator.setTarget(pos);
            }
        }
        BlockOutlineAnimator.update();
    }

    public boolean isLineMode() {
        return HandShaderModes.isLineMode(mode.get());
    }

    public boolean isSolidFillMode() {
        return HandShaderModes.isSolidFillMode(mode.get());
    }

    public boolean isShaderFillMode() {
        return HandShaderModes.isShaderFillMode(mode.get());
    }

    /**
     * HandShaderModes computes this index from the mode name, and it is sent alongside the shader
     * colour, speed and alpha.
     */
    public int getShaderModeIndex() {
        return HandShaderModes.shaderModeIndex(mode.get());
    }

    public boolean isSeeThrough() {
        return seeThrough.isEnabled();
    }

    public float getOutlineLineWidth() {
        return outlineWidth.get().floatValue();
    }

    /**
     * Each colour is resolved from its setting and then passed through ThemeAllHelper.unifyArgb
     * before it reaches the renderer.
     */
    public int getLineArgb() {
        return ThemeAllHelper.unifyArgb(lineColor.resolveArgb());
    }

    public int getFillArgb() {
        return ThemeAllHelper.unifyArgb(fillColor.resolveArgb());
    }

    public int getShaderColorArgb() {
        return ThemeAllHelper.unifyArgb(shaderColor.resolveArgb());
    }

    public float getShaderSpeed() {
        return shaderSpeed.get().floatValue();
    }

    public float getShaderAlpha() {
        return shaderAlpha.get().floatValue();
    }
}
