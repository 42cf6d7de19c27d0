// Stand-in for the host's launcher (Fabric Loader starting Minecraft); not Fabric's or Minecraft's code.
package net.fabricmc.loader.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_6880;
import net.minecraft.class_638;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;

/**
 * Starts the client the way the host would: creates the client (window 1280x720, GUI 427x240),
 * runs the mods' {@code main} and {@code client} entrypoints from {@code fabric.mod.json}, fires
 * CLIENT_STARTED, then executes the host's input one command line at a time ({@link #run}). The
 * game dir is FabricLoader's (system property {@code quatavel.gameDir}, default {@code run/}).
 * {@link #main} reads the commands from standard input until {@code quit} or its end.
 */
public final class StandInLauncher {
    private static final double BLOCK_REACH = 4.5;
    private static final double ENTITY_RANGE = 64.0;

    private final class_310 client;
    private boolean stopped;

    /** Boots the client and the mods on the calling thread (which then owns the GL context). */
    public StandInLauncher() {
        // Vanilla opens an 854x480 window by default; this stub always uses 1280x720.
        client = new class_310(1280, 720);
        FabricLoader loader = FabricLoader.getInstance();
        // Fabric calls these initializers from inside the client's constructor; here they run
        // after the client is fully built.
        for (ModInitializer init : loader.getEntrypoints("main", ModInitializer.class)) {
            init.onInitialize();
        }
        for (ClientModInitializer init : loader.getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
    }

    public class_310 client() {
        return client;
    }

    /** Whether {@code quit} has stopped the client. */
    public boolean stopped() {
        return stopped;
    }

    /**
     * Executes one command line and returns the lines it printed: first the lines added to chat
     * meanwhile (as "[chat] text"), then the command's own lines.
     */
    public List<String> run(String line) {
        class_338 chat = client.field_1705.method_1743();
        int before = chat.addedCount();
        List<String> own = execute(line);
        List<String> out = new ArrayList<>();
        List<String> added = chat.messages().subList(0, Math.min(chat.addedCount() - before, chat.messages().size()));
        for (int i = added.size() - 1; i >= 0; i--) {
            out.add("[chat] " + added.get(i));
        }
        out.addAll(own);
        return out;
    }

    /** Reads commands from standard input and prints each one's lines; quits at the end of input. */
    public static void main(String[] args) throws IOException {
        StandInLauncher launcher = new StandInLauncher();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!launcher.stopped && (line = in.readLine()) != null) {
            if (!line.isBlank()) {
                launcher.execute(line).forEach(System.out::println); // chat lines print themselves
            }
        }
        if (!launcher.stopped) {
            launcher.execute("quit").forEach(System.out::println);
        }
    }

