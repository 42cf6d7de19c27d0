// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Perspective. */
public enum class_5498 {
    /** FIRST_PERSON. */
    field_26664(true, false),
    /** THIRD_PERSON_BACK. */
    field_26665(false, false),
    /** THIRD_PERSON_FRONT. */
    field_26666(false, true);

    private final boolean firstPerson;
    private final boolean frontView;

    class_5498(boolean firstPerson, boolean frontView) {
        this.firstPerson = firstPerson;
        this.frontView = frontView;
    }

    /** isFirstPerson. */
    public boolean method_31034() {
        return firstPerson;
    }

    /** isFrontView. */
    public boolean method_31035() {
        return frontView;
    }

    /** next: the perspective the toggle key switches to. */
    public class_5498 method_31036() {
        return values()[(ordinal() + 1) % values().length];
    }
}
