/*
 * Handles /trade for players. With no arguments it prints help. Otherwise the first argument
 * selects reload, deny, ignoring, ignore or accept, and a single argument that no earlier branch
 * has returned for is taken as the name of a player to ask for a trade. Pending requests live in
 * TradeListener.requests, a map from the lowercased name of the player asked to the lowercased
 * names of those asking; a request adds a name, deny removes one and accept drops the whole list.
 * Accepting opens a trade inventory for each of the two players and stores a Trade for each in
 * TradeListener.trades. Ignore settings live in ignorecfg and are saved after each change.
 */
package me.dalmevan.TradeStuff;

import static me.dalmevan.SafeTrading.SafeTrading.*;

import java.util.ArrayList;
import java.util.List;

import me.dalmevan.SafeTrading.SafeTrading;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class tradeCmd implements CommandExecutor {

    /**
     * Used for the version shown in the help text and to look up online players by name.
     */
    private SafeTrading plugin;

    public tradeCmd(SafeTrading plugin) {
        this.plugin = plugin;
    }


    /**
     * Every path returns true, so Bukkit never prints the command's usage text, and a sender that
     * is not a Player gets no reply at all. The branches are separate ifs rather than else-ifs,
     * and some reply without returning, in which case execution goes on to the checks that follow
     * with the same arguments.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            final Player p = (Player) sender;
            if (args.length == 0) {
                    // § followed by a code character is the game's colour code and colours the
                    // text after it.
                    p.sendMessage("§6SafeTrading §cv." + plugin.getDescription().getVersion() + " §6by samplemaker");
                    p.sendMessage("§3/trade <player> - Requests a trade to a player");
                    p.sendMessage("§3/trade accept <player> - Accepts a request for an trade");
                    p.sendMessage("§3/trade deny <player> - Denies a request for an trade");
                    p.sendMessage("§3/trade ignore <player> - Ignores / unignores player for trading");
                    p.sendMessage("§3/trade ignoring - Enable / Disables trading for player");
                    p.sendMessage("");
                    p.sendMessage("§cAdmin:");
                    p.sendMessage("§3/trade reload - Reloads the config");
                    return true;
            }
            if (args[0].equalsIgnoreCase("reload") && args.length == 1) {
                if (p.hasPermission("SafeTrading.reload")) {
                    // c is also the object whose fc supplies the feature switches read further
                    // down, such as RangeCancelerEnabled and CancelRange.
                    c.reloadConfig();
                    p.sendMessage(reload_config);
                    return true;
                }
            }
            if (args[0].equalsIgnoreCase("deny") && args.length == 2) {
                if (p.hasPermission("SafeTrading.deny")) {
                    // Only p's own request list is touched. The lowercased args[1] is removed from
                    // the list stored under p's lowercased name, and a name that never asked gets
                    // no_request_available.
                    if (TradeListener.requests.containsKey(p.getName().toLowerCase())) {
                        if (TradeListener.requests.get(p.getName().toLowerCase()).contains(args[1].toLowerCase())) {
                            List<String> requests = TradeListener.requests.get(p.getName().toLowerCase());
                            requests.remove(args[1].toLowerCase());
                            // The list goes back under the same key, and a list emptied this way
                            // stays in the map.
                            TradeListener.requests.put(p.getName().toLowerCase(), requests);
                            // replaceAll swaps every "player" in the message for the name exactly
                            // as typed, for example "Steve" rather than "steve".
                            String r = successful_removed_player.replaceAll("player", args[1]);
                            p.sendMessage(r);
                            return true;
                        } else {
                            p.sendMessage(no_request_available);
                        }
                    } else {
                        p.sendMessage(no_request_available);
                    }
                } else {
                    p.sendMessage(no_perms);
                }
            }

            if (args[0].equalsIgnoreCase("ignoring") && args.length == 1) {
                if (p.hasPermission("SafeTrading.ignoring")) {
                    // The toggle stores a boolean under "Ignoring." and the player's lowercased
                    // name, apart from the ignore list kept under the name itself ("Ignoring" is
                    // no lowercased name). A player with no entry yet starts ignoring everyone on
                    // first use.
                    if (ignorecfg.fc.isSet("Ignoring." + p.getName().toLowerCase())) {
                        // Each call flips the stored value and saves it, and every path that has
                        // the permission returns here.
                        if (ignorecfg.fc.getBoolean("Ignoring." + p.getName().toLowerCase())) {
                            ignorecfg.fc.set("Ignoring." + p.getName().toLowerCase(), false);
                            ignorecfg.saveConfig();
                            p.sendMessage(player_ignores_nobody);
                            return true;
                        } else {
                            ignorecfg.fc.set("Ignoring." + p.getName().toLowerCase(), true);
                            ignorecfg.saveConfig();
                            p.sendMessage(player_ignores_everyone);
                            return true;
                        }
                    } else {
                        ignorecfg.fc.set("Ignoring." + p.getName().toLowerCase(), true);
                        ignorecfg.saveConfig();
                        p.sendMessage(player_ignores_everyone);
                        return true;
                    }
                } else {
                    p.sendMessage(no_perms);
                }
            }

            if (args[0].equalsIgnoreCase("ignore") && args.length == 2) {
                if (p.hasPermission("SafeTrading.ignore")) {
                    if (p.getName().equalsIgnoreCase(args[1])) {
                        p.sendMessage(cannot_ignore_yourself);
                        return true;
                    }
                    List<String> ignored = new ArrayList<>();

                    // An empty list from the config is treated like a missing one, so the fresh
                    // ArrayList is kept. Names are stored lowercased, so ignoring "Steve" and then
                    // "steve" removes the entry again.
                    if (!ignorecfg.fc.getStringList(p.getName().toLowerCase()).isEmpty()) {
                        ignored = ignorecfg.fc.getStringList(p.getName().toLowerCase());
                    }
                    if (ignored.contains(args[1].toLowerCase())) {
                        ignored.remove(args[1].toLowerCase());
                        ignorecfg.fc.set(p.getName().toLowerCase(), ignored);
                        ignorecfg.saveConfig();
                        p.sendMessage(removed_player_from_ignorelist);
                    } else {
                        ignored.add(args[1].toLowerCase());
                        ignorecfg.fc.set(p.getName().toLowerCase(), ignored);
                        ignorecfg.saveConfig();
                        p.sendMessage(ignored_player_successfully);
                    }
                } else {
                    p.sendMessage(no_perms);
                }
            }

            // accept player
            if (args[0].equalsIgnoreCase("accept") && args.length == 2) {
                if (p.hasPermission("SafeTrading.accept")) {
                    // If the language string is null, the text is read from the default language
                    // file and the accept is refused; otherwise creative mode is refused only while
                    // EnableTradingWhileInGameMode is off.
                    GameMode gm = p.getGameMode();
                    if (gm == GameMode.CREATIVE) {
                        if (error_player_in_creative == null) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', dlanguage.fc.getString("error_player_in_creative")));
                            return true;
                        } else {
                            if (!c.fc.getBoolean("EnableTradingWhileInGameMode")) {
                                p.sendMessage(error_player_in_creative);
                                return true;
                            }
                        }
                    }
                    // When EnableBlacklistingWorlds is on, only p's current world is tested, not
                    // the requester's.
                    if (c.fc.getBoolean("EnableBlacklistingWorlds")) {
                        if (TradeListener.isNotTradingWorld(p.getWorld().getName())) {
                            p.sendMessage(trading_not_allowed_in_world);
                            return true;
                        }
                    }
                    if (TradeListener.requests.containsKey(p.getName().toLowerCase())) {
                        // args[1] must appear in p's request list after lowercasing. For example,
                        // "/trade accept Steve" matches a stored "steve".
                        if (TradeListener.requests.get(p.getName().toLowerCase()).contains(args[1].toLowerCase())) {
                            Player requester = plugin.getServer().getPlayerExact(args[1]);
                            if (requester != null) {
                                // When the requester is already in a trade, p gets
                                // player_currently_trading and p's request list is dropped.
                                if (!TradeListener.trades.containsKey(requester)) {
                                    if (c.fc.getBoolean("RangeCancelerEnabled")) {
                                        Location l1 = p.getLocation();
                                        Location l2 = requester.getLocation();

                                        // Straight-line distance in blocks against CancelRange:
                                        // with CancelRange 10, players 10.5 blocks apart are
                                        // turned away, and so are players in another world.
                                        if (!l1.getWorld().equals(l2.getWorld()) || l1.distance(l2) > c.fc.getInt("CancelRange")) {
                                            p.sendMessage(more_nearby_to_player);
                                            return true;
                                        }
                                    }
                                    // Each player gets a Trade keyed by themselves, with the other
                                    // as trader and their own inventory from openTradeInventory;
                                    // both pass "left" as the side.
                                    TradeListener.trades.put(p, new Trade(p, requester, TradeListener.openTradeInventory(p, requester), "left"));
                                    TradeListener.trades.put(requester, new Trade(requester, p, TradeListener.openTradeInventory(requester, p), "left"));

                                    // Removing the whole key discards every other pending request
                                    // to p, not only the accepted one.
                                    TradeListener.requests.remove(p.getName().toLowerCase());
                                } else {
                                    p.sendMessage(player_currently_trading);
                                    TradeListener.requests.remove(p.getName().toLowerCase());
                                    return true;
                                }
                            } else {
                                // A requester who logged off after asking gets p the
                                // player_not_online message, and p's list is cleared.
                                TradeListener.requests.remove(p.getName().toLowerCase());
                                p.sendMessage(player_not_online);
                                return true;
                            }
                        } else {
                            p.sendMessage(no_request_available);
                        }
                    } else {
                        p.sendMessage(no_request_available);
                    }
                } else {
                    p.sendMessage(no_perms);
                }
            }


            // Here the single argument is the target's name. It runs for any one-word argument not
            // consumed above.
            if (args.length == 1) {
                if (p.hasPermission("SafeTrading.request")) {
                    // Creative mode blocks a request only while EnableTradingWhileInGameMode is
                    // off, whether or not the language string loaded.
                    if (!c.fc.getBoolean("EnableTradingWhileInGameMode")) {
                        GameMode gm = p.getGameMode();
                        if (gm == GameMode.CREATIVE) {
                            if (error_player_in_creative != null) {
                                p.sendMessage(error_player_in_creative);
                            } else {
                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', dlanguage.fc.getString("error_player_in_creative")));
                            }
                            return true;
                        }
                    }
                    if (c.fc.getBoolean("EnableBlacklistingWorlds")) {
                        if (TradeListener.isNotTradingWorld(p.getWorld().getName())) {
                            p.sendMessage(trading_not_allowed_in_world);
                            return true;
                        }
                    }
                    String player = args[0].toLowerCase();
                    List<String> requester = new ArrayList<>();
                    // This list holds the names that have already asked the target. A target with
                    // no entry gets an empty list, so the contains test below is false.
                    if (TradeListener.requests.containsKey(player)) {
                        requester = TradeListener.requests.get(player);
                    }
                    // The checks run in this order, so a repeated request gets
                    // already_sent_request even while a delay is active. Naming yourself is caught
                    // only after the duplicate and delay checks.
                    if (requester.contains(p.getName().toLowerCase())) {
                        p.sendMessage(already_sent_request);
                        return true;
                    }
                    // hasDelay is asked about the same UUID that addTimer receives once a request
                    // has been stored below.
                    if (TradeListener.hasDelay(p.getUniqueId())) {
                        p.sendMessage(in_delay);
                        return true;
                    }
                    if (player.equalsIgnoreCase(p.getName())) {
                        p.sendMessage(cannot_trade_with_yourself);
                        return true;
                    }
                    // This runs before the online lookup, with the target name as typed and the
                    // sender's name.
                    if (TradeListener.playerIsBlockedByPlayer(args[0], p.getName())) {
                        p.sendMessage(player_is_ignored);
                        return true;
                    }

                    Player strader = plugin.getServer().getPlayerExact(player);
                    if (strader != null) {
                        // The target's ignore-everyone switch is tested first, then the sender's
                        // own, and each case has its own message.
                        if (TradeListener.playerIgnoresEverybody(strader)) {
                            p.sendMessage(player_ignores_everyone_msg_otherplayer);
                            return true;
                        }
                        if (TradeListener.playerIgnoresEverybody(p)) {
                            p.sendMessage(player_ignores_everyone);
                            return true;
                        }
                        if (c.fc.getBoolean("RangeCancelerEnabled")) {
                            // This is the same range rule as in accept: another world, or a
                            // distance over CancelRange blocks, refuses the request. With
                            // CancelRange 10, a target 12 blocks away is refused. Here the worlds
                            // come from the players rather than their locations.
                            if (!p.getWorld().equals(strader.getWorld()) || p.getLocation().distance(strader.getLocation()) > c.fc.getInt("CancelRange")) {
                                p.sendMessage(more_nearby_to_player);
                                return true;
                            }
                        }
                        // A target with no key gets a new one-name list, while an existing list is
                        // appended to and put back. Both paths then send the same messages and
                        // start the same optional timers.
                        if (!TradeListener.requests.containsKey(strader.getName().toLowerCase())) {
                            List<String> requesterr = new ArrayList<>();
                            requesterr.add(p.getName().toLowerCase());

                            TradeListener.requests.put(strader.getName().toLowerCase(), requesterr);

                            // EnableRequestTimer and EnableRequestTimeout are separate switches.
                            // addTimer takes the sender's UUID, and addTimeoutTimer takes the
                            // sender's name and then the target's name.
                            if (c.fc.getBoolean("EnableRequestTimer")) {
                                TradeListener.addTimer(p.getUniqueId());
                            }

                            // sent_request names the target and request_received names the sender.
                            // For example, when Alex asks Steve, Alex's message shows "Steve" and
                            // Steve's shows "Alex".
                            String s = sent_request.replaceAll("player", strader.getName());
                            p.sendMessage(s);

                            String r = request_received.replaceAll("player", p.getName());
                            strader.sendMessage(r);

                            if (c.fc.getBoolean("EnableRequestTimeout")) {
                                TradeListener.addTimeoutTimer(p.getName(), strader.getName());
                            }
                        } else {
                            List<String> requesterr = TradeListener.requests.get(strader.getName().toLowerCase());
                            requesterr.add(p.getName().toLowerCase());
                            TradeListener.requests.put(strader.getName().toLowerCase(), requesterr);

                            if (c.fc.getBoolean("EnableRequestTimer")) {
                                TradeListener.addTimer(p.getUniqueId());
                            }

                            String s = sent_request.replaceAll("player", strader.getName());
                            p.sendMessage(s);

                            String r = request_received.replaceAll("player", p.getName());
                            strader.sendMessage(r);

                            if (c.fc.getBoolean("EnableRequestTimeout")) {
                                TradeListener.addTimeoutTimer(p.getName(), strader.getName());
                            }
                        }
                    } else {
                        // getPlayerExact found no online player with that name, so no request is
                        // stored.
                        p.sendMessage(player_not_online);
                    }
                } else {
                    p.sendMessage(no_perms);
                }
            }
        }
        return true;
    }

}
