/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST;

    public enum SlotType {
        CONTAINER, QUICKBAR, OUTSIDE
    }
}
