// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

/** Outgoing chat events; a listener returning false cancels the message. */
public final class ClientSendMessageEvents {
    public static final Event<AllowChat> ALLOW_CHAT = Event.create(list -> message -> {
        for (AllowChat l : list) {
            if (!l.allowSendChatMessage(message)) {
                return false;
            }
        }
        return true;
    });

    private ClientSendMessageEvents() {
    }

    @FunctionalInterface
    public interface AllowChat {
        boolean allowSendChatMessage(String message);
    }
}
