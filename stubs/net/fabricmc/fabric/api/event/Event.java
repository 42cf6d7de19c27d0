// Stand-in for Fabric API (the host); not Fabric's code.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A listener list with an invoker that calls every registered listener in order.
 *
 * @param <T> the listener type
 */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    /** Creates an event whose invoker is built by the factory over the live listener list. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    /**
     * There are no phases here; Fabric's Event also takes a phase id on register.
     */
    public void register(T listener) {
        listeners.add(listener);
    }

    /** The invoker, which calls all listeners registered so far. */
    public T invoker() {
        return invokerFactory.apply(List.copyOf(listeners));
    }
}
