// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** ItemStack: an item, a count and the data components set on it. */
public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty: air, or a count of zero or less. */
    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** getItem: air when empty. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** getCount: 0 when empty. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        this.count = count;
    }

    /** contains: whether the component is set on this stack. */
    public boolean method_57826(class_9331<?> type) {
        // Only components set on this stack count here; Minecraft also counts the item's default
        // components.
        return components.containsKey(type);
    }

    /** set: sets a component; a null value removes it. */
    public <T> void method_57379(class_9331<T> type, T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    /** getUseAction */
    public class_1839 method_7976() {
        return method_7909().method_7853(this);
    }

    /** getMaxUseTime */
    public int method_7935(class_1309 user) {
        return method_7909().method_7881(this, user);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
