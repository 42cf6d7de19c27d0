// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ComponentType: the key of one kind of data an item stack may carry. */
public final class class_9331<T> {
    private final String id;

    public class_9331(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
