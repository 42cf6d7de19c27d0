// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** Item: a kind of item, with its id, display name and how it is used. */
public class class_1792 {
    private final String id;
    private final class_1839 useAction;
    private final int maxUseTime;

    /**
     * @param id         registry path, e.g. "ender_pearl"
     * @param useAction  what holding "use" does
     * @param maxUseTime ticks one use may last (0 when the item is not used over time)
     */
    public class_1792(String id, class_1839 useAction, int maxUseTime) {
        this.id = id;
        this.useAction = useAction;
        this.maxUseTime = maxUseTime;
    }

    /** Registry path, e.g. "ender_pearl". */
    public String id() {
        return id;
    }

    /** getName: the display name made from the id ("ender_pearl" becomes "Ender Pearl"). */
    public class_2561 method_63680() {
        // Builds a literal name from the id, unlike Minecraft, which returns a translatable name.
        StringBuilder sb = new StringBuilder();
        for (String word : id.split("_")) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(sb.toString());
    }

    /** getUseAction */
    public class_1839 method_7853(class_1799 stack) {
        return useAction;
    }

    /** getMaxUseTime */
    public int method_7881(class_1799 stack, class_1309 user) {
        return maxUseTime;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
