// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.Map;
import java.util.Set;

/** Defines: preprocessor values and flags a shader program is compiled with. */
public record class_10149(Map<String, String> values, Set<String> flags) {
    public static final class_10149 field_53930 = new class_10149(Map.of(), Set.of());
}
