/*
 * Gives a player's interpolated position, lowered by 0.125 while method_18276 is true, as the
 * origin for drawing attached cosmetics.
 */
package Quatavel.id.quatavel.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public final class PlayerCosmeticAnchor {
	private static final float SNEAK_Y_PER_BASE_SCALE = -0.125f;

	private PlayerCosmeticAnchor() {
	}

	public static class_243 renderOrigin(class_1657 player, float tickDelta) {
		class_243 pos = player.method_30950(tickDelta);
		return pos.method_1031(0.0, sneakRenderYOffset(player), 0.0);
	}

	/**
	 * A null player yields 0, but renderOrigin dereferences the player before reaching here.
	 */
	public static double sneakRenderYOffset(class_1657 player) {
		if (player != null && player.method_18276()) {
			return SNEAK_Y_PER_BASE_SCALE;
		}
		return 0.0;
	}
}
