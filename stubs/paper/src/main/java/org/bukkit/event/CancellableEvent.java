// Stand-in for Paper's API (not served here): (stand-in only) the shared cancel flag of the cancellable events.
package org.bukkit.event;

public abstract class CancellableEvent extends Event implements Cancellable {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
