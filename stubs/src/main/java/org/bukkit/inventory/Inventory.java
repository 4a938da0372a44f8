/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.inventory;

import org.bukkit.Material;

/** Slots hold copies of what is set; an empty slot reads null. */
public class Inventory {
    private final ItemStack[] items;
    private final String name;

    public Inventory(int size, String name) {
        this.items = new ItemStack[size];
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return items.length;
    }

    /** The stored stack itself: changing it changes the slot. */
    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }
}
