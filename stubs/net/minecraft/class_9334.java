// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** DataComponentTypes: the component kinds the client checks on stacks. */
public final class class_9334 {
    /** MAP_ID: the stack is a filled map (its value is the map number). */
    public static final class_9331<Integer> field_49646 = new class_9331<>("map_id");

    private class_9334() {
    }
}
