// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.List;

/** VertexFormat: named list of vertex elements (position, color, uv, ...). */
public class class_293 {
    private final String name;
    private final List<String> elements;

    public class_293(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    @Override
    public String toString() {
        return name + elements;
    }

    /** DrawMode: LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS. */
    public enum class_5596 {
        field_27377,
        field_27378,
        field_29344,
        field_29345,
        field_27379,
        field_27380,
        field_27381,
        field_27382
    }
}
