/*
 * Stand-in (stubs/) for a Bukkit server: the host's part and no more. It loads a plug-in from its
 * plugin.yml, enables it, lets players join and act, firing the events a plug-in listens to, and
 * reads those actions as console lines. Every message a player gets is printed as "[NAME] text".
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A harness, not a server: each player action builds a Bukkit event and passes it through call to
 * the plugin manager, and drop and teleport then read isCancelled on that same event. That way
 * they act only after every listener has had its say. Console lines whose first word is not a
 * server verb are treated as a player name followed by an action.
 */
public class StandInServer extends Server {
    private static final String USAGE = "java standin.StandInServer PLUGIN.jar [--no-economy]";
    private final MemoryEconomy economy;
    private JavaPlugin plugin;

    /** With an economy, an in-memory one is registered as Vault's Economy service. */
    public StandInServer(boolean withEconomy) {
        economy = withEconomy ? new MemoryEconomy() : null;
        if (economy != null) {
            getServicesManager().register(Economy.class, economy);
        }
        Bukkit.setServer(this);
    }

    public MemoryEconomy getEconomy() {
        return economy;
    }

    /** Creates the main class named in the loader's plugin.yml and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    public void stop() {
        getPluginManager().disablePlugin(plugin);
    }

    public Player join(String name, String world, double x, double y, double z) {
        // No PlayerJoinEvent is fired here, unlike a Bukkit server, which fires one for every
        // player who joins.
        Player player = new Player(name, new Location(getWorld(world), x, y, z));
        players.put(name.toLowerCase(), player);
        return player;
    }

    public Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No such player: " + name);
        }
        return player;
    }

    /** Closes the player's open view, then fires PlayerQuitEvent. */
    public void quit(String name) {
        Player player = player(name);
        player.closeInventory();
        call(new PlayerQuitEvent(player));
        players.remove(name.toLowerCase());
    }

    /** The player types a command, with or without its slash. */
    public void command(String name, String commandLine) {
        player(name).performCommand(commandLine.startsWith("/") ? commandLine.substring(1) : commandLine);
    }

    /**
     * A click on a raw slot of the open view: 0 to size-1 the top inventory, then the main
     * inventory (slots 9-35), then the hotbar (0-8); -999 is outside the window.
     */
    public void click(String name, int rawSlot, boolean shift) {
        Player player = player(name);
        Inventory top = player.getOpenInventory();
        if (top == null) {
            throw new IllegalArgumentException(name + " has no window open");
        }
        int size = top.getSize();
        if (rawSlot == -999) {
            call(new InventoryClickEvent(player, top, null, SlotType.OUTSIDE, -999, rawSlot, shift));
        } else if (rawSlot >= 0 && rawSlot < size) {
            call(new InventoryClickEvent(player, top, top, SlotType.CONTAINER, rawSlot, rawSlot, shift));
        } else if (rawSlot >= size && rawSlot < size + 27) {
            call(new InventoryClickEvent(player, top, player.getInventory(), SlotType.CONTAINER, rawSlot - size + 9, rawSlot, shift));
        } else if (rawSlot >= size + 27 && rawSlot < size + 36) {
            call(new InventoryClickEvent(player, top, player.getInventory(), SlotType.QUICKBAR, rawSlot - size - 27, rawSlot, shift));
        } else {
            throw new IllegalArgumentException("No raw slot " + rawSlot + " in this window");
        }
    }

    public void rightClick(String name, String other) {
        call(new PlayerInteractEntityEvent(player(name), player(other)));
    }

    /** Drops the item in hand, unless the event is cancelled. */
    public void drop(String name) {
        Player player = player(name);
        // In this stub the hand is always inventory slot 0, whereas Bukkit drops from whichever
        // hotbar slot the player has selected.
        ItemStack held = player.getInventory().getItem(0);
        if (held != null && !call(new PlayerDropItemEvent(player)).isCancelled()) {
            player.getInventory().setItem(0, null);
            player.getWorld().dropItem(player.getLocation(), held);
        }
    }

