// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit;

/**
 * A place in a world, described by what stands there.
 */
public class Location {
    private final String description;

    public Location(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
