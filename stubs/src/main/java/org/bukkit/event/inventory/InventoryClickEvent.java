/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A click in an open view: the top inventory over the player's own. The raw slot counts through
 * the whole view, the slot within the clicked inventory.
 */
public class InventoryClickEvent extends Event {
    private final HumanEntity whoClicked;
    private final Inventory top;
    private final Inventory clicked;
    private final InventoryType.SlotType slotType;
    private final int slot;
    private final int rawSlot;
    private final ItemStack current;
    private final boolean shift;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory top, Inventory clicked, InventoryType.SlotType slotType, int slot, int rawSlot, boolean shift) {
        this.whoClicked = whoClicked;
        this.top = top;
        this.clicked = clicked;
        this.slotType = slotType;
        this.slot = slot;
        this.rawSlot = rawSlot;
        this.current = clicked == null ? null : clicked.getItem(slot);
        this.shift = shift;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public int getSlot() {
        return slot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    public boolean isShiftClick() {
        return shift;
    }
}
