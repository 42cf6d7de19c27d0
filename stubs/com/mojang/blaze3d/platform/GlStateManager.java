// Stand-in for the Minecraft host (Blaze3D); keeps state only, renders nothing.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum class_4535 {
    }

    public enum class_4534 {
    }
}
