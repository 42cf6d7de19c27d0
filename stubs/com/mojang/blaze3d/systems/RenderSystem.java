// Stand-in for the Minecraft host (Blaze3D); keeps state only, renders nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
