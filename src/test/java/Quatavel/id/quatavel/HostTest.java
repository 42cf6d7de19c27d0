package Quatavel.id.quatavel;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.Module;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.launch.StandInLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the client once per test class through the stand-in launcher (each class runs in its own
 * JVM), with the game dir in a temporary folder.
 */
public abstract class HostTest {
    /**
     * Static, so one temporary game dir is shared by every test in the class.
     */
    @TempDir
    protected static Path gameDir;
    protected static StandInLauncher host;

    @BeforeAll
    static void boot() {
        // Set before the launcher is built, so the client it boots picks up the temporary game
        // dir.
        System.setProperty("quatavel.gameDir", gameDir.toString());
        host = new StandInLauncher();
    }

    /** Runs each command line and returns all the lines they printed. */
    protected static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(host.run(line));
        }
        return out;
    }

    /** The summary line of one rendered frame: "frame: screen ..., texts N, fills N, ...". */
    protected static String frame() {
        // The summary is the last printed line; the lines before it are the texts drawn in that
        // frame.
        return run("frame").getLast();
    }

    /** A count from a frame summary, e.g. count(frame(), "vertices"). */
    protected static long count(String summary, String name) {
        // "..., vertices 120, ..." gives 120. The \b stops a longer name ending in the same word
        // from matching, and an absent name leaves the whole line, which parseLong rejects.
        return Long.parseLong(summary.replaceAll(".*\\b" + name + " (\\d+).*", "$1"));
    }

    protected static <T extends Module> T module(Class<T> type) {
        return QuatavelClient.getInstance().getModuleManager().getModule(type);
    }

    protected static Path configDir() {
        return gameDir.resolve("config").resolve("Quatavel");
    }
}
