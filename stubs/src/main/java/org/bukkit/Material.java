/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit;

/** The game's items by their numeric ids: the ones the trade window uses and a few to trade. */
public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), WOOL(35), STAINED_GLASS_PANE(160), BARRIER(166),
    DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), EMERALD(388), SKULL_ITEM(397);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
