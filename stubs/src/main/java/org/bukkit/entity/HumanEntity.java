/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.entity;

public abstract class HumanEntity extends Entity {
}
