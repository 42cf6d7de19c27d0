package Quatavel.id.quatavel.client.gps;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A saved GPS marker, stored by Gson in gps.json. Fields are public and set directly; the caller
 * assigns id after construction.
 */
@Environment(EnvType.CLIENT)
public class GpsWaypoint {
    public String id;
    public String name;
    public double x;
    public double y;
    public double z;
    /** Dimension id such as "minecraft:overworld"; the GPS module skips markers whose id differs. */
    public String dimension;

    /** For Gson. */
    public GpsWaypoint() {
    }

    /**
     * Leaves id null; the caller sets it before the marker is stored.
     */
    public GpsWaypoint(String name, double x, double y, double z, String dimension) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dimension = dimension;
    }

    /**
     * Default name for an unnamed marker: the coordinates cast to int, as the chat feedback and
     * the manager list show them. For example 10.7, 64, -3.2 gives "10 64 -3".
     */
    public static String coordsLabel(double x, double y, double z) {
        // The int cast truncates toward zero, so -3.7 shows as "-3", not "-4".
        return (int) x + " " + (int) y + " " + (int) z;
    }
}
