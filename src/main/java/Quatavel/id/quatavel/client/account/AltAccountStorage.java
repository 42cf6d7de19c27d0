/*
 * Reads and writes a small JSON record of account names plus the last selected one. Each load call
 * re-reads the file from disk, and save always rewrites both fields, so a caller changing one must
 * pass the current value of the other. A missing or unreadable file yields an empty list or null
 * rather than an exception.
 */
package Quatavel.id.quatavel.client.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists alternate account names and last selected session to {@code config/Quatavel/quatavel_alts.json}.
 * Does not store passwords.
 */
@Environment(EnvType.CLIENT)
public final class AltAccountStorage {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "quatavel_alts.json";

    private AltAccountStorage() {
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("Quatavel").resolve(FILE);
    }

    public static List<String> loadAccounts() {
        Path p = path();
        if (!Files.isRegularFile(p)) {
            return new ArrayList<>();
        }
        try (Reader r = Files.newBufferedReader(p)) {
            // Gson returns null for an empty file, and an explicit null for accounts overrides the
            // field's default, so both cases are checked.
            Data d = GSON.fromJson(r, Data.class);
            if (d == null || d.accounts == null) {
                return new ArrayList<>();
            }
            // A fresh ArrayList is returned, so callers can modify it without touching the parsed
            // data.
            return new ArrayList<>(d.accounts);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static String loadLastSelected() {
        Path p = path();
        if (!Files.isRegularFile(p)) {
            return null;
        }
        try (Reader r = Files.newBufferedReader(p)) {
            Data d = GSON.fromJson(r, Data.class);
            return d == null ? null : d.lastSelected;
        } catch (IOException | JsonParseException e) {
            // Unlike loadAccounts, errors here are dropped without printing.
            return null;
        }
    }

    public static void save(List<String> accounts, String lastSelected) {
        try {
            // Creates config/Quatavel on the first save; the writer then truncates any existing
            // file.
            Files.createDirectories(path().getParent());
            try (Writer w = Files.newBufferedWriter(path())) {
                Data d = new Data();
                d.accounts = new ArrayList<>(accounts);
                d.lastSelected = lastSelected;
                GSON.toJson(d, w);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class Data {
        List<String> accounts = new ArrayList<>();
        String lastSelected;
    }
}
