// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

/**
 * A world that items can be dropped into.
 */
public interface World {
    void dropItem(Location location, ItemStack item);
}
