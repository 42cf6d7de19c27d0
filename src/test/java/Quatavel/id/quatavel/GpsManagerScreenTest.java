/*
 * Drives the waypoint manager screen with simulated keys, clicks and typing, then checks the open
 * screen, the GpsStorage list and gps.json on disk. Click positions are built from the layout that
 * top() models, so they shift with the number of waypoints stored when the click is made.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.gps.GpsStorage;
import Quatavel.id.quatavel.client.gps.GpsWaypoint;
import Quatavel.id.quatavel.client.gui.GpsManagerScreen;
import Quatavel.id.quatavel.client.module.impl.player.GpsModule;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_490;
import org.junit.jupiter.api.Test;

class GpsManagerScreenTest extends HostTest {

    /** Opens the manager with F6 with GPS on. */
    private static void open() {
        module(GpsModule.class).setEnabled(true);
        run("key F6", "tick");
        assertInstanceOf(GpsManagerScreen.class, host.client().field_1755);
    }

    /** The form's top y: below the waypoint rows (24 px each from y 36), at most 110 px above the bottom. */
    private static int top() {
        // Example: with 2 waypoints the form starts at 36 + 48 + 16 = 100; with 5 it would be 172,
        // so it is capped at 240 - 110 = 130.
        return Math.min(36 + 24 * GpsStorage.getAll().size() + 16, 240 - 110);
    }

    @Test
    void f6OpensOnlyWhileEnabledAndEscReturnsToParent() {
        run("world");
        module(GpsModule.class).setEnabled(false);
        run("key F6", "tick");
        assertNull(host.client().field_1755);
        // The loop keeps draining until no press remains, so the open() below starts from a fresh
        // F6 press.
        while (GpsModule.OPEN_MANAGER_KEY.method_1436()) {
            // drops the press left queued while GPS was off
        }
        open();
        run("key ESCAPE");
        assertNull(host.client().field_1755);
        run("key E", "tick");
        assertInstanceOf(class_490.class, host.client().field_1755);
        // The manager is opened over the inventory screen this time, so Escape must return to that
        // screen and not to none.
        host.client().method_1507(new GpsManagerScreen(host.client().field_1755));
        run("key ESCAPE");
        assertInstanceOf(class_490.class, host.client().field_1755);
        host.client().method_1507(null);
    }

    @Test
    void addHereAddFromFieldsAndDelete() throws Exception {
        run("world", "tp 12.5 64 -3.25");
        open();
        // The "add here" click uses the player position set by tp.
        run("click 157 " + (top() + 62));
        GpsWaypoint here = GpsStorage.getAll().getLast();
        // The name truncates toward zero: -3.25 gives -3, not -4, while the stored coordinates
        // keep their fractions.
        assertEquals(List.of("12 64 -3", 12.5, 64.0, -3.25, "minecraft:overworld"),
                List.of(here.name, here.x, here.y, here.z, here.dimension));
        // top is read again because the waypoint just added moved the form down.
        int top = top();
        // Typing "1,5" into x shows that a comma decimal is parsed as 1.5.
        run("click 200 " + (top + 5), "type Base", "click 130 " + (top + 29), "type 1,5",
                "click 210 " + (top + 29), "type 64", "click 280 " + (top + 29), "type -7", "click 269 " + (top + 62));
        GpsWaypoint fields = GpsStorage.getAll().getLast();
        assertEquals(List.of("Base", 1.5, 64.0, -7.0), List.of(fields.name, fields.x, fields.y, fields.z));
        assertTrue(Files.readString(configDir().resolve("gps.json")).contains("\"Base\""));
        assertInstanceOf(GpsManagerScreen.class, host.client().field_1755);
        int n = GpsStorage.getAll().size();
        // Row n-2 holds the "here" waypoint added first, and the +8 puts the click inside that 24
        // px row.
        run("click 369 " + (36 + 24 * (n - 2) + 8));
        assertEquals(List.of("Base"), GpsStorage.getAll().stream().skip(n - 2).map(w -> w.name).toList());
        assertFalse(Files.readString(configDir().resolve("gps.json")).contains("12 64 -3"));
        host.client().method_1507(null);
    }
}
