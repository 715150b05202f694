package cn.evvivo.simplegiveall;

import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;

public final class StringUtil {

    private static final Pattern HEX_COLOR = Pattern.compile("&#([0-9a-fA-F]{6})");

    private StringUtil() {
    }

    /**
     * Turns each hex colour "&#RRGGBB" into "§x§R§R§G§G§B§B", the form that 1.16+ clients show;
     * other text stays as it is.
     */
    public static String transform(String text) {
        return HEX_COLOR.matcher(text).replaceAll(m -> "§x" + m.group(1).replaceAll(".", "§$0"));
    }

    /**
     * Fills PlaceholderAPI placeholders for the player while PlaceholderAPI is loaded.
     */
    public static String replacePlaceholder(String text, Player player) {
        if (SimpleGiveall.papiEnabled) {
            return PlaceholderAPI.setPlaceholders(player, text);
        }
        return text;
    }
}
