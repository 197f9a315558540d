// Stand-in for Paper's API (not served here): keeps the lifecycle handlers of one owner.
package io.papermc.paper.plugin.lifecycle.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

public class LifecycleEventManager<O extends LifecycleEventOwner> {
    private final List<Object[]> handlers = new ArrayList<>();

    public <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super O, ? extends E> type, LifecycleEventHandler<? super E> handler) {
        handlers.add(new Object[]{type, handler});
    }

    /** Runs every handler registered for that type with the event. */
    @SuppressWarnings("unchecked")
    public <E extends LifecycleEvent> void fire(LifecycleEventType<?, E> type, E event) {
        for (Object[] entry : handlers) {
            if (entry[0] == type) ((LifecycleEventHandler<E>) entry[1]).run(event);
        }
    }
}
