/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    /** Every message this player got, in order. */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private Inventory openInventory;

    public Player(String name, Location location) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + net.md_5.bungee.api.ChatColor.stripColor(message));
    }

    public List<String> getMessages() {
        return messages;
    }

    /** As declared in plugin.yml; an undeclared permission is for operators only. */
    @Override
    public boolean hasPermission(String permission) {
        String def = Bukkit.getPluginManager().getPermissionDefault(permission);
        if (def == null || def.equals("op")) {
            return op;
        }
        // Other spellings that Bukkit accepts, such as notop, !op or isop, read as false here.
        return def.equals("not op") ? !op : Boolean.parseBoolean(def);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The hotbar's first slot; an AIR stack when empty. */
    public ItemStack getItemInHand() {
        // The selected hotbar slot is ignored here, whereas Bukkit returns the held slot.
        ItemStack hand = inventory.getItem(0);
        return hand == null ? new ItemStack(Material.AIR) : hand;
    }

    /** The top inventory of the open view, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inv) {
        closeInventory();
        openInventory = inv;
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }

    /**
     * Does nothing here, whereas Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }
}
