/*
 * Exercises the .gps and .friend chat commands end to end. Each test sets up a world with
 * run("world"), sends lines, and checks the reply text and whether the line was consumed or sent
 * on. It also checks what was written to gps.json or friends.json and, for GPS, the HUD markers in
 * a rendered frame. The chat helper switches both modules on before every line, so only the
 * pass-through test disables them.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.module.impl.player.FriendModule;
import Quatavel.id.quatavel.client.module.impl.player.GpsModule;
import Quatavel.id.quatavel.client.module.impl.render.FontModule;
import Quatavel.id.quatavel.client.settings.NumberSetting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

class ChatCommandsTest extends HostTest {

    /** Sends one chat line in a world with both modules on; returns [reply or "", "chat consumed"/"chat sent"]. */
    private static List<String> chat(String text) {
        module(GpsModule.class).setEnabled(true);
        module(FriendModule.class).setEnabled(true);
        List<String> out = run("chat " + text);
        // run yields one line when there is no reply and two when there is. substring(7) drops the
        // reply line's first 7 characters, so [reply line, "chat consumed"] becomes [reply text,
        // "chat consumed"].
        return out.size() == 1 ? List.of("", out.getFirst()) : List.of(out.getFirst().substring(7), out.getLast());
    }

    private static JsonArray waypoints() throws Exception {
        return JsonParser.parseString(Files.readString(configDir().resolve("gps.json"))).getAsJsonObject().getAsJsonArray("waypoints");
    }

    @Test
    void gpsHelpAddAbsoluteAndRelative() throws Exception {
        run("world");
        assertEquals(List.of("§7GPS: §f.gps <x> <y> <z> [название] §7— без названия подставятся координаты. §7| §f.gps del <название>",
                "chat consumed"), chat(".GPS"));
        // Coordinates 10 70.9 -5.5 show as 10 70 -5, cut toward zero rather than floored, and the
        // run of spaces in the name collapses to one; the saved waypoint still keeps y 70.9.
        assertEquals(List.of("§aGPS: «home base» §7(10 70 -5)", "chat consumed"), chat(".gps 10 70.9 -5.5 home   base"));
        run("tp 100.5 64 -20.25");
        // After tp 100.5 64 -20.25, ~ ~2 ~-3 resolves to 100.5 66 -23.25. The reply cuts these to
        // 100 66 -23, and with no name given the coordinates become the name.
        assertEquals("§aGPS: «100 66 -23» §7(100 66 -23)", chat(".gps ~ ~2 ~-3").getFirst());
        JsonArray all = waypoints();
        JsonObject home = all.get(all.size() - 2).getAsJsonObject();
        JsonObject rel = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("home base", home.get("name").getAsString());
        assertEquals(70.9, home.get("y").getAsDouble());
        assertEquals("minecraft:overworld", home.get("dimension").getAsString());
        assertFalse(home.get("id").getAsString().equals(rel.get("id").getAsString()));
        assertEquals(List.of(100.5, 66.0, -23.25),
                List.of(rel.get("x").getAsDouble(), rel.get("y").getAsDouble(), rel.get("z").getAsDouble()));
    }

    @Test
    void gpsDeleteAndBadInput() throws Exception {
        run("world");
        chat(".gps 1 2 3 Dup");
        chat(".gps 4 5 6 dup ");
        chat(".gps 7 8 9 Keep");
        assertEquals("§aGPS: удалено «DUP».", chat(".gps del DUP").getFirst());
        // After deleting DUP, no waypoint named dup in any case is left while Keep remains; the
        // reply echoes the name as typed.
        assertTrue(waypoints().asList().stream().noneMatch(w -> w.getAsJsonObject().get("name").getAsString().equalsIgnoreCase("dup")));
        assertTrue(waypoints().asList().stream().anyMatch(w -> w.getAsJsonObject().get("name").getAsString().equals("Keep")));
        // delete works like del, and deleting a name no longer present is still consumed with a
        // not-found reply.
        assertEquals(List.of("§cGPS: точка «dup» не найдена.", "chat consumed"), chat(".gps delete dup"));
        // The "укажи имя" reply is unreachable: the text is trimmed, so ".gps del" is a one-token command.
        assertEquals("§cGPS: нужно .gps <x> <y> <z> [название]", chat(".gps del ").getFirst());
        assertEquals("§cGPS: нужно .gps <x> <y> <z> [название]", chat(".gps 1 2").getFirst());
        int before = waypoints().size();
        assertEquals("§cGPS: неверные числа.", chat(".gps 1 ~x 3").getFirst());
        assertEquals("§cGPS: неверные числа.", chat(".gps 1 two 3 name").getFirst());
        // Neither bad-number line adds a waypoint; ~x is not accepted as a relative offset.
        assertEquals(before, waypoints().size());
    }

    @Test
    void gpsOutsideWorldIsConsumedWithReply() {
        run("world");
        module(GpsModule.class).setEnabled(true);
        class_746 player = host.client().field_1724;
        // With field_1724 set to null, the send call on method_1562() must return false and the
        // reply must be the first chat message; the finally restores the field for later steps.
        host.client().field_1724 = null;
        try {
            assertFalse(host.client().method_1562().method_45729(".gps 1 2 3"));
        } finally {
            host.client().field_1724 = player;
        }
        assertEquals("§cGPS: только в мире.", host.client().field_1705.method_1743().messages().getFirst());
    }

    @Test
    void gpsMarkersOnHudWithinMaxDistance() {
        run("world");
        module(FontModule.class).setFontMode("Minecraft");
        chat(".gps 0 64 10 Near");
        chat(".gps 0 64 40 Far");
        ((NumberSetting) module(GpsModule.class).getSettings().stream()
                .filter(s -> s.getName().equals("Max distance")).findFirst().orElseThrow()).set(16.0);
        // With Max distance at 16, the frame shows the Near marker and its 10-block labels but not
        // Far.
        List<String> out = run("frame");
        String texts = String.join("\n", out);
        assertTrue(out.stream().anyMatch(l -> l.endsWith(": Near")), texts);
        assertTrue(out.stream().anyMatch(l -> l.endsWith(": 10 blocks away")), texts);
        assertTrue(out.stream().anyMatch(l -> l.endsWith(": 10 m")), texts);
        assertFalse(out.stream().anyMatch(l -> l.endsWith(": Far")), texts);
        assertTrue(count(out.getLast(), "vertices") > 0, texts);
        module(GpsModule.class).setEnabled(false);
        assertFalse(run("frame").stream().anyMatch(l -> l.endsWith(": Near")));
    }

    @Test
    void friendAddListDelete() throws Exception {
        run("world");
        assertEquals(List.of("§7Friend: список пуст.", "chat consumed"), chat(".friend list"));
        assertEquals("§aFriend: добавлен «Steve».", chat(".friend Steve").getFirst());
        // The command word and the name compare case-insensitively: .FRIEND is accepted, and STEVE
        // counts as the Steve already listed.
        assertEquals("§eFriend: «STEVE» уже в списке или неверное имя.", chat(".FRIEND STEVE").getFirst());
        assertEquals("§aFriend: добавлен «Alex Two».", chat(".friend Alex Two").getFirst());
        assertEquals("§aFriend: §fSteve§7, §fAlex Two", chat(".friend LIST").getFirst());
        assertTrue(Files.readString(configDir().resolve("friends.json")).contains("Alex Two"));
        // del, rm and remove all delete; the reply echoes the name as typed, and a name already
        // gone is reported.
        assertEquals("§aFriend: удалён «steve».", chat(".friend del steve").getFirst());
        assertEquals("§cFriend: «steve» не в списке.", chat(".friend rm steve").getFirst());
        assertEquals("§aFriend: удалён «Alex Two».", chat(".friend remove Alex Two").getFirst());
    }

    @Test
    void otherChatAndDisabledModulesPassThrough() {
        run("world");
        // Only lines starting with a full command word are taken; text with .gps further on, or
        // the shorter .gp, is sent as normal chat.
        assertEquals("chat sent", chat("hello .gps").getLast());
        assertEquals("chat sent", chat(".gp").getLast());
        module(GpsModule.class).setEnabled(false);
        module(FriendModule.class).setEnabled(false);
        // run is used here instead of chat, which would switch both modules back on; disabled
        // modules let even valid commands through.
        assertEquals("chat sent", run("chat .gps 1 2 3 x").getLast());
        assertEquals("chat sent", run("chat .friend Bob").getLast());
    }
}
