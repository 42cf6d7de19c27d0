/*
 * Draws coloured outlines and optional translucent fills around entity bounding boxes as one batch
 * per call. renderBatch reads the HitboxColor settings and shifts the matrix stack by the negative
 * camera position. For each entity it picks normal or hurt colours, moves the box to its
 * interpolated position, and appends fill quads to one builder and edges to another. After the
 * loop each builder is drawn once, fills before lines, and the GL state it changed is reset.
 */
package Quatavel.id.quatavel.client.render;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.render.HitboxColor;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_9974;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@Environment(EnvType.CLIENT)
public final class HitboxColorWorldRenderer {
	/**
	 * Only entities that pass the colour and size checks count toward this limit; once the limit
	 * is reached, the rest of the list is ignored.
	 */
	public static final int MAX_BATCH_ENTITIES = 512;
	private static final double FILL_INSET = 0.001;
	/** Lines are built while the fill is still open, so they take an allocator of their own. */
	private static final class_289 LINE_TESSELLATOR = new class_289();

	private HitboxColorWorldRenderer() {
	}

	public static void renderBatch(WorldRenderContext context, List<class_1297> entities, float tickDelta) {
		class_4587 matrices = context.matrixStack();
		if (matrices == null || entities.isEmpty()) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null || client.field_1773 == null) {
			return;
		}
		QuatavelClient inst = QuatavelClient.getInstance();
		if (inst == null) {
			return;
		}
		HitboxColor mod = inst.getModuleManager().getModule(HitboxColor.class);
		if (mod == null || !mod.isEnabled()) {
			return;
		}

		int defaultLineArgb = mod.getLineArgb();
		// Zero when fill mode is off, so no fill alpha survives for any entity.
		int defaultFillArgb = mod.isFillMode() ? mod.getFillArgb() : 0;
		boolean fillMode = mod.isFillMode();
		float lineWidth = mod.getLineWidth();
		boolean hurtColors = mod.isHurtColorEnabled();

		class_243 cam = client.field_1773.method_19418().method_19326();
		double cameraX = cam.field_1352;
		double cameraY = cam.field_1351;
		double cameraZ = cam.field_1350;

		RenderSystem.enableBlend();
		RenderSystem.blendFuncSeparate(
			GlStateManager.class_4535.SRC_ALPHA,
			GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
			GlStateManager.class_4535.ONE,
			GlStateManager.class_4534.ZERO
		);
		RenderSystem.enableDepthTest();
		RenderSystem.depthFunc(GL11.GL_LEQUAL);
		// Fills and lines test against the depth buffer but do not write it, so overlapping
		// translucent boxes do not hide each other.
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();

		class_287 solidBuilder = null;
		class_287 lineBuilder = null;
		int entityCount = 0;

		matrices.method_22903();
		matrices.method_22904(-cameraX, -cameraY, -cameraZ);

