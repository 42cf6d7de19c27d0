/*
 * Lists the PNG textures under textures/particle in the quatavel namespace and draws camera-facing
 * textured squares with them. getParticleTextures rescans the resource manager at most once per 40
 * ticks of the player's tick counter. render groups the draws by texture, builds one buffer and
 * issues one draw per texture, and rotates each square by the camera yaw and pitch. Draw positions
 * are world coordinates, because the stack is shifted by the negative camera position first.
 */
package Quatavel.id.quatavel.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class ParticleBillboardUtil {
	private static final String PREFIX = "textures/particle/";
	private static List<class_2960> cachedTextures;
	private static int cacheTick;

	private ParticleBillboardUtil() {
	}

	public static List<class_2960> getParticleTextures(class_310 client) {
		if (client == null) {
			return List.of();
		}
		int tick = client.field_1724 != null ? client.field_1724.field_6012 : 0;
		// With cacheTick 100 the list is reused for ticks 100..139 and rebuilt at 140. A counter
		// that drops below cacheTick also forces a rebuild, and with no player the tick stays 0.
		if (cachedTextures != null && tick >= cacheTick && tick - cacheTick < 40) {
			return cachedTextures;
		}
		cacheTick = tick;
		List<class_2960> list = new ArrayList<>();
		client.method_1478().method_14488("textures/particle", id -> {
			String p = id.method_12832();
			return id.method_12836().equals("quatavel") && p.startsWith(PREFIX) && p.endsWith(".png");
		}).keySet().forEach(id -> list.add(id));
		list.sort(Comparator.comparing(class_2960::method_12832));
		// Sorted by path for a stable order, and stored as an unmodifiable copy.
		cachedTextures = list.isEmpty() ? List.of() : List.copyOf(list);
		return cachedTextures;
	}

	/**
	 * Example: stem "spark" gives quatavel:textures/particle/spark.png.
	 */
	public static class_2960 idForStem(String stem) {
		return class_2960.method_60655("quatavel", PREFIX + stem + ".png");
	}

	@Environment(EnvType.CLIENT)
	public record BillboardDraw(double x, double y, double z, float halfSize, int argb, class_2960 texture) {
	}

	public static void render(WorldRenderContext context, List<BillboardDraw> draws) {
		render(context, draws, true);
	}

	/**
	 * With useDepthTest false the squares draw over the world. Depth writes are off in both cases,
	 * and depth testing is switched back on at the end regardless of the flag.
	 */
	public static void render(WorldRenderContext context, List<BillboardDraw> draws, boolean useDepthTest) {
		if (draws.isEmpty()) {
			return;
		}
		class_310 client = class_310.method_1551();
		class_4587 stack = context.matrixStack();
		if (stack == null) {
			return;
		}
		class_4184 camera = context.camera();
		class_243 cam = camera.method_19326();

		// HashMap iteration leaves the order between textures unspecified; draws keep their list
		// order within one texture.
		Map<class_2960, List<BillboardDraw>> byTex = new HashMap<>();
		for (BillboardDraw d : draws) {
			byTex.computeIfAbsent(d.texture, k -> new ArrayList<>()).add(d);
		}

		RenderSystem.enableBlend();
		RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
		RenderSystem.disableCull();
		if (useDepthTest) {
			RenderSystem.enableDepthTest();
		} else {
			RenderSystem.disableDepthTest();
		}
		RenderSystem.depthMask(false);
		RenderSystem.setShader(class_10142.field_53880);

		stack.method_22903();
		stack.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
		float yaw = camera.method_19330();
		float pitch = camera.method_19329();

		for (Map.Entry<class_2960, List<BillboardDraw>> e : byTex.entrySet()) {
			class_2960 tex = e.getKey();
			// Textures the resource manager cannot find are skipped along with all their draws.
			if (client.method_1478().method_14486(tex).isEmpty()) {
				continue;
			}
			RenderSystem.setShaderTexture(0, tex);
			class_287 buffer = class_289.method_1348()
				.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
			for (BillboardDraw d : e.getValue()) {
				double px = d.x;
				double py = d.y;
				double pz = d.z;
				float h = d.halfSize;
				int tint = d.argb;
				stack.method_22903();
				stack.method_22904(px, py, pz);
				// Rotating by -yaw and then by pitch turns the square's local XY plane with the
				// camera.
				stack.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
				stack.method_22907(class_7833.field_40714.rotationDegrees(pitch));
				Matrix4f mat = stack.method_23760().method_23761();
				// The lower corners get v = 1 and the upper corners v = 0, so the image is drawn
				// upright.
				buffer.method_22918(mat, -h, -h, 0f).method_22913(0f, 1f).method_39415(tint);
				buffer.method_22918(mat, h, -h, 0f).method_22913(1f, 1f).method_39415(tint);
				buffer.method_22918(mat, h, h, 0f).method_22913(1f, 0f).method_39415(tint);
				buffer.method_22918(mat, -h, h, 0f).method_22913(0f, 0f).method_39415(tint);
				stack.method_22909();
			}
			class_286.method_43433(buffer.method_60800());
		}

		stack.method_22909();
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
		RenderSystem.enableCull();
		RenderSystem.disableBlend();
		RenderSystem.defaultBlendFunc();
	}
}
