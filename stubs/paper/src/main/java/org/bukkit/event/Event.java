// Stand-in for Paper's API (not served here): the base of every event.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
