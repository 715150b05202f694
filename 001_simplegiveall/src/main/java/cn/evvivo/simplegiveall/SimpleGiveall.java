package cn.evvivo.simplegiveall;

import java.io.File;
import java.util.Locale;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimpleGiveall extends JavaPlugin {

    /**
     * Set during onEnable when PlaceholderAPI is loaded.
     */
    public static boolean papiEnabled = false;

    /**
     * Digits of the server package version are joined and compared, for example v1_8_R3 gives 183
     * and counts as legacy, while v1_9_R1 gives 191 and v1_16_R3 gives 1163. A newer server with no
     * version in its package gives an empty version and is not legacy.
     */
    public static final boolean isLegacy = !getVersion().isEmpty() && Integer.parseInt(getVersion()
            .replace(".", "")
            .replace("_", "")
            .replace("v", "")
            .replace("R","")
    ) < 191;

    public static String getVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        // Takes the fourth dotted segment of the server class package, such as v1_8_R3 in
        // org.bukkit.craftbukkit.v1_8_R3, or "" where the package ends at org.bukkit.craftbukkit.
        String[] segments = name.replace(".", ",").split(",");
        return segments.length > 3 ? segments[3] : "";
    }

    @Override
    public void onEnable() {
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            papiEnabled = true;
        }
        startupInit();
        // A metrics failure is ignored so that enabling still completes.
        try {
            new Metrics(this, 8375);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDisable() {

    }

    public void startupInit() {
        // Both branches do the same setup and differ only in the language of the log messages.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            getLogger().info("正在加载配置文件...");

            File cfg = new File(getDataFolder(), "config.yml");
            // An existing config.yml is left as it is.
            if (!cfg.exists()) {
                saveDefaultConfig();
            }
            
            getLogger().info("正在注册指令...");
            getCommand("giveall").setExecutor(new CommandHandler(this));

            if (papiEnabled) {
                getLogger().info("发现 PlaceholderAPI,正在载入支持...");
            }

            getLogger().info("插件已加载！");
            getLogger().info("要不来发个电？:");
            getLogger().info("    afdian.net/@exampleuser");
        } else {
            getLogger().info("Loading config...");
            File cfg = new File(getDataFolder(), "config.yml");
            if (!cfg.exists()) {
                saveDefaultConfig();
            }
            getLogger().info("Initializing command...");
            getCommand("giveall").setExecutor(new CommandHandler(this));

            if (papiEnabled) {
                getLogger().info(" PlaceholderAPI found, Hooking in...");
            }

            getLogger().info("Plugin loaded!");
            getLogger().info("Enjoy it! :)");
            getLogger().info("Welcome to donate us:");
            getLogger().info("Paypal: paypal.me/exampleuser");
        }
    }
}
