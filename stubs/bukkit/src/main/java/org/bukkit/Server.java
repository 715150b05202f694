// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running server, behind the static calls of {@link Bukkit}.
 */
public interface Server {
    String getName();

    String getVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    ConsoleCommandSender getConsoleSender();

    /**
     * Sends the message to every player and the console, and returns how many players got it.
     */
    int broadcastMessage(String message);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
