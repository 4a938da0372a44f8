/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.inventory;

import java.util.HashMap;

/** 36 slots: 0-8 the hotbar, 9-35 the main inventory. */
public class PlayerInventory extends Inventory {
    private static final int MAX_STACK = 64;

    public PlayerInventory() {
        super(36, "Player");
    }

    public int firstEmpty() {
        for (int i = 0; i < getSize(); i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int amount = items[n].getAmount();
            for (int i = 0; i < getSize() && amount > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot != null && slot.isSimilar(items[n]) && slot.getAmount() < MAX_STACK) {
                    int moved = Math.min(amount, MAX_STACK - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    amount -= moved;
                }
            }
            while (amount > 0 && firstEmpty() != -1) {
                ItemStack part = items[n].clone();
                part.setAmount(Math.min(amount, MAX_STACK));
                setItem(firstEmpty(), part);
                amount -= part.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(amount);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }
}
