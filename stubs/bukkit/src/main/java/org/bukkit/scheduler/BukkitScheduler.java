// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Runs plug-in tasks on the server's main thread.
 */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);
}
