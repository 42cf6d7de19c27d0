// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Client tick events; the client fires END_CLIENT_TICK at the end of each tick. */
public final class ClientTickEvents {
    /**
     * Only the end-tick event exists here; Fabric also has START_CLIENT_TICK.
     */
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(list -> client -> {
        for (EndTick l : list) {
            l.onEndTick(client);
        }
    });

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
