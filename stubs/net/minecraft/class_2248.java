// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Block: a block kind, known by its id. */
public class class_2248 {
    final String id;

    public class_2248(String id) {
        this.id = id;
    }
}
