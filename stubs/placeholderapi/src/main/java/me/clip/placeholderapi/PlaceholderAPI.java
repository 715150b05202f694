// Stand-in for the PlaceholderAPI plug-in: its main class, with nothing to do when enabled, and the
// one member that SimpleGiveall calls. It knows the placeholder %player_name% alone.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin {

    /**
     * Fills %player_name% with the player's name; any other %...% is left as it is, as with a
     * placeholder that no expansion knows.
     */
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
