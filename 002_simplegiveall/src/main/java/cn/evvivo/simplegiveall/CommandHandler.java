/*
 * Handles the giveall command, which hands the sender's held item or a set of console commands
 * either to every online player or to one player picked at random. onCommand reads the current
 * config into the shared cfg field and checks access. It then branches on the first and second
 * arguments and calls giveItem, giveRandom or execCmd for the chosen targets. The helpers getMsg,
 * sendAll and sendCmdSuccess read messages through cfg, so every helper depends on onCommand
 * having set cfg first. Feedback text comes from the messages section of the config, with '&'
 * colour codes turned into section signs.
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
    /**
     * The owning plugin, used to read and reload the config and to log.
     */
    private SimpleGiveall plugin;

    public CommandHandler(SimpleGiveall plugin) {
        this.plugin = plugin;
    }

    /**
     * Set at the start of each onCommand call and read by every helper method; it stays null until
     * the first command arrives.
     */
    private FileConfiguration cfg = null;

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Refreshed on every call so that the helpers below see the plugin's current configuration
        // object.
        cfg = plugin.getConfig();
        if (cmd.getName().equals("giveall")) {
            // Players need both the admin permission and operator status; any non-player sender,
            // such as the console, passes without either.
            if ((sender.hasPermission("simplegiveall.admin") && sender.isOp()) || !(sender instanceof Player)) {
                // Any value other than "drop", ignoring case, means items go straight into
                // inventories instead of being dropped at the players' feet.
                boolean isDrop = cfg.getString("item-drop-type").equalsIgnoreCase("drop");
                // 判断args长度
                if (args.length < 1) {
                    List<String> help = cfg.getStringList("messages.help-command");
                    for (String s : help) {
                        sender.sendMessage(s.replace("&", "§"));
                    }
                } else {
                    // Valid subcommands are give, reload and random; anything else falls through
                    // to the full help text.
                    switch (args[0]) {
                        // 判断第一个参数，可以是 give(给物品), reload(重载配置), random(随机玩家)
                        case "give":
                            // A bare "give" needs a player sender holding something, because the
                            // main-hand item is what gets handed out.
                            if (args.length < 2) {
                                if ((sender instanceof Player)) {
                                    if (((Player) sender).getPlayer().getInventory().getItemInMainHand().getType() != Material.AIR) {
                                        ItemStack item = ((Player) sender).getPlayer().getInventory().getItemInMainHand();
                                        giveItem(item, isDrop, sender);
                                        sendCmdSuccess(sender);
                                    } else {
                                        sender.sendMessage(cfg.getString("messages.give-command-help").replace("&", "§"));
                                    }
                                } else
                                    sender.sendMessage(cfg.getString("messages.give-command-help").replace("&", "§"));
                            } else {
                                // The only second argument accepted here is "cmd"; any other word
                                // shows the give help.
                                switch (args[1]) {
                                    case "cmd":
                                        if (args.length < 3) {
                                            sender.sendMessage(cfg.getString("messages.givecmd-command-help").replace("&", "§"));
                                        } else {
                                            // Rejoins the arguments after "give cmd" with single
                                            // spaces, leaving a trailing space, so that execCmd
                                            // receives the command text as typed.
                                            StringBuilder sb = new StringBuilder();
                                            for (int i = 2; i < args.length; i++) {
                                                sb.append(args[i]);
                                                sb.append(" ");
                                            }
                                            execCmd(sb.toString(), sender, false);
                                            sendCmdSuccess(sender);
                                        }
                                        break;
                                    default:
                                        sender.sendMessage(cfg.getString("messages.give-command-help").replace("&", "§"));
                                }
                            }
                            break;
                        case "reload":
                            plugin.getLogger().info("Reloading config...");
                            plugin.reloadConfig();
                            sender.sendMessage(cfg.getString("messages.reload-completed").replace("&", "§"));
                            break;
                        case "random":
                            // A player with no further arguments gives the held item to one random
                            // player, while any other form is treated as a random command.
                            if ((sender instanceof Player) && args.length < 2) {
                                if (((Player) sender).getPlayer().getInventory().getItemInMainHand().getType() != Material.AIR) {
                                    ItemStack item = ((Player) sender).getPlayer().getInventory().getItemInMainHand();
                                    Random r = new Random();
                                    // The sender is an online player here, so the player count is
                                    // at least one and nextInt gets a positive bound.
                                    int random = r.nextInt(Bukkit.getOnlinePlayers().size());
                                    // Walks the online players in iteration order until the
                                    // counter reaches the drawn index. For example, with three
                                    // players and a draw of 2, the third player is chosen.
                                    int i = 0;
                                    for (Player p : Bukkit.getOnlinePlayers()) {
                                        if (random == i) {
                                            giveRandom(item, isDrop, sender, p);
                                            sendAll(p, sender);
                                            break;
                                        }
                                        i++;
                                    }
                                    sendCmdSuccess(sender);
                                } else
                                    sender.sendMessage(cfg.getString("messages.give-command-help").replace("&", "§"));
                            } else {
                                if (args.length > 2 && args[1].equalsIgnoreCase("cmd")) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 2; i < args.length; i++) {
                                        sb.append(args[i]);
                                        sb.append(" ");
                                    }
                                    // Passes true so execCmd runs the commands for just one
                                    // randomly drawn player instead of for everyone.
                                    execCmd(sb.toString(), sender, true);
                                    sendCmdSuccess(sender);
                                } else
                                    sender.sendMessage(cfg.getString("messages.random-cmd-help").replace("&", "§"));
                            }
                            break;
                        // 命令参数无效
                        default:
                            List<String> help = cfg.getStringList("messages.help-command");
                            for (String s : help) {
                                sender.sendMessage(s.replace("&", "§"));
                            }
                            break;
                    }
                }
            } else {
                sender.sendMessage(cfg.getString("messages.no-permission").replace("&", "§"));
            }

        }
        // Always reports the command as handled, so the server never prints the command's usage
        // line.
        return true;
    }


    // 给物品方法
    public void giveItem(ItemStack item, boolean isDrop, CommandSender sender) {
        // Player senders are named by their display name; the console uses the configured
        // console-name text.
        String name;
        if (sender instanceof Player)
            name = ((Player) sender).getDisplayName();
        else
            name = cfg.getString("messages.console-name").replace("&", "§");
        String itemname;
        // Falls back to the material's enum name, for example DIAMOND_SWORD, when the item has no
        // custom display name.
        if (item.getItemMeta().hasDisplayName())
            itemname = item.getItemMeta().getDisplayName();
        else
            itemname = item.getType().name();
        // Passes the same ItemStack to each online player, either dropping it at their location or
        // adding it to their inventory.
        if (isDrop) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.getWorld().dropItem(p.getLocation(), item);
            }
        } else {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.getInventory().addItem(item);
            }
        }
        // The broadcast is skipped when the receive-items message is missing or empty, because
        // getMsg then returns null.
        String msg = getMsg("messages.receive-items");
        if (msg != null)
            Bukkit.broadcastMessage(msg.replace("%p", name).replace("%s", itemname));
    }

    // 执行命令方法
    public void execCmd(String cmd, CommandSender sender, boolean isRandom) {
        // Holds the min, max and command parts of the %random% format.
        String[] randomtext = null;
        String[] cmds = null;
        Random r = new Random();
        Random rp = new Random();
        // Index of the randomly chosen player; count walks the online players until it matches.
        int rplayer = 0;
        int count = 0;
        if (isRandom) {
            if (Bukkit.getOnlinePlayers().isEmpty())
                return;
            // Picks the target index up front; the early return above avoids calling nextInt with
            // a bound of zero when nobody is online.
            rplayer = rp.nextInt(Bukkit.getOnlinePlayers().size());
        }
        String name;
        if (sender instanceof Player)
            name = sender.getName();
        else
            name = getMsg("messages.console-name");
        // Drops one space after each separator, so "a; b" splits the same way as "a;b".
        cmd = cmd.replace("; ", ";");
        // 格式: 最小值|最大值|命令1;命令2
        if (cmd.contains("%random%")) {
            // The limit of 3 keeps any further '|' characters inside the command part. For
            // example, "1|10|give %player% stone %random%" yields "1", "10" and the command text.
            randomtext = cmd.split("\\|", 3);
            // Without both bounds and a command part, the format is invalid and the help message
            // is shown instead.
            if (randomtext.length < 3) {
                sender.sendMessage(getMsg("messages.givecmd-command-help"));
                return;
            }
            cmds = randomtext[2].split(";");
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (isRandom) {
                    // In random mode, every player before the drawn index is skipped, and the loop
                    // breaks after the chosen one.
                    if (count != rplayer) {
                        count++;
                        continue;
                    }
                    sendAll(p, sender);
                }
                for (String s : cmds) {
                    // Draws nextInt(max - min) + min separately for each command and player. With
                    // min 1 and max 10 this is nextInt(9) + 1, which gives 1 to 9 and never the
                    // max itself.
                    int random = r.nextInt(Integer.parseInt(randomtext[1]) - Integer.parseInt(randomtext[0])) + Integer.parseInt(randomtext[0]);
                    // [OP] 前缀: 临时给予玩家OP权限执行命令
                    if (s.toUpperCase().contains("[OP]")) {
                        // A command tagged [OP] runs as the player, with operator status granted
                        // just for this dispatch.
                        boolean isOP = p.isOp();
                        try {
                            p.setOp(true);
                            Bukkit.dispatchCommand(p, s.replace("%random%", String.valueOf(random)).replace("%player%", p.getName()).replace("&", "§").replace("[OP]", "").replace("[op]", ""));
                        } finally {
                            // The finally block restores the player's previous operator status
                            // even when dispatching throws.
                            p.setOp(isOP);
                        }
                    } else {
                        // Untagged commands run from the console sender, with %player% replaced by
                        // the target's name.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace("%random%", String.valueOf(random)).replace("%player%", p.getName()).replace("&", "§"));
                    }
                }
                // Tells each target who ran the command, unless the receive-commands message is
                // empty or absent.
                String recmsg = getMsg("messages.receive-commands");
                if (recmsg != null)
                    p.sendMessage(recmsg.replace("%p", name));
                if (isRandom)
                    break;
            }
        } else {
            // Same flow as the %random% branch but with no bounds, so the whole text is a
            // ';'-separated command list.
            cmds = cmd.split(";");
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (isRandom) {
                    if (count != rplayer) {
                        count++;
                        continue;
                    }
                    sendAll(p, sender);
                }
                for (String s : cmds) {
                    if (s.toUpperCase().contains("[OP]")) {
                        boolean isOP = p.isOp();
                        try {
                            p.setOp(true);
                            Bukkit.dispatchCommand(p, s.replace("%player%", p.getName()).replace("&", "§").replace("[OP]", "").replace("[op]", ""));
                        } finally {
                            p.setOp(isOP);
                        }
                    } else {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace("%player%", p.getName()).replace("&", "§"));
                    }
                }
                String recmsg = getMsg("messages.receive-commands");
                if (recmsg != null)
                    p.sendMessage(recmsg.replace("%p", name));
                if (isRandom) {
                    break;
                }
            }
        }
    }

    /**
     * Gives the item to one chosen player and messages only that player. The sender is named by
     * their plain name, not their display name.
     */
    public void giveRandom(ItemStack item, boolean isDrop, CommandSender sender, Player p) {
        String name;
        if (sender instanceof Player)
            name = sender.getName();
        else
            name = cfg.getString("messages.console-name").replace("&", "§");
        String itemname;
        if (item.getItemMeta().hasDisplayName())
            itemname = item.getItemMeta().getDisplayName();
        else
            itemname = item.getType().name();
        // Same drop-or-add choice as giveItem, but applied only to the given player.
        if (isDrop) {
            p.getWorld().dropItem(p.getLocation(), item);
        } else {
            p.getInventory().addItem(item);
        }
        // Checks the message first so that the replace call below never runs on null.
        String recemsg = getMsg("messages.receive-items");
        if (recemsg != null)
            p.sendMessage(getMsg("messages.receive-items").replace("%p", name).replace("%s", itemname));
    }

    /**
     * Announces the randomly chosen player to the whole server and also sends the announcement to
     * the sender, if the message is set.
     */
    public void sendAll(Player p, CommandSender sender) {
        String msg = getMsg("messages.random-player-chosen");
        if (msg != null) {
            Bukkit.broadcastMessage(getMsg("messages.random-player-chosen").replace("%p", p.getDisplayName()));
            sender.sendMessage(getMsg("messages.random-player-chosen").replace("%p", p.getDisplayName()));
        }
    }

    /**
     * Returns null for a missing or empty message, so callers can skip sending; otherwise
     * translates '&' colour codes.
     */
    public String getMsg(String path) {
        // The default "" makes a missing key and an empty value behave the same way.
        String msg = cfg.getString(path, "");
        if (msg.equalsIgnoreCase(""))
            return null;
        else {
            msg = ChatColor.translateAlternateColorCodes('&', msg);
            return msg;
        }
    }

    /**
     * Sends the configured success message, or nothing if it is blank or missing.
     */
    public void sendCmdSuccess(CommandSender sender) {
        String msg = getMsg("messages.successful");
        if (msg != null)
            sender.sendMessage(msg);
    }
}
