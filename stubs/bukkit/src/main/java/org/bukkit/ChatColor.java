// Stand-in for the Bukkit API of a Minecraft server: only the members that the plug-ins and bStats call.
package org.bukkit;

/**
 * Colour and format codes of chat text.
 */
public final class ChatColor {
    private static final char COLOR_CHAR = '\u00A7';

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ChatColor() {
    }

    /**
     * Turns altColorChar into the colour character wherever a colour or format code follows it,
     * so "&cRed" becomes "§cRed"; other text, such as "&#", stays as it is.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
