// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.plugin;

/**
 * Finds loaded plug-ins.
 */
public interface PluginManager {
    /**
     * The plug-in of that name, or null when none is loaded.
     */
    Plugin getPlugin(String name);
}
