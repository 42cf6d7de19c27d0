// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** StatusEffect: a kind of effect (speed, poison...), with its display name and whether it helps. */
public class class_1291 {
    private final String name;
    private final boolean beneficial;

    public class_1291(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    /** getName */
    public class_2561 method_5560() {
        // Literal name here; Minecraft gives translatable text.
        return class_2561.method_43470(name);
    }

    /** isBeneficial */
    public boolean method_5573() {
        return beneficial;
    }

    @Override
    public String toString() {
        return name;
    }
}
