/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItem(Location location, ItemStack item) {
        System.out.println("Dropped " + item + " in " + name + " at " + location.getX() + " " + location.getY() + " " + location.getZ());
    }
}
