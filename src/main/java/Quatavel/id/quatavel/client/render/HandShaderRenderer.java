/*
 * Redirects hand rendering into an offscreen buffer, runs the HAND_EFFECT shader over it into a
 * second buffer, and blends that result back onto the main framebuffer. onRenderHandHead opens the
 * pass: it clears any stale pass, checks shouldRun, sizes both buffers to the main target, sets
 * inHandPass, and binds and clears the hand buffer. onRenderHandReturn must follow it. It runs
 * applyHandEffect, which writes postBuffer, then compositeToMain, which draws postBuffer onto the
 * main target. All state is static and shared, so head/return pairs cannot nest.
 */
package Quatavel.id.quatavel.client.render;

import Quatavel.id.quatavel.client.module.impl.render.HandShader;
import Quatavel.id.quatavel.client.util.render.providers.ResourceProvider;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10142;
import net.minecraft.class_10149;
import net.minecraft.class_10156;
import net.minecraft.class_10366;
import net.minecraft.class_276;
import net.minecraft.class_278;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_5944;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

@Environment(EnvType.CLIENT)
public final class HandShaderRenderer {
	/**
	 * Uses the same vertex format (class_290.field_1575) that drawTexturedQuad builds, so the
	 * fullscreen quad matches what the shader expects.
	 */
	private static final class_10156 HAND_EFFECT = new class_10156(
		ResourceProvider.getShaderIdentifier("hand_effect"),
		class_290.field_1575,
		class_10149.field_53930
	);

	/**
	 * Created together in ensureBuffers, so both are null or both are set; the hand buffer gets a
	 * depth attachment (true) and postBuffer does not.
	 */
	private static class_6367 handBuffer;
	private static class_6367 postBuffer;
	/**
	 * True only between a successful onRenderHandHead and the next onRenderHandReturn or
	 * forceReset.
	 */
	private static boolean inHandPass;
	/**
	 * Start at 0, and sizes of 0 or less never reach applyOrthoShaderMatrices, so the first real
	 * size always builds orthoProj.
	 */
	private static int cachedOrthoW;
	private static int cachedOrthoH;
	/**
	 * Reused every frame to avoid allocation; identityMat and quadModel are never modified, so
	 * quad vertices are plain pixel coordinates.
	 */
	private static final Matrix4f orthoProj = new Matrix4f();
	private static final Matrix4f identityMat = new Matrix4f();
	private static final Matrix4f quadModel = new Matrix4f();

	private HandShaderRenderer() {
	}

	public static boolean inHandPass() {
		return inHandPass;
	}

	public static class_276 handFramebuffer() {
		return handBuffer;
	}

	public static boolean shouldRun(class_310 client) {
		HandShader mod = HandShader.get();
		if (mod == null || !mod.isActive()) {
			return false;
		}
		if (client.field_1724 == null) {
			return false;
		}
		return client.field_1690.method_31044() == class_5498.field_26664;
	}

	/**
	 * Recovers from a head call whose matching return never ran: it drops the pass flag and
	 * rebinds the main target so later drawing goes to the screen.
	 */
	public static void forceReset(class_310 client) {
		if (!inHandPass) {
			return;
		}
		inHandPass = false;
		if (client != null) {
			client.method_1522().method_1235(false);
		}
	}

