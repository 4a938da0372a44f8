/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }

    @Override
    public String toString() {
        return super.toString() + (owner == null ? "" : " owner " + owner);
    }
}
