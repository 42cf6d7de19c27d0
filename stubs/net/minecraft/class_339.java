// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** ClickableWidget: a rectangle with a message that a screen draws and sends input to. */
public abstract class class_339 {
    protected int x;
    protected int y;
    /** width. */
    protected int field_22758;
    /** height. */
    protected int field_22759;
    private class_2561 message;
    private boolean focused;
    /** active. */
    public boolean field_22763 = true;
    /** visible. */
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render: draws the widget when visible. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** getMessage. */
    public class_2561 method_25369() {
        return message;
    }

    /** isMouseOver. */
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y
                && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    /** mouseClicked: a left click inside calls onClick. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && method_25405(mouseX, mouseY)) {
            // Unlike vanilla, no click sound is played.
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** onClick. */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** mouseReleased. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Always false here; vanilla calls onRelease or onDrag for the left button and returns
        // true.
        return false;
    }

    /** mouseDragged. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /** setFocused. */
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    /** isFocused. */
    public boolean method_25370() {
        return focused;
    }
}
