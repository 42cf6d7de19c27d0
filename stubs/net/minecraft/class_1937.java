// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

public class class_1937 {
}
