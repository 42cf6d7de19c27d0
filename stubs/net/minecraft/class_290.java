// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.List;

/** VertexFormats: the vanilla vertex formats the mod and its render layers use. */
public class class_290 {
    public static final class_293 field_1576 = new class_293("POSITION_COLOR", List.of("Position", "Color"));
    public static final class_293 field_1575 = new class_293("POSITION_TEXTURE_COLOR", List.of("Position", "UV0", "Color"));
    public static final class_293 field_1580 = new class_293("POSITION_COLOR_TEXTURE_OVERLAY_LIGHT_NORMAL",
        List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
}
