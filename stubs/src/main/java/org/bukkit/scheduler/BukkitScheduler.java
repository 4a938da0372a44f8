/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Async tasks run on daemon threads of their own; a tick is 50 ms. */
public class BukkitScheduler {
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        start(task);
    }

    public void runTaskTimerAsynchronously(Plugin plugin, final Runnable task, final long delay, final long period) {
        start(() -> {
            try {
                Thread.sleep(delay * 50);
                while (true) {
                    task.run();
                    Thread.sleep(period * 50);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }
}
