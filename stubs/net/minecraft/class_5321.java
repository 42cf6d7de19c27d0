// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** RegistryKey: names a registered value by its identifier. */
public final class class_5321<T> {
    private final class_2960 value;

    public class_5321(class_2960 value) {
        this.value = value;
    }

    /** getValue */
    public class_2960 method_29177() {
        return value;
    }

    @Override
    public String toString() {
        // Minecraft also prints the registry here.
        return "ResourceKey[" + value + "]";
    }
}
