/*
 * Entry point of a Bukkit plugin: on enable it makes sure config.yml exists, binds the giveall
 * command to a CommandHandler that holds this plugin, then starts bStats metrics. Startup messages
 * are logged in Chinese or English depending on the JVM default locale, and both branches do the
 * same setup.
 */
package cn.evvivo.simplegiveall;

import java.io.File;
import java.util.Locale;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimpleGiveall extends JavaPlugin {

    @Override
    public void onEnable() {
        // Config & Command
        startupInit();

        // Metrics
        int pluginId = 8375;
        // Any metrics failure is swallowed, so a stats problem cannot stop the plugin from
        // enabling.
        try {
            new Metrics(this, pluginId);
        } catch (Exception ignored) {}
    }

    @Override
    public void onDisable() {}

    public void startupInit() {
        // Only the language part is compared, so zh_CN and zh_TW both pick Chinese, while en_US or
        // an unset region falls to English.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            getLogger().info("正在加载配置文件...");
            File cfg = new File(getDataFolder(), "config.yml");
            // The bundled default is written only when no file exists yet, so a server owner's
            // edits survive restarts.
            if (!cfg.exists()) saveDefaultConfig();

            getLogger().info("正在注册指令...");
            getCommand("giveall").setExecutor(new CommandHandler(this));

            getLogger().info("插件已加载！");
            getLogger().info("要不来发个电？:");
            getLogger().info("    donate.example/@plugin-author");
        } else {
            getLogger().info("Loading config...");
            File cfg = new File(getDataFolder(), "config.yml");
            if (!cfg.exists()) saveDefaultConfig();

            getLogger().info("Initializing command...");
            getCommand("giveall").setExecutor(new CommandHandler(this));

            getLogger().info("Plugin loaded!");
            getLogger().info("Enjoy it! :)");
            getLogger().info("Welcome to donate us:");
            getLogger().info("Paypal: donate.example/plugin-author");
        }
    }
}
