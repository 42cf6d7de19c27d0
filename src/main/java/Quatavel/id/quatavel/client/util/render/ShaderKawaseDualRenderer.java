/*
 * Draws one textured quad for a blur pass, either down or up, by binding the caller's GL texture
 * to unit 0 and picking one of two shader keys. Both public methods go through drawPass, which
 * differs only in the key it uses. drawPass sets "Resolution" and "Offset", maps the full 0 to 1
 * texture range across the quad, draws it, then binds texture 0 to unit 0 again. On return,
 * culling is enabled and blending disabled, regardless of their earlier state. The texture size is
 * passed apart from the quad size, so a pass can draw a texture of one size into a quad of
 * another.
 */
package Quatavel.id.quatavel.client.util.render;

import Quatavel.id.quatavel.client.util.render.providers.ResourceProvider;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10149;
import net.minecraft.class_10156;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_332;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

/**
 * Textured quad helpers for the down and up passes of a dual Kawase-style blur. Pass the source texture GL id.
 */
@Environment(EnvType.CLIENT)
public final class ShaderKawaseDualRenderer {
    /**
     * Both keys use class_290.field_1575, which must match the builder format in drawPass. Each
     * vertex there writes an extra pair of values in the 0 to 1 range.
     */
    private static final class_10156 KAWASE_DOWN = new class_10156(
        ResourceProvider.getShaderIdentifier("kawase_glow_down"),
        class_290.field_1575,
        class_10149.field_53930
    );

    private static final class_10156 KAWASE_UP = new class_10156(
        ResourceProvider.getShaderIdentifier("kawase_glow_up"),
        class_290.field_1575,
        class_10149.field_53930
    );

    private ShaderKawaseDualRenderer() {
    }

    /**
     * The texture id, its size and the offset are all supplied by the caller and passed through
     * unchanged.
     */
    public static void drawDown(class_332 context, float x, float y, float quadW, float quadH, int textureGlId, float textureWidth, float textureHeight, float offset) {
        drawPass(context, KAWASE_DOWN, x, y, quadW, quadH, textureGlId, textureWidth, textureHeight, offset);
    }

    public static void drawUp(class_332 context, float x, float y, float quadW, float quadH, int textureGlId, float textureWidth, float textureHeight, float offset) {
        drawPass(context, KAWASE_UP, x, y, quadW, quadH, textureGlId, textureWidth, textureHeight, offset);
    }

    private static void drawPass(class_332 context, class_10156 key, float x, float y, float quadW, float quadH, int textureGlId, float textureWidth, float textureHeight, float offset) {
        // Returns before the texture is bound, so an empty quad leaves unit 0 and the other render
        // state unchanged.
        if (quadW <= 0f || quadH <= 0f) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // The texture is bound before the shader is chosen, and it stays bound until the cleanup
        // after the draw.
        RenderSystem.setShaderTexture(0, textureGlId);

        class_5944 shader = RenderSystem.setShader(key);
        // "Resolution" takes the texture's size, not the quad's size. For example, a 200x100 quad
        // can sample a 100x50 texture. The offset is not clamped.
        shader.method_34582("Resolution").method_1255(textureWidth, textureHeight);
        shader.method_34582("Offset").method_1251(offset);

        Matrix4f m = context.method_51448().method_23760().method_23761();
        int c = 0xFFFFFFFF;
        class_287 builder = class_289.method_1348()
            .method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        // Corner (x, y) gets (0, 0) and corner (x+quadW, y+quadH) gets (1, 1), so the whole
        // texture stretches over the quad at any quad size.
        builder.method_22918(m, x, y, 0f).method_22913(0f, 0f).method_39415(c);
        builder.method_22918(m, x, y + quadH, 0f).method_22913(0f, 1f).method_39415(c);
        builder.method_22918(m, x + quadW, y + quadH, 0f).method_22913(1f, 1f).method_39415(c);
        builder.method_22918(m, x + quadW, y, 0f).method_22913(1f, 0f).method_39415(c);

        class_286.method_43433(builder.method_60800());

        // Binding 0 clears unit 0, so later draws do not sample the blur texture by mistake.
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
