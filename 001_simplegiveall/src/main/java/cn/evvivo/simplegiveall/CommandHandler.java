/*
 * Handles the giveall command by giving the sender's main-hand item, or running
 * semicolon-separated commands, for every online player or for one randomly picked player.
 * onCommand reloads the cfg field on each call and then routes by the first argument to giveItem,
 * giveRandom or execCmd. Those helpers read cfg, so they rely on onCommand having set it first.
 * Player-facing text comes from config paths through getMsg, which translates & colour codes and
 * applies StringUtil.transform, and through processMultilineMessage, which splits such text into
 * lines.
 */
package cn.evvivo.simplegiveall;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandHandler implements CommandExecutor {
    private final SimpleGiveall plugin;

    private final Random ran = new Random();

    public CommandHandler(SimpleGiveall plugin) {
        this.plugin = plugin;
    }

    /**
     * Stays null until the first onCommand call and is reassigned on every call, so a config
     * reload takes effect from the next command on.
     */
    private FileConfiguration cfg = null;

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Check command
        cfg = plugin.getConfig();
        // Any other command name returns true and does nothing.
        if (cmd.getName().equals("giveall")) {
            // Non-player senders such as the console skip this check. A player needs both the
            // permission and op status, and lacking either one gets the no-permission message.
            if ((!sender.hasPermission("simplegiveall.admin") || !sender.isOp()) && sender instanceof Player) {
                sender.sendMessage(getMsg("messages.no-permission"));
                return true;
            }
        } else {
            return true;
        }

        // A missing setting counts as "drop". Any other value, compared without case, makes the
        // items go into inventories instead.
        boolean isDrop = cfg.getString("item-drop-type", "drop").equalsIgnoreCase("drop");

        // Help
        if (args.length < 1) {
            List<String> help = cfg.getStringList("messages.help-command");
            for (String s : help) {
                sender.sendMessage(StringUtil.transform(ChatColor.translateAlternateColorCodes('&', s)));
            }
            return true;
        }

        // Command
        ItemStack item;
        // The subcommand is matched with case, so "Give" falls through to the help in the default
        // branch.
        switch (args[0]) {
            case "give":
                // A player with no second argument gives the held item. A non-player with no
                // second argument can hold nothing, so it gets the help instead.
                if (args.length < 2 && sender instanceof Player) {
                    if (getMainHandItem((Player) sender).getType() == Material.AIR) {
                        sender.sendMessage(getMsg("messages.give-command-help"));
                        return true;
                    }
                    item = getMainHandItem((Player) sender);
                    giveItem(item, isDrop, sender);
                    sendCmdSuccess(sender);
                    return true;
                } else if (args.length < 2) {
                    sender.sendMessage(getMsg("messages.give-command-help"));
                    return true;
                }

                // Every branch of this inner switch returns, so control never falls through into
                // the "reload" case.
                switch (args[1]) {
                    case "cmd":
                        if (args.length < 3) {
                            sender.sendMessage(getMsg("messages.givecmd-command-help"));
                            return true;
                        }

                        // Rejoins the words after "cmd" with a trailing space. For example, "give
                        // cmd say hi" becomes "say hi ".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 2; i < args.length; i++) {
                            sb.append(args[i]);
                            sb.append(" ");
                        }

                        execCmd(sb.toString(), sender, false);
                        sendCmdSuccess(sender);
                        return true;
                    default:
                        sender.sendMessage(getMsg("messages.give-command-help"));
                        return true;
                }
            case "reload":
                plugin.getLogger().info("Reloading config...");
                plugin.reloadConfig();
                sender.sendMessage(getMsg("messages.reload-completed"));
                return true;
            case "random":
                // Only a player with no further arguments takes this item path. Anything else is
                // handled as "random cmd" or gets help.
                if (sender instanceof Player && args.length < 2) {
                    if (getMainHandItem((Player) sender).getType() == Material.AIR) {
                        sender.sendMessage(getMsg("messages.give-command-help"));
                        return true;
                    }
                    item = getMainHandItem((Player) sender);
                    int i = 0;
                    // generateRandom yields an index into the online-player iteration order. With
                    // three players online and random = 1, the loop below picks the second player
                    // it visits.
                    int random = generateRandom();
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (random == i) {
                            giveRandom(item, isDrop, sender, p);
                            sendAll(p);
                            break;
                        } else {
                            i++;
                        }
                    }
                    sendCmdSuccess(sender);
                    return true;
                } else {
                    // Unlike the give branch, "cmd" here is matched without case, and at least one
                    // command word must follow it.
                    if (args.length > 2 && args[1].equalsIgnoreCase("cmd")) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 2; i < args.length; i++) {
                            sb.append(args[i]);
                            sb.append(" ");
                        }

                        execCmd(sb.toString(), sender, true);
                        sendCmdSuccess(sender);
                        return true;
                    }
                    sender.sendMessage(getMsg("messages.random-cmd-help"));
                    return true;
                }
            default:
                // Help
                List<String> help = cfg.getStringList("messages.help-command");
                for (String s : help) {
                    sender.sendMessage(StringUtil.transform(ChatColor.translateAlternateColorCodes('&', s)));
                }
                return true;
        }
    }

    /**
     * Uses the player's display name, or the configured console name for non-players, as %p, and
     * the item's custom name, or else its material name, as %s.
     */
    public void giveItem(ItemStack item, boolean isDrop, CommandSender sender) {
        String name;
        if (sender instanceof Player) {
            name = ((Player) sender).getDisplayName();
        } else {
            name = getMsg("messages.console-name");
        }

        String itemname;
        // Callers reject AIR before calling, so the item reaching here has item meta to read.
        if (item.getItemMeta().hasDisplayName()) {
            itemname = item.getItemMeta().getDisplayName();
        } else {
            itemname = item.getType().name();
        }

        for (Player p : Bukkit.getOnlinePlayers()) {
            if (isDrop) {
                p.getWorld().dropItem(p.getLocation(), item);
            } else {
                p.getInventory().addItem(item);
            }
        }

        // The receive-items lines go to every player as a broadcast, unlike giveRandom, which
        // messages only the picked player.
        String[] msg = processMultilineMessage("messages.receive-items");
        if (msg == null) return;
        for (String s : msg) {
            s = s.replace("%p", name).replace("%s", itemname);
            Bukkit.broadcastMessage(s);
        }
    }

    /**
     * Runs each ;-separated command once per online player, or for one player when isRandom is
     * true. %player_all% becomes that player's name.
     */
    public void execCmd(String cmd, CommandSender sender, boolean isRandom) {
        int rplayer = 0;
        int count = 0;
        if (isRandom) {
            rplayer = generateRandom();
        }
        String name;
        if (sender instanceof Player) {
            name = sender.getName();
        } else {
            name = getMsg("messages.console-name");
        }

        // Process formatting
        cmd = cmd.replace("; ", ";");
        // Process random
        if (cmd.contains("%random%")) {
            // Expects "min|max|commands". The limit of 3 keeps any further | inside the command
            // text, so "1|10|say a|b" gives "1", "10" and "say a|b".
            String[] randomtext = cmd.split("\\|", 3);
            // Fewer than two pipes leaves no command part, so the help is sent and nothing runs.
            if (randomtext.length < 3) {
                sender.sendMessage(getMsg("messages.givecmd-command-help"));
                return;
            }
            String[] cmds = randomtext[2].split(";");
            for (Player p: Bukkit.getOnlinePlayers()) {
                if (isRandom) {
                    // Skips players until the counter reaches the chosen index. generateRandom
                    // returns 0 when nobody is online, and then the loop has nothing to visit.
                    if (count != rplayer) {
                        count++;
                        continue;
                    }
                    sendAll(p);
                }
                for (String s : cmds) {
                    // Drawn again for each command and each player. With min 1 and max 10 this
                    // gives 1 to 9, because nextInt excludes its bound. Non-numeric bounds throw
                    // NumberFormatException, and max not above min makes nextInt throw.
                    int random = ran.nextInt(Integer.parseInt(randomtext[1]) - Integer.parseInt(randomtext[0])) + Integer.parseInt(randomtext[0]);
                    // The marker is found without case, but only the exact spellings "[OP]" and
                    // "[op]" are removed from the text.
                    if (s.toUpperCase().contains("[OP]")) {
                        boolean isOP = p.isOp();
                        try {
                            // The previous op state is captured before this and restored in
                            // finally even if dispatch fails.
                            p.setOp(true);
                            s = StringUtil.transform(
                                    ChatColor.translateAlternateColorCodes('&', s.
                                            replace("%random%", String.valueOf(random)).
                                            replace("%player_all%", p.getName()).
                                            replace("[OP]", "").replace("[op]", ""))
                            );
                            // Runs as the player, with op granted just for this call, after
                            // StringUtil.replacePlaceholder fills placeholders for that player.
                            Bukkit.dispatchCommand(p, StringUtil.replacePlaceholder(s, p));
                        } finally {
                            p.setOp(isOP);
                        }
                    } else {
                        s = StringUtil.transform(
                                ChatColor.translateAlternateColorCodes('&', s.
                                        replace("%random%", String.valueOf(random)).
                                        replace("%player_all%", p.getName()))
                        );
                        // Commands without the marker run as the console.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), StringUtil.replacePlaceholder(s, p));
                    }
                }

                // In this branch the message is sent as one line without the || split used in the
                // other branch.
                String recmsg = getMsg("messages.receive-commands");
                if (recmsg != null) {
                    p.sendMessage(recmsg.replace("%p", name));
                }
                // In random mode only the chosen player is handled, so the loop stops after it.
                if (isRandom) break;
            }
        } else {
            // A leading "; " was already collapsed to ";", so "say a; say b" splits into "say a"
            // and "say b".
            String[] cmds = cmd.split(";");

            for(Player p : Bukkit.getOnlinePlayers()) {
                if (isRandom) {
                    if (count != rplayer) {
                        count++;
                        continue;
                    }
                    sendAll(p);
                }
                for (String s : cmds) {

                    if (s.toUpperCase().contains("[OP]")) {
                        boolean isOP = p.isOp();
                        try {
                            p.setOp(true);
                            s = StringUtil.transform(
                                    ChatColor.translateAlternateColorCodes('&', s.
                                            replace("%player_all%", p.getName()).
                                            replace("[OP]", "").replace("[op]", ""))
                            );

                            // As in the %random% branch, an exception here is not caught; it
                            // propagates after op is restored.
                            Bukkit.dispatchCommand(p, StringUtil.replacePlaceholder(s, p));
                        } finally {
                            p.setOp(isOP);
                        }
                    } else {
                        s = StringUtil.transform(
                                ChatColor.translateAlternateColorCodes('&', s.replace("%player_all%", p.getName()))
                        );
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), StringUtil.replacePlaceholder(s, p));
                    }
                }

                String[] recmsg = processMultilineMessage("messages.receive-commands");
                if (recmsg != null) {
                    for (String s : recmsg) {
                        p.sendMessage(s.replace("%p", name));
                    }
                }
                if (isRandom) break;
            }
        }
    }

    /**
     * Gives the item to the one chosen player only. Like giveItem, it uses the item's custom name
     * or its material name as %s.
     */
    public void giveRandom(ItemStack item, boolean isDrop, CommandSender sender, Player p) {
        String name;
        if (sender instanceof Player) {
            name = sender.getName();
        } else {
            // Here the console name only has & swapped for §, without getMsg's transform step.
            name = cfg.getString("messages.console-name").replace("&", "§");
        }

        String itemname;
        if (item.getItemMeta().hasDisplayName()) {
            itemname = item.getItemMeta().getDisplayName();
        } else {
            itemname = item.getType().name();
        }

        if (isDrop) {
            p.getWorld().dropItem(p.getLocation(), item);
        } else {
            p.getInventory().addItem(item);
        }

        // These lines go only to the chosen player, with that player's placeholders filled.
        String[] recemsg = processMultilineMessage("messages.receive-items");
        if (recemsg == null) return;
        for (String s : recemsg) {
            s = StringUtil.replacePlaceholder(s, p);
            p.sendMessage(s.replace("%p", name).replace("%s", itemname));
        }
    }

    /**
     * Broadcasts the random-player-chosen lines to the server, with %p set to the picked player's
     * display name.
     */
    public void sendAll(Player p) {
        String[] msg = processMultilineMessage("messages.random-player-chosen");
        if (msg == null) return;
        for (String s : msg) {
            s = StringUtil.replacePlaceholder(s.replace("%p", p.getDisplayName()), p);
            Bukkit.broadcastMessage(s);
        }
    }

    /**
     * Returns null when the path is absent, and callers skip sending in that case.
     */
    public String getMsg(String path) {
        String msg = cfg.getString(path, null);
        if (msg == null) return null;
        msg = StringUtil.transform(ChatColor.translateAlternateColorCodes('&', msg));
        return msg;
    }

    public String[] processMultilineMessage(String path) {
        String msg = getMsg(path);
        if (msg == null) return null;
        // Splits on a double pipe, so "Line A||Line B" becomes two messages.
        return msg.split("[|]{2}");
    }

    public void sendCmdSuccess(CommandSender sender) {
        String msg = getMsg("messages.successful");
        if (msg != null) {
            sender.sendMessage(msg);
        }
    }

    public ItemStack getMainHandItem(Player player) {
        // The legacy flag in SimpleGiveall selects the older single-hand inventory call for
        // servers that lack getItemInMainHand.
        if (SimpleGiveall.isLegacy) {
            return player.getPlayer().getInventory().getItemInHand();
        } else {
            return player.getPlayer().getInventory().getItemInMainHand();
        }
    }

    /**
     * Returns a value in 0 to size-1. With four players online it returns 0 to 3.
     */
    public int generateRandom() {
        int size = Bukkit.getOnlinePlayers().size();
        // Nobody online: no player can be chosen
        if (size == 0) return 0;
        return ran.nextInt(size);
    }
}
