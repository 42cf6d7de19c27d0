/*
 * Parses the .gps chat command while GpsModule is enabled and a player and world are present. The
 * command either removes waypoints by name or builds a new waypoint from three coordinates and an
 * optional label. New waypoints get the current dimension id and a random UUID before going to
 * GpsStorage, and every outcome is reported through feedback. A true result means the message was
 * consumed, error cases included.
 */
package Quatavel.id.quatavel.client.gps;

import Quatavel.id.quatavel.client.QuatavelClient;
import Quatavel.id.quatavel.client.module.impl.player.GpsModule;

import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class GpsChatHandler {

    private GpsChatHandler() {
    }

    public static boolean tryConsume(String message) {
        String raw = message.trim();
        if (raw.length() < 4) {
            return false;
        }
        if (!raw.toLowerCase(Locale.ROOT).startsWith(".gps")) {
            return false;
        }
        GpsModule mod = QuatavelClient.getInstance().getModuleManager().getModule(GpsModule.class);
        if (mod == null || !mod.isEnabled()) {
            return false;
        }
        class_310 c = class_310.method_1551();
        if (c.field_1724 == null || c.field_1687 == null) {
            feedback("§cGPS: только в мире.");
            return true;
        }
        String rest = raw.substring(4).trim();
        if (rest.isEmpty()) {
            feedback("§7GPS: §f.gps <x> <y> <z> [название] §7— без названия подставятся координаты. §7| §f.gps del <название>");
            return true;
        }
        double px = c.field_1724.method_23317();
        double py = c.field_1724.method_23318();
        double pz = c.field_1724.method_23321();
        // Position and dimension are read up front: the coordinates are the bases for relative "~"
        // tokens and the dimension string is stored with the new waypoint.
        String dim = c.field_1687.method_27983().method_29177().toString();

        String rl = rest.toLowerCase(Locale.ROOT);
        if (rl.startsWith("del ") || rl.startsWith("delete ")) {
            // The name is cut from rest, not the lower-cased copy, keeping its case, though
            // removeByName compares it case-insensitively.
            String name = rl.startsWith("del ") ? rest.substring(4).trim() : rest.substring(7).trim();
            if (name.isEmpty()) {
                feedback("§cGPS: укажи имя: .gps del <название>");
                return true;
            }
            if (GpsStorage.removeByName(name)) {
                feedback("§aGPS: удалено «" + name + "».");
            } else {
                feedback("§cGPS: точка «" + name + "» не найдена.");
            }
            return true;
        }

        // For example ".gps ~10 64 ~-5 my base" with the player at x 100.5, z −20 gives x 110.5, y
        // 64, z −25 and the name "my base", since tokens after the third are rejoined with single
        // spaces.
        String[] tokens = rest.split("\\s+");
        if (tokens.length < 3) {
            feedback("§cGPS: нужно .gps <x> <y> <z> [название]");
            return true;
        }
        try {
            double x = parseCoord(tokens[0], px);
            double y = parseCoord(tokens[1], py);
            double z = parseCoord(tokens[2], pz);
            String name;
            if (tokens.length == 3) {
                name = GpsWaypoint.coordsLabel(x, y, z);
            } else {
                StringBuilder label = new StringBuilder();
                for (int i = 3; i < tokens.length; i++) {
                    if (i > 3) {
                        label.append(' ');
                    }
                    label.append(tokens[i]);
                }
                name = label.toString().trim();
                if (name.isEmpty()) {
                    name = GpsWaypoint.coordsLabel(x, y, z);
                }
            }
            GpsWaypoint w = new GpsWaypoint(name, x, y, z, dim);
            // The id is assigned after construction and gives each waypoint a unique key for
            // GpsStorage.removeById.
            w.id = UUID.randomUUID().toString();
            GpsStorage.add(w);
            // The casts truncate toward zero, so −3.7 is shown as −3 while the stored value keeps
            // its fraction.
            feedback("§aGPS: «" + name + "» §7(" + (int) x + " " + (int) y + " " + (int) z + ")");
        } catch (NumberFormatException e) {
            feedback("§cGPS: неверные числа.");
        }
        return true;
    }

    /**
     * A bare "~" yields the player coordinate, "~n" adds n to it and anything else is absolute; a
     * malformed number throws NumberFormatException, which tryConsume reports as one error for the
     * whole command.
     */
    private static double parseCoord(String token, double player) throws NumberFormatException {
        String t = token.trim();
        if ("~".equals(t)) {
            return player;
        }
        if (t.startsWith("~")) {
            String sub = t.substring(1);
            double off = sub.isEmpty() ? 0.0 : Double.parseDouble(sub);
            return player + off;
        }
        return Double.parseDouble(t);
    }

    private static void feedback(String msg) {
        class_310 c = class_310.method_1551();
        if (c.field_1705 != null) {
            c.field_1705.method_1743().method_1812(class_2561.method_43470(msg));
        }
    }
}