    public void damage(String name) {
        call(new EntityDamageEvent(player(name)));
    }

    public void die(String name) {
        call(new PlayerDeathEvent(player(name)));
    }

    /** Moves the player, unless the event is cancelled. */
    public void teleport(String name, String world, double x, double y, double z) {
        Player player = player(name);
        if (call(new PlayerTeleportEvent(player)).isCancelled()) {
            System.out.println("Teleport of " + name + " cancelled");
        } else {
            player.setLocation(new Location(getWorld(world), x, y, z));
            System.out.println(name + " is now in " + world + " at " + x + " " + y + " " + z);
        }
    }

    public void give(String name, Material material, int amount) {
        player(name).getInventory().addItem(new ItemStack(material, amount));
    }

    private <T extends Event> T call(T event) {
        getPluginManager().callEvent(event);
        return event;
    }

    /** Prints the open view slot by slot, then the player's own inventory with its raw slots. */
    public void printInventory(String name) {
        Player player = player(name);
        Inventory top = player.getOpenInventory();
        int size = top == null ? 0 : top.getSize();
        if (top != null) {
            System.out.println(name + "'s window \"" + ChatColor.stripColor(top.getName()) + "\":");
            for (int i = 0; i < size; i++) {
                print("  " + i + ": ", top.getItem(i));
            }
        }
        System.out.println(name + "'s inventory:");
        for (int i = 0; i < 36; i++) {
            int raw = i < 9 ? size + 27 + i : size + i - 9;
            print("  slot " + i + (top == null ? "" : " (raw " + raw + ")") + ": ", player.getInventory().getItem(i));
        }
    }

    private static void print(String prefix, ItemStack item) {
        if (item != null) {
            System.out.println(prefix + ChatColor.stripColor(item.toString()));
        }
    }

    /** Carries out one console line (see standin.md and the README). */
    public void console(String line) {
        String[] w = line.trim().split(" +");
        switch (w[0]) {
            case "":
                return;
            case "join":
                if (w.length >= 6) {
                    join(w[1], w[2], Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
                } else {
                    join(w[1], "world", 0, 0, 0);
                }
                System.out.println(w[1] + " joined");
                return;
            case "quit":
                quit(w[1]);
                System.out.println(w[1] + " left");
                return;
            case "op":
                player(w[1]).setOp(true);
                return;
            case "give":
                give(w[1], Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                return;
            case "money":
                if (economy == null) {
                    System.out.println("No economy (started with --no-economy)");
                    return;
                }
                if (w.length > 2) {
                    economy.setBalance(w[1], Double.parseDouble(w[2]));
                }
                System.out.println(w[1] + " has " + economy.getBalance(w[1]));
                return;
            default:
                playerLine(w, line.trim());
        }
    }

    private void playerLine(String[] w, String line) {
        String name = w[0];
        String verb = w.length > 1 ? w[1] : "";
        if (verb.startsWith("/")) {
            command(name, line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (verb) {
            case "click":
                click(name, Integer.parseInt(w[2]), w.length > 3 && w[3].equals("shift"));
                return;
            case "close":
                player(name).closeInventory();
                return;
            case "rightclick":
                rightClick(name, w[2]);
                return;
            case "drop":
                drop(name);
                return;
            case "damage":
                damage(name);
                return;
            case "die":
                die(name);
                return;
            case "tp":
                teleport(name, w.length > 5 ? w[5] : player(name).getWorld().getName(),
                        Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                return;
            case "gamemode":
                player(name).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                return;
            case "inv":
                printInventory(name);
                return;
            default:
                System.out.println("Unknown console line: " + line);
        }
    }

    /** Loads the plug-in jar, then reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: " + USAGE);
            return;
        }
        StandInServer server = new StandInServer(!(args.length > 1 && args[1].equals("--no-economy")));
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot do \"" + line + "\": " + e);
            }
        }
        server.stop();
    }
}
