/*
 * Keeps the registered HUD elements in registration order. Once per rendered frame it gives each
 * element the mouse position in GUI coordinates and the left-button state, so the element can
 * handle dragging before it draws. Dragging is allowed only while an open screen of type class_437
 * returns false from method_25421; otherwise every element cancels any drag. Registering the same
 * element twice has no effect, and getElements returns a read-only view.
 */
package Quatavel.id.quatavel.client.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class HudManager {

    private final List<HudElement> elements = new ArrayList<>();

    public void register(HudElement element) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    public void unregister(HudElement element) {
        elements.remove(element);
    }

    public List<HudElement> getElements() {
        return Collections.unmodifiableList(elements);
    }

    public void render(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.method_22683() == null) return;

        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        // Перевод координат мыши из пикселей окна в масштабированные координаты GUI.
        double mouseX = client.field_1729.method_1603() * sw / client.method_22683().method_4480();
        double mouseY = client.field_1729.method_1604() * sh / client.method_22683().method_4507();

        long handle = client.method_22683().method_4490();
        boolean leftDown = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        boolean allowHudDrag = client.field_1755 instanceof class_437 s && !s.method_25421();

        for (HudElement element : elements) {
            element.beforeDrag(client);
            element.handleDrag(mouseX, mouseY, leftDown, allowHudDrag);
            element.render(context, tickDelta, mouseX, mouseY);
        }
    }
}