		for (class_1297 entity : entities) {
			if (entityCount >= MAX_BATCH_ENTITIES) {
				break;
			}
			// Hurt colours apply only when enabled and the entity is a class_1309 whose field_6235
			// is positive.
			boolean hurt = hurtColors && entity instanceof class_1309 living && living.field_6235 > 0;
			int lineArgb = hurt ? mod.getHurtLineArgb() : defaultLineArgb;
			int fillArgb = hurt ? mod.getHurtFillArgb() : defaultFillArgb;
			if (!fillMode) {
				fillArgb = 0;
			}

			int lineA = (lineArgb >>> 24) & 255;
			int fillA = (fillArgb >>> 24) & 255;
			// Entities whose line and fill are both fully transparent are skipped without counting
			// toward the limit.
			if (lineA <= 0 && fillA <= 0) {
				continue;
			}

			float fr = ((fillArgb >> 16) & 255) / 255f;
			float fg = ((fillArgb >> 8) & 255) / 255f;
			float fb = (fillArgb & 255) / 255f;
			float fa = fillA / 255f;

			class_243 pos = entity.method_19538();
			class_243 lerped = entity.method_30950(tickDelta);
			// Shifts the box by the interpolated position minus the current one, e.g. x 10 and
			// lerped x 9.5 moves the box by -0.5.
			class_238 bb = entity.method_5829().method_997(lerped.method_1020(pos));
			double w = bb.method_17939();
			double h = bb.method_17940();
			double d = bb.method_17941();
			if (w <= 0 || h <= 0 || d <= 0) {
				continue;
			}

			entityCount++;
			matrices.method_22903();
			// Geometry is built from the box's minimum corner, so every coordinate below lies in
			// 0..w, 0..h and 0..d.
			matrices.method_22904(bb.field_1323, bb.field_1322, bb.field_1321);
			Matrix4f mat = matrices.method_23760().method_23761();

			if (fillA > 0) {
				// Pulls fill faces slightly inside the outline. For a 0.6x1.8x0.6 box the inset is
				// 0.001, while a 0.004-wide box gets 0.004 * 0.2 = 0.0008, so thin boxes keep a
				// positive size.
				double inset = Math.min(FILL_INSET, Math.min(w, Math.min(h, d)) * 0.2);
				double x0 = inset;
				double y0 = inset;
				double z0 = inset;
				double x1 = w - inset;
				double y1 = h - inset;
				double z1 = d - inset;
				if (x1 > x0 && y1 > y0 && z1 > z0) {
					if (solidBuilder == null) {
						solidBuilder = class_289.method_1348()
							.method_60827(class_293.class_5596.field_27382, class_290.field_1576);
					}
					emitFilledCubeFaces(solidBuilder, mat, x0, y0, z0, x1, y1, z1, fr, fg, fb, fa);
				}
			}

			if (lineA > 0) {
				if (lineBuilder == null) {
					lineBuilder = LINE_TESSELLATOR
						.method_60827(class_293.class_5596.field_29344, class_290.field_1576);
				}
				class_265 shape = class_259.method_1078(new class_238(0, 0, 0, w, h, d));
				// The edge shape is built from a box at the origin and drawn through the matrix
				// stack, which already holds this entity's translation.
				class_9974.method_62296(matrices, lineBuilder, shape, 0, 0, 0, lineArgb);
			}

			matrices.method_22909();
		}

		matrices.method_22909();

		if (solidBuilder != null) {
			// Fills are drawn before lines so edges appear over the translucent faces.
			RenderSystem.setShader(class_10142.field_53876);
			class_286.method_43433(solidBuilder.method_60800());
		}
		if (lineBuilder != null) {
			RenderSystem.setShader(class_10142.field_53876);
			RenderSystem.lineWidth(lineWidth);
			// Smoothing and width apply only to this draw; the width is returned to 1 afterwards.
			GL11.glEnable(GL11.GL_LINE_SMOOTH);
			class_286.method_43433(lineBuilder.method_60800());
			GL11.glDisable(GL11.GL_LINE_SMOOTH);
			RenderSystem.lineWidth(1f);
		}

		RenderSystem.depthMask(true);
		RenderSystem.enableCull();
		RenderSystem.disableBlend();
		RenderSystem.defaultBlendFunc();
	}

	/**
	 * Emits six quads, one per face: top, bottom, +Z, -Z, +X, -X. Culling is disabled in
	 * renderBatch, so winding order does not hide any face.
	 */
	private static void emitFilledCubeFaces(
		class_287 buffer,
		Matrix4f mat,
		double minX,
		double minY,
		double minZ,
		double maxX,
		double maxY,
		double maxZ,
		float r,
		float g,
		float b,
		float a
	) {
		quad(buffer, mat, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b, a);
		quad(buffer, mat, minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, r, g, b, a);
		quad(buffer, mat, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, r, g, b, a);
		quad(buffer, mat, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, r, g, b, a);
		quad(buffer, mat, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, r, g, b, a);
		quad(buffer, mat, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, r, g, b, a);
	}

	/**
	 * Transforms four corners by mat in the order given. Casting to float loses little, because
	 * the coordinates are local to the box corner.
	 */
	private static void quad(
		class_287 buffer,
		Matrix4f mat,
		double x1,
		double y1,
		double z1,
		double x2,
		double y2,
		double z2,
		double x3,
		double y3,
		double z3,
		double x4,
		double y4,
		double z4,
		float r,
		float g,
		float b,
		float a
	) {
		buffer.method_22918(mat, (float) x1, (float) y1, (float) z1).method_22915(r, g, b, a);
		buffer.method_22918(mat, (float) x2, (float) y2, (float) z2).method_22915(r, g, b, a);
		buffer.method_22918(mat, (float) x3, (float) y3, (float) z3).method_22915(r, g, b, a);
		buffer.method_22918(mat, (float) x4, (float) y4, (float) z4).method_22915(r, g, b, a);
	}
}
