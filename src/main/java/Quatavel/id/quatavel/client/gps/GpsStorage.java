/*
 * Keeps the waypoint list in memory and stores it as gps.json in the Quatavel folder of the Fabric
 * config directory. Each public method loads the file once through ensureLoaded, and each change
 * rewrites the whole file through save.
 */
package Quatavel.id.quatavel.client.gps;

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
public final class GpsStorage {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "gps.json";
    private static final List<GpsWaypoint> WAYPOINTS = new ArrayList<>();
    private static boolean loaded;
    /** Set when the file could not be read; save() then leaves that file as it is. */
    private static boolean loadFailed;

    private GpsStorage() {
    }

    public static List<GpsWaypoint> getAll() {
        ensureLoaded();
        // Callers get a read-only view that reflects later changes.
        return Collections.unmodifiableList(WAYPOINTS);
    }

    public static void add(GpsWaypoint w) {
        ensureLoaded();
        // No duplicate check is made, so two waypoints may share a name or coordinates.
        WAYPOINTS.add(w);
        save();
    }

    public static boolean removeById(String id) {
        ensureLoaded();
        // removeIf drops every waypoint whose id equals the argument, and the file is saved only
        // when one was removed.
        boolean r = WAYPOINTS.removeIf(w -> w.id.equals(id));
        if (r) {
            save();
        }
        return r;
    }

    public static boolean removeByName(String name) {
        if (name == null || name.isBlank()) {
            return false;
        }
        ensureLoaded();
        String n = name.trim().toLowerCase(Locale.ROOT);
        // Names are compared after trimming and lower-casing with Locale.ROOT, so one call removes
        // every waypoint with that name, such as both "Base" and "base ".
        boolean r = WAYPOINTS.removeIf(w -> w.name != null && w.name.trim().toLowerCase(Locale.ROOT).equals(n));
        if (r) {
            save();
        }
        return r;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("Quatavel").resolve(FILE);
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        // Set before reading, so a failed load is printed once and not retried; the list then
        // starts empty, and entries added afterwards are kept in memory only, so the unread file
        // is not overwritten.
        loaded = true;
        Path p = file();
        try {
            if (!Files.isRegularFile(p)) {
                return;
            }
            try (Reader r = Files.newBufferedReader(p)) {
                GpsFile f = GSON.fromJson(r, GpsFile.class);
                if (f != null && f.waypoints != null) {
                    WAYPOINTS.clear();
                    // Parsed entries replace the list as they are, with no filtering; a file
                    // lacking a waypoints array leaves the list empty.
                    WAYPOINTS.addAll(f.waypoints);
                }
            }
        } catch (Exception e) {
            loadFailed = true;
            e.printStackTrace();
        }
    }

    private static void save() {
        if (loadFailed) {
            return;
        }
        Path p = file();
        try {
            Files.createDirectories(p.getParent());
            GpsFile f = new GpsFile();
            f.waypoints = new ArrayList<>(WAYPOINTS);
            try (Writer w = Files.newBufferedWriter(p)) {
                GSON.toJson(f, w);
            }
        } catch (Exception e) {
            // Write failures are printed but not retried, so memory then holds changes the file
            // lacks.
            e.printStackTrace();
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class GpsFile {
        List<GpsWaypoint> waypoints = new ArrayList<>();
    }
}
