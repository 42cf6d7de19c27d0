// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Text: a literal string, or a translation key shown as the key (no language is loaded). */
public final class class_2561 {
    private final String content;

    private class_2561(String content) {
        this.content = content;
    }

    /** Text.literal. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    /** Text.translatable. */
    public static class_2561 method_43471(String key) {
        // Shows the key itself; Minecraft translates it.
        return new class_2561(key);
    }

    public String getString() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
