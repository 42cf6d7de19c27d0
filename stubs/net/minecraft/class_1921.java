// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** RenderLayer: name, draw mode, vertex format and texture of a batched draw. */
public class class_1921 {
    private static final Map<String, class_1921> LAYERS = new HashMap<>();

    private final String name;
    private final class_293.class_5596 drawMode;
    private final class_293 format;
    private final class_2960 texture;

    /**
     * Holds only name, draw mode, format and texture; Minecraft's layers also carry shader, blend
     * and depth settings.
     */
    private class_1921(String name, class_293.class_5596 drawMode, class_293 format, class_2960 texture) {
        this.name = name;
        this.drawMode = drawMode;
        this.format = format;
        this.texture = texture;
    }

    /** One layer per name and texture, as the host memoizes them. */
    private static class_1921 of(String name, class_293.class_5596 drawMode, class_293 format, class_2960 texture) {
        return LAYERS.computeIfAbsent(name + "|" + texture, k -> new class_1921(name, drawMode, format, texture));
    }

    /** GUI quads with a texture (DrawContext's textured draws). */
    public static class_1921 method_62277(class_2960 texture) {
        return of("gui_textured", class_293.class_5596.field_27382, class_290.field_1575, texture);
    }

    /** Untextured GUI overlay quads. */
    public static class_1921 method_51784() {
        return of("gui_overlay", class_293.class_5596.field_27382, class_290.field_1576, null);
    }

    /** Translucent entity quads with a texture. */
    public static class_1921 method_23580(class_2960 texture) {
        return of("entity_translucent", class_293.class_5596.field_27382, class_290.field_1580, texture);
    }

    public class_293.class_5596 getDrawMode() {
        return drawMode;
    }

    public class_293 getVertexFormat() {
        return format;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
