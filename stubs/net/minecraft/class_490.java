// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** InventoryScreen: the player's inventory (the stand-in draws only its background). */
public class class_490 extends class_437 {
    private static final class_2960 BACKGROUND = class_2960.method_60656("textures/gui/container/inventory.png");

    /** The player whose inventory is shown. */
    public class_490(class_1657 player) {
        // Unlike Minecraft, this stub ignores player.
        super(class_2561.method_43471("container.crafting"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        int x = (field_22789 - 176) / 2;
        int y = (field_22790 - 166) / 2;
        context.method_25293(class_1921::method_62277, BACKGROUND, x, y, 0.0F, 0.0F, 176, 166, 176, 166, 256, 256, -1);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
