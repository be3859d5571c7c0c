// Stand-in for Fabric API (not its code): listeners of one event and the invoker that calls them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {

    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** @param invokerFactory makes, from the live list of listeners, the invoker that calls each of them */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
