// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;

/**
 * MinecraftClient: the client singleton. Construct it once (on the thread that will tick and
 * render: it opens the GLFW window and owns the GL context), then run the entrypoints, join a
 * world with {@link #joinWorld}, call {@link #method_1574()} per tick and {@link #renderFrame()}
 * per frame, and {@link #stop()} at the end.
 */
public class class_310 {
    private static class_310 instance;

    /** player. */
    public class_746 field_1724;
    /** world. */
    public class_638 field_1687;
    /** currentScreen. */
    public class_437 field_1755;
    /** crosshairTarget (null when nothing is aimed at). */
    public class_239 field_1765;
    /** options. */
    public final class_315 field_1690;
    /** textRenderer. */
    public final class_327 field_1772;
    /** inGameHud. */
    public final class_329 field_1705;
    /** mouse. */
    public final class_312 field_1729;
    /** keyboard. */
    public final class_309 field_1774;
    /** gameRenderer. */
    public final class_757 field_1773;

    /** The signed-in account (MinecraftClientSessionAccessor targets it by this name). */
    private final class_320 session;
    private final class_1041 window;
    private final class_3300 resourceManager;
    private final class_1060 textureManager;
    private final class_276 framebuffer;
    private final class_9779 renderTickCounter = new class_9779();
    private final class_1071 skinProvider = new class_1071();
    private final class_898 entityRenderDispatcher = new class_898();
    private final Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_634 networkHandler;
    private boolean paused;
    private long lastTickNanos = System.nanoTime();
    private long fpsWindowStart = System.nanoTime();
    private int framesThisSecond;
    private int currentFps;

    /**
     * Opens a hidden window of the given size (GUI scale "auto"), reads options.txt from the game
     * dir, and sets up HUD, input and resources. The player is "Player" in offline mode.
     */
    public class_310(int width, int height) {
        instance = this;
        thread = Thread.currentThread();
        window = new class_1041(width, height, "Minecraft* 1.21.4");
        field_1690 = new class_315(FabricLoader.getInstance().getGameDir());
        String name = "Player";
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        session = new class_320(name, uuid, "", Optional.empty(), Optional.empty(), class_320.class_321.field_1988);
        resourceManager = new class_3300(class_310.class.getClassLoader());
        textureManager = new class_1060(resourceManager);
        field_1772 = new class_327();
        framebuffer = new class_6367(window.method_4489(), window.method_4506(), true);
        field_1773 = new class_757(this);
        field_1705 = new class_329(this);
        field_1729 = new class_312(this);
        field_1729.method_1607(window.method_4490());
        field_1774 = new class_309(this);
        field_1774.method_1472(window.method_4490());
    }

    /** getInstance. */
    public static class_310 method_1551() {
        return instance;
    }

    /** getWindow. */
    public class_1041 method_22683() {
        return window;
    }

    /** getResourceManager. */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** getTextureManager. */
    public class_1060 method_1531() {
        return textureManager;
    }

    /** getFramebuffer (the intermediary name of {@link #getFramebuffer()}). */
    public class_276 method_1522() {
        return getFramebuffer();
    }

    /** The main framebuffer (MinecraftClientHandFramebufferMixin targets this name). */
    public class_276 getFramebuffer() {
        return framebuffer;
    }

    /** getRenderTickCounter. */
    public class_9779 method_61966() {
        return renderTickCounter;
    }

    /** getNetworkHandler: null until a world is joined. */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** getEntityRenderDispatcher. */
    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** getSkinProvider. */
    public class_1071 method_1582() {
        return skinProvider;
    }

    /** getSession. */
    public class_320 method_1548() {
        return session;
    }

    /** getCurrentFps: frames rendered in the last full second. */
    public int method_47599() {
        return currentFps;
    }

    /** isPaused: a pausing screen is open in a world. */
    public boolean method_1493() {
        return paused;
    }

