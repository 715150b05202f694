// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player who is online.
 */
public interface Player extends CommandSender {
    String getDisplayName();

    Player getPlayer();

    World getWorld();

    Location getLocation();

    PlayerInventory getInventory();

    void setOp(boolean value);
}
