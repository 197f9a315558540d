// Stand-in for Paper's API (not served here): an event a handler can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
