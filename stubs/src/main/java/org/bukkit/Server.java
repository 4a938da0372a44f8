/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server's API side: online players, worlds, plug-ins, tasks and services. */
public class Server {
    /** Online players by lowercased name. */
    protected final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    /** The exact name ignoring case, else the first online name that starts with it. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        // Bukkit picks the prefix match whose name length is closest to the typed text, but here
        // join order decides: with Alexander and Al online, "A" finds whoever joined first.
        for (Player p : players.values()) {
            if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return p;
            }
        }
        return null;
    }

    public World getWorld(String name) {
        // An unknown name creates and stores a new world here, whereas Bukkit returns null.
        World world = worlds.get(name);
        if (world == null) {
            world = new World(name);
            worlds.put(name, world);
        }
        return world;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
