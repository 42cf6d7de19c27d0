// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/** World render events; LAST runs after the world has been drawn. */
public final class WorldRenderEvents {
    public static final Event<Last> LAST = Event.create(list -> context -> {
        for (Last l : list) {
            l.onLast(context);
        }
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