    /** Runs the task now on the client thread, else queues it for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /**
     * setScreen: the old screen is told it was removed; the new one is initialised at the
     * window's GUI size. Null closes the screen.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        // Null just closes the screen in this stub; Minecraft opens the title screen when no world
        // is loaded.
        field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /**
     * Joins a world as the session's player: creates the player (with its keyboard input), adds
     * it to the world and the tab list, and closes any screen. Returns the player; its position
     * is the world's to set.
     */
    public class_746 joinWorld(class_638 world) {
        class_746 player = new class_746(world, new GameProfile(session.method_44717(), session.method_1676()));
        player.field_3913 = new class_744();
        world.addEntity(player);
        field_1687 = world;
        field_1724 = player;
        field_1765 = null;
        networkHandler = new class_634(this);
        networkHandler.addPlayerListEntry(new class_640(player.method_7334()));
        method_1507(null);
        return player;
    }

    /**
     * tick: queued tasks, HUD, the screen (or the vanilla keys when none is open), the player's
     * input and the world unless paused, then Fabric's END_CLIENT_TICK.
     */
    public void method_1574() {
        // This stub does not fire Fabric's START_CLIENT_TICK; with Fabric installed, Minecraft
        // fires it before the tick.
        lastTickNanos = System.nanoTime();
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        // Unlike Minecraft, pausing here does not require a singleplayer (integrated) server.
        paused = field_1687 != null && field_1755 != null && field_1755.method_25421();
        field_1705.method_1731(paused);
        if (field_1755 != null) {
            field_1755.method_25393();
        } else {
            handleInputEvents();
        }
        if (field_1687 != null && !paused) {
            if (field_1724 != null && field_1724.field_3913 != null) {
                field_1724.field_3913.method_3129();
            }
            field_1687.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The vanilla keys: F5 cycles the perspective, E opens the inventory. */
    private void handleInputEvents() {
        while (field_1690.field_1824.method_1436()) {
            field_1690.method_31043(field_1690.method_31044().method_31036());
        }
        while (field_1690.field_1822.method_1436()) {
            if (field_1724 != null) {
                method_1507(new class_490(field_1724));
            }
        }
    }

    /**
     * Renders one frame and returns its DrawContext (texts drawn, fill and texture counts): in a
     * world, the world (camera, matrices, then Fabric's WorldRenderEvents.LAST) and the in-game
     * HUD (which fires HudRenderCallback); then the open screen; then the buffers are swapped.
     */
    public class_332 renderFrame() {
        long now = System.nanoTime();
        renderTickCounter.beginRenderTick(now - lastTickNanos);
        float tickDelta = renderTickCounter.method_60637(true);
        framebuffer.method_1235(true);
        class_4597.class_4598 consumers = new class_4597.class_4598();
        if (field_1687 != null && field_1724 != null) {
            field_1773.renderWorld(tickDelta);
            // Only LAST fires in this stub; with Fabric, Minecraft also fires START,
            // AFTER_ENTITIES, END and the other WorldRenderEvents.
            WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext(field_1773.method_19418(), new class_4587(),
                    consumers, field_1773.getPositionMatrix(), field_1773.getProjectionMatrix()));
            consumers.method_22993();
        }
        class_332 context = new class_332(this, consumers);
        if (field_1687 != null) {
            field_1705.render(context, renderTickCounter);
        }
        if (field_1755 != null) {
            field_1755.method_25394(context, (int) field_1729.scaledX(), (int) field_1729.scaledY(), tickDelta);
        }
        context.method_51452();
        window.method_15998();
        // The host clears the shared allocator once a frame.
        class_289.method_1348().pending = 0;
        framesThisSecond++;
        if (now - fpsWindowStart >= 1_000_000_000L) {
            currentFps = framesThisSecond;
            framesThisSecond = 0;
            fpsWindowStart = now;
        }
        return context;
    }

    /** reloadResources: runs the client reload listeners registered through Fabric. */
    public CompletableFuture<Void> method_1521() {
        // Listeners run synchronously in this stub; Minecraft reloads asynchronously and completes
        // the future later.
        ResourceManagerHelper.get(class_3264.field_14188).reload(resourceManager);
        return CompletableFuture.completedFuture(null);
    }

    /** Shuts down: Fabric's CLIENT_STOPPING (MinecraftClientMixin also hooks here), then the window. */
    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        window.close();
    }
}
