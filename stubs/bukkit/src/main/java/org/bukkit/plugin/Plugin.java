// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.plugin;

import java.util.logging.Logger;

/**
 * A loaded plug-in.
 */
public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();
}
