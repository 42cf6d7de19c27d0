// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * GameOptions: key bindings, perspective, FOV, main arm and hidden HUD. FOV and main arm are
 * read from and written to {@code options.txt} in the game dir, in vanilla's format.
 */
public class class_315 {
    /** forwardKey (W). */
    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    /** leftKey (A). */
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    /** backKey (S). */
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    /** rightKey (D). */
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    /** jumpKey (Space). */
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    /** sneakKey (Left Shift). */
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    /** sprintKey (Left Control). */
    public final class_304 field_1867 = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    /** inventoryKey (E). */
    public final class_304 field_1822 = key("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    /** togglePerspectiveKey (F5). */
    public final class_304 field_1824 = key("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");

    /** allKeys: every binding, vanilla and registered by mods (Fabric's KeyBindingHelper appends). */
    public class_304[] field_1839 = {field_1894, field_1913, field_1881, field_1849, field_1903, field_1832,
            field_1867, field_1822, field_1824};

    /** hudHidden (F1). */
    public boolean field_1842;

    private final Path optionsFile;
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<class_1306> mainArm = new class_7172<>(class_1306.field_6183);
    private class_5498 perspective = class_5498.field_26664;

    public class_315(Path gameDir) {
        this.optionsFile = gameDir.resolve("options.txt");
        load();
    }

    private static class_304 key(String name, int code, String category) {
        return new class_304(name, class_3675.class_307.field_1668, code, category);
    }

    /** getFov (degrees). */
    public class_7172<Integer> method_41808() {
        return fov;
    }

    /** getMainArm. */
    public class_7172<class_1306> method_42552() {
        return mainArm;
    }

    /** getPerspective. */
    public class_5498 method_31044() {
        return perspective;
    }

    /** setPerspective. */
    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    /** Appends a binding to allKeys, as Fabric's KeyBindingHelper does. */
    public void addKeyBinding(class_304 binding) {
        class_304[] keys = Arrays.copyOf(field_1839, field_1839.length + 1);
        keys[keys.length - 1] = binding;
        field_1839 = keys;
    }

    /** write: saves options.txt. */
    public void method_1643() {
        // Only fov and mainHand are written, so any other lines in options.txt are lost; Minecraft
        // writes every option.
        List<String> lines = List.of(
                "fov:" + (fov.method_41753() - 70) / 40.0,
                "mainHand:\"" + (mainArm.method_41753() == class_1306.field_6182 ? "left" : "right") + "\"");
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Minecraft logs a failed save instead of throwing.
            throw new UncheckedIOException(e);
        }
    }

    private void load() {
        if (!Files.isRegularFile(optionsFile)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(optionsFile, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1).replace("\"", "").trim();
                try {
                    if (key.equals("fov")) {
                        fov.method_41748((int) Math.round(Double.parseDouble(value) * 40.0 + 70.0));
                    } else if (key.equals("mainHand")) {
                        mainArm.method_41748(value.equals("left") ? class_1306.field_6182 : class_1306.field_6183);
                    }
                } catch (NumberFormatException ignored) {
                    // A bad value keeps the default, as vanilla does.
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
