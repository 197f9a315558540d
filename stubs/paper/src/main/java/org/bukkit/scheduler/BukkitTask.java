// Stand-in for Paper's API (not served here): a scheduled task.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable runnable;
    final long period;
    long due;
    private volatile boolean cancelled;

    BukkitTask(Runnable runnable, long due, long period) {
        this.runnable = runnable;
        this.due = due;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
