// Stand-in for a Minecraft server, the host of Bukkit plug-ins: it loads the plug-in jars in plugins/,
// enables them, and takes console lines, with host verbs for what players do in game. It has no world
// and no game of its own; its package names the 1.16 server version that plug-ins read.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    // Tasks for the main thread, run after each console line
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * Dropping only prints the item and place. A Bukkit server instead spawns an item in the
     * world.
     */
    private final World world = (location, item) -> print("dropped " + item + " at " + location);
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /**
     * Starts in the server folder: loads and enables plugins/*.jar, then takes console lines until
     * "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("plugins"), out);
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        server.load(jars == null ? List.of() : Arrays.asList(jars));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.disable();
        System.exit(0);
    }

    /**
     * Creates the plug-in of each jar or class folder from its plugin.yml, all through one class
     * loader, so that each sees the others' classes.
     */
    public void load(List<File> files) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (File file : files) {
            urls.add(file.toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
        for (URL url : urls) {
            ClassLoader own = new URLClassLoader(new URL[] {url}, null);
            PluginDescriptionFile description;
            try (InputStream in = own.getResourceAsStream("plugin.yml")) {
                description = new PluginDescriptionFile(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(description, own, new File(pluginsFolder, description.getName()), logger(description.getName()));
            plugins.put(description.getName(), plugin);
        }
    }

    public void enable() {
        for (JavaPlugin plugin : plugins.values()) {
            plugin.setEnabled(true);
        }
    }

    public void disable() {
        for (JavaPlugin plugin : plugins.values()) {
            plugin.setEnabled(false);
        }
    }

    /**
     * One console line: a host verb, or else a command run as the console.
     */
    public void handle(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.trim().split(" +", 3);
        try {
            switch (words[0]) {
                case "join":
                    players.put(words[1], new StandInPlayer(words[1]));
                    print(words[1] + " joined the game");
                    break;
                case "op":
                case "deop":
                    player(words[1]).op = words[0].equals("op");
                    print(words[1] + (words[0].equals("op") ? " is op" : " is no longer op"));
                    break;
                case "hold":
                    // MATERIAL [AMOUNT] [DISPLAY NAME...]
                    String[] item = words[2].split(" ", 3);
                    ItemStack stack = new ItemStack(Material.valueOf(item[0].toUpperCase()), item.length > 1 ? Integer.parseInt(item[1]) : 1);
                    if (item.length > 2) {
                        stack.getItemMeta().setDisplayName(item[2]);
                    }
                    player(words[1]).inventory.setItemInMainHand(stack);
                    break;
                case "inv":
                    PlayerInventory inventory = player(words[1]).inventory;
                    print(words[1] + " holds " + inventory.getItemInMainHand() + "; inventory: " + inventory.getContents());
                    break;
                case "as":
                    if (words[2].startsWith("/")) {
                        dispatchCommand(player(words[1]), words[2]);
                    } else {
                        print("<" + words[1] + "> " + words[2]);
                    }
                    break;
                default:
                    dispatchCommand(console, line);
            }
        } catch (RuntimeException e) {
            print("Error in \"" + line + "\": " + e);
        }
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    private StandInPlayer player(String name) {
        if (!players.containsKey(name)) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return players.get(name);
    }

    private void print(String text) {
        out.println(text);
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    @Override
    public String getName() {
        return "Stand-in";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.16.5)";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false here, whereas a Bukkit server reports its online-mode setting.
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * Hands a plug-in's command to its executor with the words after the label; a command that no
     * plug-in owns is printed with who ran it.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.trim().replaceFirst("^/", "");
        String[] words = line.split(" +");
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null && command.getExecutor() != null) {
                return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        // A command that no plug-in owns is printed and counts as handled. A Bukkit server tells
        // the sender the command is unknown and returns false.
        print("[" + sender.getName() + (sender.isOp() ? ", op" : "") + "] ran: " + line);
        return true;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return players.size();
    }

    @Override
    public PluginManager getPluginManager() {
        return plugins::get;
    }

    @Override
    public BukkitScheduler getScheduler() {
        // The plugin argument is ignored, and the task waits until the current console line ends
        // rather than for a server tick.
        return (plugin, task) -> {
            tasks.add(task);
            return new BukkitTask() {
            };
        };
    }

    /**
     * A player who joined through "join NAME"; ops have every permission, others none.
     */
    private class StandInPlayer implements Player {
        private final String name;
        private final PlayerInventory inventory = new PlayerInventory();
        private boolean op;

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            print("[to " + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Here any permission follows op alone. In Bukkit, the permission's default and any
            // attachments decide, and ops do not get permissions whose default is false.
            return op;
        }

        @Override
        public boolean isOp() {
            return op;
        }

        @Override
        public void setOp(boolean value) {
            op = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public Player getPlayer() {
            return this;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return new Location(name + "'s feet");
        }

        @Override
        public PlayerInventory getInventory() {
            return inventory;
        }
    }
}
