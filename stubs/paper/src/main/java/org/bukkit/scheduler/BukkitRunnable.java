// Stand-in for Paper's API (not served here): a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Scheduling again replaces the task here, while Bukkit throws IllegalStateException once it
     * is already scheduled.
     */
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
    }

    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }
}
