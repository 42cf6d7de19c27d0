/*
 * Keeps the UI language in one static field, which defaults to RU, and stores it as a single
 * "code" property in a JSON file in the Quatavel config directory. load reads the saved choice
 * back, set and toggle change it and write it at once through save, and t picks one of two
 * caller-supplied strings. Until load runs, every label comes out in Russian.
 */
package Quatavel.id.quatavel.client.i18n;

import Quatavel.id.quatavel.client.config.ConfigManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Язык клиента (ClickGUI). Сохраняется в {@code client_language.json} в папке конфигов Quatavel.
 */
@Environment(EnvType.CLIENT)
public final class ClientLanguage {

	@Environment(EnvType.CLIENT)
	public enum Code {
		RU,
		EN
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE = "client_language.json";

	private static Code current = Code.RU;

	private ClientLanguage() {
	}

	public static Code get() {
		return current;
	}

	public static boolean isRu() {
		return current == Code.RU;
	}

	public static void set(Code code) {
		// A null code is ignored, and neither the value nor the file changes.
		if (code == null) {
			return;
		}
		current = code;
		save();
	}

	public static void toggle() {
		set(current == Code.RU ? Code.EN : Code.RU);
	}

	/** Выбирает строку в зависимости от текущего языка. */
	public static String t(String ru, String en) {
		// No table lookup: RU selects the first argument and EN selects the second.
		return current == Code.RU ? ru : en;
	}

	public static void load() {
		Path path = ConfigManager.getQuatavelConfigDir().resolve(FILE);
		if (!Files.isRegularFile(path)) {
			current = Code.RU;
			return;
		}
		try (Reader r = Files.newBufferedReader(path)) {
			JsonObject o = GSON.fromJson(r, JsonObject.class);
			// An empty file parses to null, and current keeps its previous value.
			if (o == null) {
				return;
			}
			// A missing key counts as RU. The comparison ignores case, so "en" selects EN and any
			// other text selects RU.
			String c = o.has("code") ? o.get("code").getAsString() : "RU";
			if ("EN".equalsIgnoreCase(c)) {
				current = Code.EN;
			} else {
				current = Code.RU;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or parse error falls back to RU.
			current = Code.RU;
		}
	}

	public static void save() {
		try {
			// Creating the directory first lets the first save succeed on a fresh install.
			Files.createDirectories(ConfigManager.getQuatavelConfigDir());
			Path path = ConfigManager.getQuatavelConfigDir().resolve(FILE);
			JsonObject o = new JsonObject();
			o.addProperty("code", current == Code.EN ? "EN" : "RU");
			try (Writer w = Files.newBufferedWriter(path)) {
				GSON.toJson(o, w);
			}
		} catch (Exception e) {
			// Failures are only printed; the in-memory language stays changed even if the file was
			// not written.
			e.printStackTrace();
		}
	}
}
