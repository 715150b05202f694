// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.scheduler;

/**
 * A task handed to the scheduler.
 */
public interface BukkitTask {
}
