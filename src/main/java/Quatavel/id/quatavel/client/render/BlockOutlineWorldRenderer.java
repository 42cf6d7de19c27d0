package Quatavel.id.quatavel.client.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.BlockOutline;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3726;
import net.minecraft.class_4587;
import net.minecraft.class_9974;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * World-space block renderer with solid fill, shader fill and line outline passes.
 *
 * <p>Single-block rendering with position smoothing, style read from the
 * BlockOutline module: {@link #render}.
 *
 * <p>Single-block rendering with an explicit style: {@link #renderWithStyle}.
 *
 * <p>Batch rendering: create a {@link Batch} via {@link #beginBatch}, then pass it
 * to {@link #renderBatch}, which flushes it.
 * At most {@link #MAX_BATCH_BLOCKS} blocks are accepted per batch; excess blocks are silently dropped.
 */
@Environment(EnvType.CLIENT)
public final class BlockOutlineWorldRenderer {
    private BlockOutlineWorldRenderer() {}

    /**
     * Maximum number of blocks a single batch accepts.
     */
    public static final int MAX_BATCH_BLOCKS = 720;

    /** Outward expansion of fill faces. */
    private static final double EPS = 0.001;

    /**
     * The passes are built side by side, block by block, so the shader and line passes each take
     * an allocator of their own; the solid pass uses the shared one.
     */
    private static final class_289 SHADER_TESSELLATOR = new class_289();
    private static final class_289 LINE_TESSELLATOR = new class_289();

    // ── Public records ────────────────────────────────────────────────────────

    /**
     * A single block draw request: world-space position + block state.
     */
    public record BlockDraw(class_2338 pos, class_2680 state) {}

    // ── High-level entry points ───────────────────────────────────────────────

    /**
     * Render a single block at an animated world position, style read from the
     * {@link BlockOutline} module. Position smoothing handled via BlockOutlineAnimator.
     */
    public static void render(class_4587 matrices, class_1297 cameraEntity,
                              double cameraX, double cameraY, double cameraZ,
                              class_2338 targetPos, class_2680 state) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;

        QuatavelClient inst = QuatavelClient.getInstance();
        if (inst == null) return;
        BlockOutline mod = inst.getModuleManager().getModule(BlockOutline.class);
        if (mod == null || !mod.isEnabled()) return;

        // Both branches set the target, so switching smoothing off snaps straight to the latest
        // block and leaves no stale animation.
        if (mod.isSmoothMove()) {
            BlockOutlineAnimator.configure(mod.getSmoothDuration());
            BlockOutlineAnimator.setTarget(targetPos);
            BlockOutlineAnimator.update();
        } else {
            BlockOutlineAnimator.setTarget(targetPos);
            BlockOutlineAnimator.snapToTarget();
        }
        // Without smoothing, the integer block corner is used as the render origin.
        double rx = mod.isSmoothMove() ? BlockOutlineAnimator.renderX() : targetPos.method_10263();
        double ry = mod.isSmoothMove() ? BlockOutlineAnimator.renderY() : targetPos.method_10264();
        double rz = mod.isSmoothMove() ? BlockOutlineAnimator.renderZ() : targetPos.method_10260();

        renderWithStyle(matrices, client, cameraEntity,
                cameraX, cameraY, cameraZ,
                rx, ry, rz, state,
                mod.getLineArgb(), mod.getFillArgb(), mod.getOutlineLineWidth(),
                mod.isSeeThrough(),
                mod.isLineMode(), mod.isSolidFillMode(), mod.isShaderFillMode(),
                mod.getShaderModeIndex(), mod.getShaderColorArgb(),
                mod.getShaderSpeed(), mod.getShaderAlpha());
    }

    /**
     * Render a single block with an explicit style (no animation).
     * Creates and immediately flushes a transient Batch.
     * For repeated rendering use {@link #beginBatch} instead.
     */
    public static void renderWithStyle(class_4587 matrices, class_310 client,
                                       class_1297 cameraEntity,
                                       double cameraX, double cameraY, double cameraZ,
                                       double blockX, double blockY, double blockZ,
                                       class_2680 state,
                                       int lineArgb, int fillArgb, float lineWidth,
                                       boolean seeThrough,
                                       boolean lineMode, boolean solidMode, boolean shaderMode,
                                       int shaderModeIndex, int shaderColorArgb,
                                       float shaderSpeed, float shaderAlpha) {
        Batch batch = beginBatch(matrices, client, cameraEntity,
                cameraX, cameraY, cameraZ,
                seeThrough, lineMode, solidMode, shaderMode,
                lineArgb, fillArgb, lineWidth,
                shaderModeIndex, shaderColorArgb,
                shaderSpeed, shaderAlpha);
        // Null only when no world is loaded; nothing is drawn in that case.
        if (batch == null) return;
        batch.add(blockX, blockY, blockZ, state);
        batch.flush();
    }

    // ── Batch rendering ───────────────────────────────────────────────────────

    /**
     * A batch context that can accept many block emissions before a single flush.
     * Create one per frame per style via {@link #beginBatch}, add blocks, then flush.
     */
    @Environment(EnvType.CLIENT)
    public static final class Batch {
        private final class_4587 matrices;
        private final class_310 client;
        private final class_1297 cameraEntity;

        // Camera position subtracted in the per-block translation
        private final double cameraX;
        private final double cameraY;
        private final double cameraZ;

        private final boolean seeThrough;
        private final boolean lineMode;
        private final boolean solidFill;
        private final boolean shaderFill;

        private final int   lineArgb;
        private final float lineWidth;

        private final float fillR;
        private final float fillG;
        private final float fillB;
        private final float fillA;

        /** Pre-built uniforms for the shader fill pass (null if no shader). */
        private final QuatavelEffectRenderer.EffectUniforms shaderUniforms;

        private class_287 solidBuilder;
        private class_287 lineBuilder;
        private class_287 shaderBuilder;
        private int blockCount;
        private boolean begun;

        Batch(class_4587 matrices, class_310 client,
              class_1297 cameraEntity,
              double cameraX, double cameraY, double cameraZ,
              boolean seeThrough,
              boolean lineMode, boolean solidMode, boolean shaderMode,
              int lineArgb, int fillArgb, float lineWidth,
              QuatavelEffectRenderer.EffectUniforms shaderUniforms) {
            this.matrices  = matrices;
            this.client    = client;
            this.cameraEntity = cameraEntity;
            this.cameraX   = cameraX;
            this.cameraY   = cameraY;
            this.cameraZ   = cameraZ;
            this.seeThrough = seeThrough;
            this.lineMode  = lineMode;
            this.solidFill = solidMode;
            this.shaderFill = shaderMode;
            this.lineArgb  = lineArgb;
            this.lineWidth = lineWidth;
            // Decompose fill colour once
            this.fillR = ((fillArgb >> 16) & 0xFF) / 255.0f;
            this.fillG = ((fillArgb >>  8) & 0xFF) / 255.0f;
            this.fillB = ( fillArgb        & 0xFF) / 255.0f;
            this.fillA = ((fillArgb >>> 24) & 0xFF) / 255.0f;
            this.shaderUniforms = shaderUniforms;
        }

        private void beginGl() {
            if (begun) return;
            RenderSystem.enableBlend();
            // Alpha blends the colour channels, while the destination alpha is overwritten with
            // the source alpha.
            RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
            // With see-through on, depth testing is off so outlines draw over terrain; depth
            // writes are off either way, so translucent fills do not hide each other.
            if (seeThrough) RenderSystem.disableDepthTest(); else RenderSystem.enableDepthTest();
            RenderSystem.disableCull();
            RenderSystem.depthMask(false);
            // Solid fill with zero fill alpha creates no builder, and add then skips the solid
            // pass.
            if (solidFill && fillA > 0f) {
                solidBuilder = class_289.method_1348().method_60827(
                        class_293.class_5596.field_27382,
                        class_290.field_1576);
            }
            if (shaderFill) {
                shaderBuilder = SHADER_TESSELLATOR.method_60827(
                        class_293.class_5596.field_27382,
                        class_290.field_1575);
            }
            begun = true;
        }

        /**
         * Collect geometry for one block into the batch buffers.
         * {@code blockX/Y/Z} should already include any position animation.
         */
        public void add(double blockX, double blockY, double blockZ, class_2680 state) {
            // Blocks past the cap are dropped without notice, and the counter only rises once a
            // block has a non-empty shape, so empty shapes never use up capacity.
            if (blockCount >= MAX_BATCH_BLOCKS) return;

            // The doubles may be animated fractions; method_49637 turns them into a block position
            // for the shape lookup, while the fractional values still drive the translation below.
            class_2338 p = class_2338.method_49637(blockX, blockY, blockZ);
            class_265 shape = state.method_26172(
                    client.field_1687, p, class_3726.method_16195(cameraEntity));
            // An empty shape returns before beginGl, so a batch that only ever sees empty shapes
            // touches no GL state and flush does nothing.
            if (shape.method_1110()) return;

            // GL state and the fill builders are set up lazily on the first drawable block;
            // beginGl is idempotent through the begun flag.
            beginGl();
            blockCount++;

            // Push and pop bracket the per-block translation so the caller's matrix stack comes
            // back unchanged; the camera offset keeps vertices relative to the camera.
            matrices.method_22903();
            matrices.method_22904(blockX - cameraX, blockY - cameraY, blockZ - cameraZ);
            Matrix4f mat = matrices.method_23760().method_23761();

            // Solid fill — AABB faces with EPS expansion
            if (solidFill && solidBuilder != null) {
                // Fill boxes grow outward by EPS on every side, e.g. a full cube spans -0.001 to
                // 1.001, so faces sit just outside the block surface instead of sharing its plane.
                shape.method_1089((minX, minY, minZ, maxX, maxY, maxZ) ->
                        emitSolidFaces(solidBuilder, mat,
                                minX - EPS, minY - EPS, minZ - EPS,
                                maxX + EPS, maxY + EPS, maxZ + EPS,
                                fillR, fillG, fillB, fillA));
            }

            // Shader fill — AABB faces with EPS expansion
            if (shaderFill && shaderBuilder != null) {
                shape.method_1089((minX, minY, minZ, maxX, maxY, maxZ) ->
                        emitShaderFaces(shaderBuilder, mat,
                                minX - EPS, minY - EPS, minZ - EPS,
                                maxX + EPS, maxY + EPS, maxZ + EPS));
            }

            // Line outline — no EPS expansion
            if (lineMode && ((lineArgb >>> 24) & 0xFF) > 0) {
                // The line builder is created here and not in beginGl, so batches without visible
                // lines allocate none.
                if (lineBuilder == null) {
                    lineBuilder = LINE_TESSELLATOR.method_60827(
                            class_293.class_5596.field_29344,
                            class_290.field_1576);
                }
                // Zero offsets are used because the matrix stack already holds the block
                // translation.
                class_9974.method_62296(matrices, lineBuilder, shape,
                        0.0, 0.0, 0.0, lineArgb);
            }

            matrices.method_22909();
        }

        /**
         * Flush all accumulated geometry to the GPU and reset GL state.
         * Call once after all {@link #add} calls for this batch are done.
         */
        public void flush() {
            // Flushing a batch that never began is a no-op, which also makes a second flush
            // harmless.
            if (!begun) return;

            // ── Solid fills ───────────────────────────────────────────────────
            if (solidBuilder != null) {
                RenderSystem.setShader(class_10142.field_53876);
                class_286.method_43433(solidBuilder.method_60800());
            }

            // ── Shader effect pass ────────────────────────────────────────────
            if (shaderBuilder != null && shaderUniforms != null) {
                QuatavelEffectRenderer.drawWorldEffectBuffer(shaderBuilder, shaderUniforms);
            }

            // ── Line outlines ─────────────────────────────────────────────────
            if (lineBuilder != null) {
                RenderSystem.setShader(class_10142.field_53876);
                RenderSystem.lineWidth(lineWidth);
                // Line smoothing and width are restored right after the draw so later rendering
                // gets the defaults.
                GL11.glEnable(GL11.GL_LINE_SMOOTH);
                class_286.method_43433(lineBuilder.method_60800());
                GL11.glDisable(GL11.GL_LINE_SMOOTH);
                RenderSystem.lineWidth(1.0f);
            }

            // ── Restore GL state ──────────────────────────────────────────────
            RenderSystem.depthMask(true);
            // Depth testing is re-enabled only when beginGl disabled it; otherwise it is already
            // on.
            if (seeThrough) RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();

            // Clearing the builders lets the same Batch begin again on the next add. blockCount is
            // not reset, so the cap counts across flushes.
            begun = false;
            solidBuilder  = null;
            lineBuilder   = null;
            shaderBuilder = null;
        }
    }

    /**
     * Begin a new batch with the given style context.
     * Returns {@code null} if the world is unavailable — callers should
     * guard against null before calling {@link Batch#add}.
     *
     * @param shaderModeIndex  Shader index 0–10 (see {@link HandShaderModes#SHADER_NAMES})
     * @param shaderColorArgb  ARGB colour for the shader effect
     * @param shaderSpeed      Animation speed multiplier
     * @param shaderAlpha      Transparency of the shader fill
     */
    public static Batch beginBatch(class_4587 matrices, class_310 client,
                                   class_1297 cameraEntity,
                                   double cameraX, double cameraY, double cameraZ,
                                   boolean seeThrough,
                                   boolean lineMode, boolean solidMode, boolean shaderMode,
                                   int lineArgb, int fillArgb, float lineWidth,
                                   int shaderModeIndex, int shaderColorArgb,
                                   float shaderSpeed, float shaderAlpha) {
        // A null return means no world is loaded; render and renderBatch both tolerate it.
        if (client.field_1687 == null) return null;
        QuatavelEffectRenderer.EffectUniforms uniforms = null;
        if (shaderMode) {
            uniforms = new QuatavelEffectRenderer.EffectUniforms(
                    shaderModeIndex, shaderColorArgb, shaderSpeed, shaderAlpha, false, true);
        }
        return new Batch(matrices, client, cameraEntity,
                cameraX, cameraY, cameraZ,
                seeThrough, lineMode, solidMode, shaderMode,
                lineArgb, fillArgb, lineWidth,
                uniforms);
    }

    /**
     * Add up to {@link #MAX_BATCH_BLOCKS} blocks to the batch, then flush it.
     */
    public static void renderBatch(Batch batch, List<BlockDraw> blocks) {
        // A null batch, a null list or an empty list leaves GL state untouched, because flush is
        // never reached.
        if (batch == null || blocks == null || blocks.isEmpty()) return;

        for (BlockDraw draw : blocks) {
            // Checking the cap here stops the loop early, where add alone would drop the extra
            // blocks one at a time.
            if (batch.blockCount >= MAX_BATCH_BLOCKS) break;
            class_2338 p = draw.pos();
            batch.add(p.method_10263(), p.method_10264(), p.method_10260(), draw.state());
        }

        batch.flush();
    }

    // ── Vertex emitters ───────────────────────────────────────────────────────

    private static void emitSolidFaces(class_287 buffer, Matrix4f mat,
                                       double minX, double minY, double minZ,
                                       double maxX, double maxY, double maxZ,
                                       float r, float g, float b, float a) {
        // Each quad lists four corners in order around the face. Culling is disabled in beginGl,
        // so winding does not hide any face.
        quadPos(buffer, mat, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b, a); // +Y
        quadPos(buffer, mat, minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, r, g, b, a); // -Y
        quadPos(buffer, mat, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b, a); // +Z
        quadPos(buffer, mat, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, r, g, b, a); // -Z
        quadPos(buffer, mat, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, r, g, b, a); // +X
        quadPos(buffer, mat, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, r, g, b, a); // -X
    }

    /**
     * Emit the 6 faces of an AABB as POSITION_TEXTURE_COLOR quads.
     * Each face gets UVs spanning 0–1; color is white.
     */
    private static void emitShaderFaces(class_287 buffer, Matrix4f mat,
                                        double minX, double minY, double minZ,
                                        double maxX, double maxY, double maxZ) {
        final int WHITE = 0xFFFFFFFF;
        // +Y face (top)
        quadTex(buffer, mat,
                (float)minX, (float)maxY, (float)minZ,
                (float)maxX, (float)maxY, (float)minZ,
                (float)maxX, (float)maxY, (float)maxZ,
                (float)minX, (float)maxY, (float)maxZ, WHITE);
        // -Y face (bottom)
        quadTex(buffer, mat,
                (float)minX, (float)minY, (float)minZ,
                (float)minX, (float)minY, (float)maxZ,
                (float)maxX, (float)minY, (float)maxZ,
                (float)maxX, (float)minY, (float)minZ, WHITE);
        // +Z face (south)
        quadTex(buffer, mat,
                (float)minX, (float)minY, (float)maxZ,
                (float)maxX, (float)minY, (float)maxZ,
                (float)maxX, (float)maxY, (float)maxZ,
                (float)minX, (float)maxY, (float)maxZ, WHITE);
        // -Z face (north)
        quadTex(buffer, mat,
                (float)maxX, (float)minY, (float)minZ,
                (float)minX, (float)minY, (float)minZ,
                (float)minX, (float)maxY, (float)minZ,
                (float)maxX, (float)maxY, (float)minZ, WHITE);
        // +X face (east)
        quadTex(buffer, mat,
                (float)maxX, (float)minY, (float)minZ,
                (float)maxX, (float)minY, (float)maxZ,
                (float)maxX, (float)maxY, (float)maxZ,
                (float)maxX, (float)maxY, (float)minZ, WHITE);
        // -X face (west)
        quadTex(buffer, mat,
                (float)minX, (float)minY, (float)maxZ,
                (float)minX, (float)minY, (float)minZ,
                (float)minX, (float)maxY, (float)minZ,
                (float)minX, (float)maxY, (float)maxZ, WHITE);
    }

    private static void quadPos(class_287 buffer, Matrix4f mat,
                                double x1, double y1, double z1,
                                double x2, double y2, double z2,
                                double x3, double y3, double z3,
                                double x4, double y4, double z4,
                                float r, float g, float b, float a) {
        buffer.method_22918(mat, (float)x1, (float)y1, (float)z1).method_22915(r, g, b, a);
        buffer.method_22918(mat, (float)x2, (float)y2, (float)z2).method_22915(r, g, b, a);
        buffer.method_22918(mat, (float)x3, (float)y3, (float)z3).method_22915(r, g, b, a);
        buffer.method_22918(mat, (float)x4, (float)y4, (float)z4).method_22915(r, g, b, a);
    }

    private static void quadTex(class_287 buffer, Matrix4f mat,
                                float x1, float y1, float z1,
                                float x2, float y2, float z2,
                                float x3, float y3, float z3,
                                float x4, float y4, float z4,
                                int color) {
        // UVs run 0–1 across every face, so the effect maps once per face, whatever the box size.
        buffer.method_22918(mat, x1, y1, z1).method_22913(0.0f, 0.0f).method_39415(color);
        buffer.method_22918(mat, x2, y2, z2).method_22913(1.0f, 0.0f).method_39415(color);
        buffer.method_22918(mat, x3, y3, z3).method_22913(1.0f, 1.0f).method_39415(color);
        buffer.method_22918(mat, x4, y4, z4).method_22913(0.0f, 1.0f).method_39415(color);
    }
}
