// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit;

/**
 * Kinds of items; AIR is an empty hand.
 */
public enum Material {
    AIR,
    STONE,
    DIRT,
    DIAMOND,
    IRON_INGOT,
    GOLD_INGOT,
    APPLE,
    BREAD,
    DIAMOND_SWORD
}