    /** Runs one command; bad input and mod exceptions become a line each. */
    private List<String> execute(String line) {
        List<String> out = new ArrayList<>();
        String[] a = line.trim().split("\\s+");
        String rest = line.trim().length() > a[0].length() ? line.trim().substring(a[0].length() + 1) : "";
        try {
            command(a[0].toLowerCase(Locale.ROOT), a, rest, out);
        } catch (BadInput e) {
            out.add(e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            out.add("error: " + t);
        }
        return out;
    }

    private void command(String cmd, String[] a, String rest, List<String> out) {
        if (stopped) {
            throw new BadInput("stopped: the client has quit");
        }
        long window = client.method_22683().method_4490();
        switch (cmd) {
            case "world" -> {
                args(a, 0, 0, "world");
                class_746 p = client.joinWorld(new class_638());
                p.method_5808(0.5, 64.0, 0.5, 0.0F, 0.0F);
                p.method_24830(true);
                out.add("joined a flat world; player at " + pos(p));
            }
            case "tp" -> {
                args(a, 3, 3, "tp X Y Z");
                class_746 p = player();
                p.method_5808(num(a[1]), num(a[2]), num(a[3]), p.method_36454(), p.method_36455());
                out.add("player at " + pos(p));
            }
            case "look" -> {
                args(a, 2, 2, "look YAW PITCH");
                class_746 p = player();
                p.method_36456((float) num(a[1]));
                p.method_36457((float) num(a[2]));
                out.add("looking yaw " + p.method_36454() + " pitch " + p.method_36455());
            }
            case "jump" -> {
                args(a, 0, 0, "jump");
                class_746 p = player();
                if (p.method_24828()) {
                    p.method_6043();
                }
                out.add(p.method_24828() ? "not jumped: in the air" : "jumped; velocity " + p.method_18798());
            }
            case "hold" -> {
                args(a, 1, 1, "hold ITEM");
                class_1792 item = class_1802.byId(a[1]);
                if (item == null) {
                    throw new BadInput("unknown item: " + a[1]);
                }
                player().method_6122(class_1268.field_5808, new class_1799(item));
                out.add("holding " + player().method_6047());
            }
            case "effect" -> {
                args(a, 2, 2, "effect NAME SECONDS");
                class_6880<class_1291> effect = class_1294.byId(a[1]);
                if (effect == null) {
                    throw new BadInput("unknown effect: " + a[1]);
                }
                class_1293 instance = new class_1293(effect, (int) Math.round(num(a[2]) * 20), 0);
                player().method_6092(instance);
                out.add("effect " + instance);
            }
            case "spawn" -> {
                args(a, 4, 4, "spawn TYPE X Y Z");
                class_1299<?> type = class_1299.method_5898(a[1]).orElseThrow(() -> new BadInput("unknown entity type: " + a[1]));
                class_1297 e = type.method_5883(player().method_37908(), class_3730.field_16462);
                if (e == null) {
                    throw new BadInput("cannot spawn " + type);
                }
                e.method_5808(num(a[2]), num(a[3]), num(a[4]), 0.0F, 0.0F);
                client.field_1687.addEntity(e);
                out.add("spawned " + type + " #" + e.method_5628() + " at " + pos(e));
            }
            case "aim" -> {
                args(a, 0, 0, "aim");
                out.add(aim());
            }
            case "tick" -> {
                args(a, 0, 1, "tick [N]");
                int n = a.length > 1 ? (int) num(a[1]) : 1;
                usage(n < 0, "tick [N]");
                // The client ticks only when this command asks it to, whereas vanilla ticks on its
                // own timer at 20 per second.
                for (int i = 0; i < n; i++) {
                    client.method_1574();
                }
                out.add("ticked " + n + "; screen " + screen());
            }
            case "frame" -> {
                args(a, 0, 0, "frame");
                class_287.vertexCount = 0;
                class_286.drawCount = 0;
                // Frames are drawn only by this command and by drag, whereas the host renders
                // continuously.
                class_332 ctx = client.renderFrame();
                out.addAll(ctx.texts);
                out.add("frame: screen " + screen() + ", texts " + ctx.texts.size() + ", fills " + ctx.fills + ", textures "
                        + ctx.textures + ", vertices " + class_287.vertexCount + ", draws " + class_286.drawCount);
            }
            case "key" -> {
                args(a, 1, 2, "key NAME [hold|release]");
                String mode = a.length > 2 ? a[2].toLowerCase(Locale.ROOT) : "pressed+released";
                usage(a.length > 2 && !mode.matches("hold|release"), "key NAME [hold|release]");
                int key = glfwKey(a[1]);
                if (!mode.equals("release")) {
                    client.field_1774.method_1466(window, key, 0, GLFW.GLFW_PRESS, 0);
                }
                if (!mode.equals("hold")) {
                    client.field_1774.method_1466(window, key, 0, GLFW.GLFW_RELEASE, 0);
                }
                out.add("key " + a[1].toUpperCase(Locale.ROOT) + " " + mode + "; screen " + screen());
            }
            case "type" -> {
                usage(rest.isEmpty(), "type TEXT");
                rest.codePoints().forEach(cp -> client.field_1774.method_1457(window, cp, 0));
                out.add("typed " + rest.codePointCount(0, rest.length()) + " chars; screen " + screen());
            }
            case "click" -> {
                args(a, 2, 3, "click X Y [BUTTON]");
                int button = a.length > 3 ? (int) num(a[3]) : 0;
                move(num(a[1]), num(a[2]));
                button(button, true);
                button(button, false);
                out.add("clicked " + a[1] + "," + a[2] + " button " + button + "; screen " + screen());
            }
            case "drag" -> {
                args(a, 4, 4, "drag X1 Y1 X2 Y2");
                double x1 = num(a[1]), y1 = num(a[2]), x2 = num(a[3]), y2 = num(a[4]);
                // The host renders between input events, so code that polls the button each frame sees the drag.
                move(x1, y1);
                button(0, true);
                client.renderFrame();
                for (int i = 1; i <= 10; i++) {
                    move(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
                    client.renderFrame();
                }
                button(0, false);
                client.renderFrame();
                out.add("dragged " + a[1] + "," + a[2] + " to " + a[3] + "," + a[4] + "; screen " + screen());
            }
            case "scroll" -> {
                args(a, 3, 3, "scroll X Y AMOUNT");
                move(num(a[1]), num(a[2]));
                client.field_1729.method_1598(window, 0.0, num(a[3]));
                out.add("scrolled " + a[3] + " at " + a[1] + "," + a[2] + "; screen " + screen());
            }
            case "chat" -> {
                usage(rest.isEmpty(), "chat TEXT");
                player();
                out.add(client.method_1562().method_45729(rest) ? "chat sent" : "chat consumed");
            }
            case "reload" -> {
                args(a, 0, 0, "reload");
                client.method_1521().join();
                out.add("resources reloaded");
            }
            case "quit" -> {
                args(a, 0, 0, "quit");
                stopped = true;
                client.stop();
                out.add("stopped; config in " + FabricLoader.getInstance().getConfigDir());
            }
            default -> throw new BadInput("unknown command: " + cmd);
        }
    }

    /**
     * Puts the crosshair on the nearest entity within the field of view that the player
     * can see (turning the player to face it), else on the block looked at within reach.
     */
    private String aim() {
        class_746 p = player();
        class_243 eye = p.method_33571();
        double half = Math.toRadians(client.field_1690.method_41808().method_41753() / 2.0);
        class_1297 best = null;
        double bestDist = ENTITY_RANGE;
        class_243 dir = look(p);
        for (class_1297 e : client.field_1687.method_18112()) {
            class_243 to = center(e).method_1020(eye);
            double dist = to.method_1033();
            double cos = (to.field_1352 * dir.field_1352 + to.field_1351 * dir.field_1351 + to.field_1350 * dir.field_1350) / dist;
            if (e != p && dist < bestDist && Math.acos(Math.clamp(cos, -1.0, 1.0)) <= half && p.method_6057(e)) {
                best = e;
                bestDist = dist;
            }
        }
        if (best != null) {
            class_243 to = center(best).method_1020(eye);
            p.method_36456((float) Math.toDegrees(Math.atan2(-to.field_1352, to.field_1350)) + 0.0F);
            p.method_36457((float) Math.toDegrees(-Math.atan2(to.field_1351, Math.hypot(to.field_1352, to.field_1350))) + 0.0F);
            client.field_1765 = new class_3966(best, center(best));
            return String.format(Locale.ROOT, "aim: entity %s #%d at %.2f blocks; yaw %.1f pitch %.1f", best.method_5864(),
                    best.method_5628(), bestDist, p.method_36454(), p.method_36455());
        }
        class_3965 hit = client.field_1687.method_17742(new class_3959(eye, eye.method_1019(look(p).method_1021(BLOCK_REACH)),
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, p));
        client.field_1765 = hit;
        class_2338 b = hit.method_17777();
        class_2350 side = hit.method_17780();
        return hit.method_17783() != class_239.class_240.field_1332 ? "aim: nothing within reach"
                : "aim: block " + b.method_10263() + " " + b.method_10264() + " " + b.method_10260() + " side "
                        + side.method_10148() + "," + side.method_10164() + "," + side.method_10165();
    }

    private static class_243 look(class_1297 e) {
        double yaw = Math.toRadians(e.method_36454());
        double pitch = Math.toRadians(e.method_36455());
        return new class_243(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    private static class_243 center(class_1297 e) {
        class_238 b = e.method_5829();
        return new class_243((b.field_1323 + b.field_1320) / 2, (b.field_1322 + b.field_1325) / 2, (b.field_1321 + b.field_1324) / 2);
    }

    /** Moves the pointer to GUI coordinates. */
    private void move(double x, double y) {
        int px = (int) (x * client.method_22683().method_4495());
        int py = (int) (y * client.method_22683().method_4495());
        pointer(X11.MotionNotify, px, py, 0, () -> client.field_1729.method_1603() == px && client.field_1729.method_1604() == py);
    }

    /** Presses or releases a GLFW mouse button at the pointer. */
    private void button(int button, boolean press) {
        long window = client.method_22683().method_4490();
        int xButton = button == 0 ? 1 : button == 1 ? 3 : 2;
        pointer(press ? X11.ButtonPress : X11.ButtonRelease, client.field_1729.method_1603(), client.field_1729.method_1604(),
                xButton, () -> GLFW.glfwGetMouseButton(window, button) == (press ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
    }

    /**
     * Sends a pointer event to the window through the X server, as a mouse would, and waits until
     * GLFW has delivered it; so the window's callbacks and GLFW's own button state both see it.
     */
    private void pointer(int type, double x, double y, int xButton, BooleanSupplier delivered) {
        long display = GLFWNativeX11.glfwGetX11Display();
        long xWindow = GLFWNativeX11.glfwGetX11Window(client.method_22683().method_4490());
        try (XEvent event = XEvent.calloc()) {
            if (type == X11.MotionNotify) {
                event.xmotion().type(type).display(display).window(xWindow).x((int) x).y((int) y).same_screen(true);
            } else {
                event.xbutton().type(type).display(display).window(xWindow).x((int) x).y((int) y).button(xButton).same_screen(true);
            }
            long mask = type == X11.MotionNotify ? X11.PointerMotionMask
                    : type == X11.ButtonPress ? X11.ButtonPressMask : X11.ButtonReleaseMask;
            X11.XSendEvent(display, xWindow, true, mask, event);
        }
        for (int i = 0; i < 100 && !delivered.getAsBoolean(); i++) {
            GLFW.glfwWaitEventsTimeout(0.02);
        }
    }

    private class_746 player() {
        if (client.field_1724 == null || client.field_1687 == null) {
            throw new BadInput("no world: use 'world' first");
        }
        return client.field_1724;
    }

    private String screen() {
        return client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName();
    }

    private static String pos(class_1297 e) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", e.method_23317(), e.method_23318(), e.method_23321());
    }

    private static int glfwKey(String name) {
        try {
            return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase(Locale.ROOT)).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new BadInput("unknown key: " + name);
        }
    }

    /** Checks the number of arguments after the command name. */
    private static void args(String[] a, int min, int max, String usage) {
        usage(a.length < min + 1 || a.length > max + 1, usage);
    }

    private static void usage(boolean bad, String usage) {
        if (bad) {
            throw new BadInput("usage: " + usage);
        }
    }

    private static double num(String s) {
        try {
            double d = Double.parseDouble(s);
            if (!Double.isFinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new BadInput("not a number: " + s);
        }
    }

    /** Bad input from the host's side: reported as one line, never a stack. */
    private static final class BadInput extends RuntimeException {
        BadInput(String message) {
            super(message, null, false, false);
        }
    }
}
