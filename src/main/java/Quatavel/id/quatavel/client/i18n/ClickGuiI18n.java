/*
 * Supplies every ClickGUI caption in Russian or English by passing both texts to ClientLanguage.t
 * on each call, so a label always follows the language selected at the moment it is asked for and
 * nothing is cached. Category headings are localized and then upper-cased, and the confirmation
 * lines put the config name inside the quote style of each language.
 */
package Quatavel.id.quatavel.client.i18n;

import Quatavel.id.quatavel.client.module.Category;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Локализованные подписи ClickGUI. */
@Environment(EnvType.CLIENT)
public final class ClickGuiI18n {

	/**
	 * Private so the class is never instantiated; all access goes through its static methods.
	 */
	private ClickGuiI18n() {
	}

	public static String fontTab() {
		return ClientLanguage.t("Шрифт", "Font");
	}

	public static String configTab() {
		return ClientLanguage.t("Конфиг", "Config");
	}

	public static String settingsHeader() {
		return ClientLanguage.t("НАСТРОЙКИ", "SETTINGS");
	}

	public static String searchPlaceholder() {
		return ClientLanguage.t("поиск…", "search…");
	}

	public static String pickModule() {
		return ClientLanguage.t("Выберите модуль", "Select a module");
	}

	public static String configNamePlaceholder() {
		return ClientLanguage.t("имя", "name");
	}

	public static String saveAs() {
		return ClientLanguage.t("Сохранить как", "Save as");
	}

	public static String configUpdate() {
		return ClientLanguage.t("обн.", "upd");
	}

	public static String configDelete() {
		return ClientLanguage.t("удал.", "del");
	}

	/**
	 * The switch expression has no default branch, so adding a Category constant stops compilation
	 * until a label is added here.
	 */
	public static String categorySection(Category c) {
		String label = switch (c) {
			case RENDER -> ClientLanguage.t("Интерфейс", "Interface");
			case PLAYER -> ClientLanguage.t("Игрок", "Player");
			case CUSTOM_PLAYER -> ClientLanguage.t("CustomPlayer", "CustomPlayer");
		};
		// Locale.ROOT makes upper-casing independent of the JVM default locale, for example
		// "Игрок" becomes "ИГРОК" and "Player" becomes "PLAYER".
		return label.toUpperCase(Locale.ROOT);
	}

	public static String confirmDeleteTitle() {
		return ClientLanguage.t("Удалить конфиг?", "Delete config?");
	}

	public static String confirmUpdateTitle() {
		return ClientLanguage.t("Обновить конфиг?", "Overwrite config?");
	}

	public static String confirmDeleteLine(String name) {
		// Both variants are built before one is chosen. A null name is embedded as the text
		// "null", as in "Delete \"null\"?".
		return ClientLanguage.t("Удалить «" + name + "»?", "Delete \"" + name + "\"?");
	}

	public static String confirmUpdateLine(String name) {
		return ClientLanguage.t("Перезаписать из «" + name + "»?", "Overwrite from \"" + name + "\"?");
	}

	public static String confirmDeleteAction() {
		return ClientLanguage.t("Удалить", "Delete");
	}

	public static String confirmUpdateAction() {
		return ClientLanguage.t("Обновить", "Overwrite");
	}

	public static String cancel() {
		return ClientLanguage.t("Отмена", "Cancel");
	}
}
