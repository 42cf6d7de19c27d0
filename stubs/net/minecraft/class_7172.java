// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** SimpleOption: one option value. */
public final class class_7172<T> {
    private T value;

    public class_7172(T defaultValue) {
        this.value = defaultValue;
    }

    /** getValue. */
    public T method_41753() {
        return value;
    }

    /** setValue. */
    public void method_41748(T value) {
        // Stores the value as given; Minecraft's runs it through the option's validator and change
        // callback.
        this.value = value;
    }
}
