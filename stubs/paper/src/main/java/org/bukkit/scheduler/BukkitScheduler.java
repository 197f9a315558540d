// Stand-in for Paper's API (not served here): runs tasks on the server's ticks, 20 a second. A delay below one tick means
// the next tick; async tasks run on the tick too.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final Queue<Runnable> mainThread = new ConcurrentLinkedQueue<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period);
    }

    public Executor getMainThreadExecutor(Plugin plugin) {
        return mainThread::add;
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
    }

    public void tick() {
        List<BukkitTask> due;
        synchronized (this) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            due = new ArrayList<>();
            for (BukkitTask t : tasks) if (t.due <= currentTick) due.add(t);
        }
        for (Runnable r; (r = mainThread.poll()) != null; ) r.run();
        for (BukkitTask t : due) {
            if (t.isCancelled()) continue;
            try {
                t.runnable.run();
            } catch (RuntimeException e) {
                // As on a server, a failing task is reported and the next ticks go on.
                Bukkit.getServer().print("WARNING: a scheduled task generated an exception: " + e);
            }
            synchronized (this) {
                if (t.period > 0) t.due = currentTick + t.period;
                else tasks.remove(t);
            }
        }
    }
}