	public static void onRenderHandHead(class_310 client) {
		// Runs before shouldRun so a leftover pass is closed even when the effect is now off.
		forceReset(client);
		if (!shouldRun(client)) {
			return;
		}
		class_276 main = client.method_1522();
		ensureBuffers(main);
		inHandPass = true;
		RenderSystem.assertOnRenderThread();
		handBuffer.method_1235(true);
		RenderSystem.clearColor(0f, 0f, 0f, 0f);
		RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * On every early exit it still rebinds the main target; what was drawn into the hand buffer is
	 * then dropped.
	 */
	public static void onRenderHandReturn(class_310 client) {
		if (!inHandPass) {
			return;
		}
		inHandPass = false;
		HandShader mod = HandShader.get();
		class_276 main = client.method_1522();
		if (mod == null || !mod.isActive() || handBuffer == null || postBuffer == null) {
			main.method_1235(false);
			return;
		}
		int w = main.field_1482;
		int h = main.field_1481;
		if (w <= 0 || h <= 0) {
			main.method_1235(false);
			return;
		}
		// Order matters: the effect pass renders into postBuffer, and only then does the composite
		// bind the main target and read postBuffer.
		applyHandEffect(mod, client, w, h);
		compositeToMain(main, w, h);
	}

	public static void bindHandTargetIfNeeded() {
		if (!inHandPass || handBuffer == null) {
			return;
		}
		handBuffer.method_1235(false);
	}

	/**
	 * Clears postBuffer to fully transparent, then draws the hand buffer's colour texture through
	 * HAND_EFFECT. Blending, culling and depth testing are restored afterwards.
	 */
	private static void applyHandEffect(HandShader mod, class_310 client, int w, int h) {
		postBuffer.method_1235(false);
		RenderSystem.clearColor(0f, 0f, 0f, 0f);
		RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableCull();
		RenderSystem.disableDepthTest();
		RenderSystem.setShaderTexture(0, handBuffer.method_30277());
		class_5944 shader = RenderSystem.setShader(HAND_EFFECT);
		// Scales wall-clock seconds by the module speed, so speed 2 makes the animation run twice
		// as fast.
		float time = (float) GLFW.glfwGetTime() * mod.effectSpeed();
		int argb = mod.effectColorArgb();
		// Example: argb 0xFF3366CC gives r 0x33/255 = 0.2, g 0x66/255 = 0.4 and b 0xCC/255 = 0.8.
		// The colour's own alpha byte is ignored, and transparency comes from effectAlpha.
		float r = ((argb >> 16) & 0xFF) / 255f;
		float g = ((argb >> 8) & 0xFF) / 255f;
		float b = (argb & 0xFF) / 255f;
		shader.method_34582("time").method_1251(time);
		shader.method_34582("screenSize").method_1255(w, h);
		shader.method_34582("baseColor").method_35657(r, g, b, 1f);
		shader.method_34582("alpha").method_1251(mod.effectAlpha());
		shader.method_34582("shaderMode").method_35649(mod.effectShaderMode());
		shader.method_34582("shaderOnlyMode").method_35649(mod.effectOnly() ? 1 : 0);
		shader.method_34582("useHandMask").method_35649(1);
		withFullscreenOrtho(w, h, shader, () -> drawTexturedQuad(w, h));
		RenderSystem.setShaderTexture(0, 0);
		RenderSystem.enableDepthTest();
		RenderSystem.enableCull();
		RenderSystem.disableBlend();
	}

	/**
	 * Blends postBuffer over the main target with standard alpha blending, with depth testing off
	 * so the result covers whatever is already there.
	 */
	private static void compositeToMain(class_276 main, int w, int h) {
		main.method_1235(false);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableDepthTest();
		RenderSystem.setShaderTexture(0, postBuffer.method_30277());
		RenderSystem.setShader(class_10142.field_53880);
		class_5944 shader = RenderSystem.getShader();
		// With no shader the draw is skipped, but texture and GL state are still reset below.
		if (shader != null) {
			withFullscreenOrtho(w, h, shader, () -> drawTexturedQuad(w, h));
		}
		RenderSystem.setShaderTexture(0, 0);
		RenderSystem.enableDepthTest();
		RenderSystem.disableBlend();
	}

	/**
	 * Builds one quad from (0,0) to (w,h) with texture coordinates spanning 0..1, so under
	 * orthoProj it covers the full viewport. Colour -1 has every ARGB byte at 255.
	 */
	private static void drawTexturedQuad(int w, int h) {
		class_287 builder = class_289.method_1348()
			.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
		int c = -1;
		builder.method_22918(quadModel, 0f, 0f, 0f).method_22913(0f, 0f).method_39415(c);
		builder.method_22918(quadModel, 0f, h, 0f).method_22913(0f, 1f).method_39415(c);
		builder.method_22918(quadModel, w, h, 0f).method_22913(1f, 1f).method_39415(c);
		builder.method_22918(quadModel, w, 0f, 0f).method_22913(1f, 0f).method_39415(c);
		class_286.method_43433(builder.method_60800());
	}

	/**
	 * Sets the shader's matrix uniforms and the RenderSystem projection. The projection is backed
	 * up first and restored in finally, so a throwing draw still leaves the world projection
	 * intact.
	 */
	private static void withFullscreenOrtho(int w, int h, class_5944 shader, Runnable draw) {
		applyOrthoShaderMatrices(shader, w, h);
		RenderSystem.backupProjectionMatrix();
		RenderSystem.setProjectionMatrix(orthoProj, class_10366.field_54954);
		try {
			draw.run();
		} finally {
			RenderSystem.restoreProjectionMatrix();
		}
	}

	private static void applyOrthoShaderMatrices(class_5944 shader, int w, int h) {
		// Rebuilds only when the size changes. For 1920x1080, x runs 0..1920 and y runs from 0 at
		// the top to 1080 at the bottom.
		if (w != cachedOrthoW || h != cachedOrthoH) {
			cachedOrthoW = w;
			cachedOrthoH = h;
			orthoProj.identity().ortho(0f, w, h, 0f, -1000f, 3000f);
		}
		// Either uniform may be absent from a shader and is then skipped.
		class_278 mv = shader.method_35785("ModelViewMat");
		if (mv != null) {
			mv.method_1250(identityMat);
		}
		class_278 projU = shader.method_35785("ProjMat");
		if (projU != null) {
			projU.method_1250(orthoProj);
		}
	}

	/**
	 * The first call creates both buffers at the main target's size, and later calls resize both
	 * whenever the width or height differs, e.g. a window going from 1280x720 to 1920x1080.
	 */
	private static void ensureBuffers(class_276 main) {
		int w = main.field_1482;
		int h = main.field_1481;
		if (handBuffer == null) {
			handBuffer = new class_6367(w, h, true);
			postBuffer = new class_6367(w, h, false);
		} else if (handBuffer.field_1482 != w || handBuffer.field_1481 != h) {
			handBuffer.method_1234(w, h);
			postBuffer.method_1234(w, h);
		}
	}
}
