/*
 * Lists the three ClickGUI module categories; displayName always returns fixed English names
 * whatever the client language is, and ClickGuiI18n.categorySection gives the localized heading.
 */
package Quatavel.id.quatavel.client.module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Категории модулей для ClickGUI.
 */
@Environment(EnvType.CLIENT)
public enum Category {
	RENDER,
	CUSTOM_PLAYER,
	PLAYER;

	/** Всегда видны в ClickGUI. */
	public boolean showInClickGui() {
		return true;
	}

	public String displayName() {
		return switch (this) {
			case RENDER -> "Interface";
			case CUSTOM_PLAYER -> "CustomPlayer";
			case PLAYER -> "Player";
		};
	}
}
