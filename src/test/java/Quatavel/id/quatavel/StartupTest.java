/*
 * Checks a full client start: the number of registered modules, the two Quatavel key bindings,
 * opening and closing the click GUI with a key, and writing quatavel.json on quit.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.gui.ClickGUI3;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartupTest extends HostTest {

    @Test
    void startRegistersModulesAndKeysAndSavesOnQuit() {
        // This count must change whenever a module is added to or removed from the manager.
        assertEquals(48, QuatavelClient.getInstance().getModuleManager().getModules().size());
        List<String> keys = Arrays.stream(host.client().field_1690.field_1839).map(k -> k.method_1431()).toList();
        assertTrue(keys.containsAll(List.of("key.quatavel.clickgui", "key.quatavel.gps_manager")), keys.toString());
        List<String> out = run("world", "key RIGHT_SHIFT", "tick");
        // The output of run becomes the failure message if RIGHT_SHIFT did not open ClickGUI3.
        assertInstanceOf(ClickGUI3.class, host.client().field_1755, String.join("\n", out));
        String summary = frame();
        assertTrue(count(summary, "vertices") > 0, summary);
        run("key ESCAPE", "tick");
        assertNull(host.client().field_1755);
        run("quit");
        assertTrue(Files.isRegularFile(configDir().resolve("quatavel.json")));
    }
}
