// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Client start and stop events. */
public final class ClientLifecycleEvents {
    public static final Event<ClientStarted> CLIENT_STARTED = Event.create(list -> client -> {
        for (ClientStarted l : list) {
            l.onClientStarted(client);
        }
    });

    public static final Event<ClientStopping> CLIENT_STOPPING = Event.create(list -> client -> {
        for (ClientStopping l : list) {
            l.onClientStopping(client);
        }
    });

    private ClientLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(class_310 client);
    }
}
