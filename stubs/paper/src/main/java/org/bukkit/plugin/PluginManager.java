// Stand-in for Paper's API (not served here): the event bus. Handlers run by priority, then in the order registered; a handler
// gets every event that is an instance of its parameter, and ignoreCancelled skips cancelled ones.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler options) {
    }

    private final Server server;
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here, while Bukkit also finds the listener class's own
        // non-public handler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler options = method.getAnnotation(EventHandler.class);
            if (options != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, options));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.options().priority()));
    }

    public void unregisterAll(Plugin plugin) {
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.options().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                server.print("[" + h.plugin().getName() + "] SEVERE: Could not pass event " + event.getEventName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
