/*
 * Holds the friend name list in memory and mirrors it to friends.json in a Quatavel folder under
 * the Fabric config directory. Every public method first calls ensureLoaded, which reads the file
 * once per session, and each successful add or remove rewrites the whole file through save. Names
 * are compared after trimming and lower-casing with Locale.ROOT and must match in full, so "Steve"
 * and " steve " count as the same friend.
 */
package Quatavel.id.quatavel.client.friend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class FriendStorage {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "friends.json";

    /**
     * Entries keep the trimmed spelling they were added with; each comparison normalises both
     * sides instead of storing a lowered key.
     */
    private static final List<String> FRIENDS = new ArrayList<>();
    private static boolean loaded;
    /** Set when the file could not be read; save() then leaves that file as it is. */
    private static boolean loadFailed;

    private FriendStorage() {
    }

    public static List<String> getAll() {
        ensureLoaded();
        // The wrapper blocks changes by callers but is a view, so later adds and removes show
        // through it.
        return Collections.unmodifiableList(FRIENDS);
    }

    public static boolean add(String name) {
        // Null and blank names are refused before the file is loaded; the stored name is trimmed
        // but keeps its case.
        String raw = name == null ? "" : name.trim();
        if (raw.isEmpty()) {
            return false;
        }
        ensureLoaded();
        String key = raw.toLowerCase(Locale.ROOT);
        for (String f : FRIENDS) {
            if (f != null && f.trim().toLowerCase(Locale.ROOT).equals(key)) {
                return false;
            }
        }
        FRIENDS.add(raw);
        save();
        return true;
    }

    public static boolean remove(String name) {
        if (name == null || name.isBlank()) {
            return false;
        }
        ensureLoaded();
        String key = name.trim().toLowerCase(Locale.ROOT);
        // removeIf drops every matching entry, so names from a hand-edited file that differ only
        // in case all go at once; the file is rewritten only when something was removed.
        boolean r = FRIENDS.removeIf(f -> f != null && f.trim().toLowerCase(Locale.ROOT).equals(key));
        if (r) {
            save();
        }
        return r;
    }

    /**
     * Ровно как add/remove: trim + нижний регистр + полное совпадение.
     */
    public static boolean isFriendProfileName(String profileName) {
        if (profileName == null || profileName.isBlank()) {
            return false;
        }
        ensureLoaded();
        String key = profileName.trim().toLowerCase(Locale.ROOT);
        for (String f : FRIENDS) {
            if (f != null && f.trim().toLowerCase(Locale.ROOT).equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("Quatavel").resolve(FILE);
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set before reading, so a missing or unreadable file is never retried and the
        // list starts empty for the session; an unreadable file is then not overwritten.
        loaded = true;
        Path p = file();
        try {
            if (!Files.isRegularFile(p)) {
                return;
            }
            try (Reader r = Files.newBufferedReader(p)) {
                FriendFile f = GSON.fromJson(r, FriendFile.class);
                // A file without a friends array leaves the list empty; null or blank entries are
                // skipped and the rest are trimmed.
                if (f != null && f.friends != null) {
                    FRIENDS.clear();
                    for (String n : f.friends) {
                        if (n != null && !n.isBlank()) {
                            FRIENDS.add(n.trim());
                        }
                    }
                }
            }
        } catch (Exception e) {
            loadFailed = true;
        }
    }

    private static void save() {
        if (loadFailed) {
            return;
        }
        // Any failure creating the folder or writing is swallowed, leaving the list changed in
        // memory while the file stays stale, with no message.
        try {
            Path p = file();
            Files.createDirectories(p.getParent());
            FriendFile f = new FriendFile();
            f.friends = new ArrayList<>(FRIENDS);
            try (Writer w = Files.newBufferedWriter(p)) {
                GSON.toJson(f, w);
            }
        } catch (Exception ignored) {
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class FriendFile {
        List<String> friends;
    }
}
