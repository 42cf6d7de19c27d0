// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** RegistryEntry: a registered value together with its id. */
public final class class_6880<T> {
    private final String id;
    private final T value;

    public class_6880(String id, T value) {
        this.id = id;
        this.value = value;
    }

    /** value */
    public T comp_349() {
        return value;
    }

    /** The id the value was registered under, e.g. "minecraft:speed". */
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return "Reference{" + id + "=" + value + "}";
    }
}
