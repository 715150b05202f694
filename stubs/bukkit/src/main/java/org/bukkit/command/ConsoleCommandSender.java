// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit.command;

/**
 * The server console as a sender.
 */
public interface ConsoleCommandSender extends CommandSender {
}
