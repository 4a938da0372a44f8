/* Stand-in for the Bukkit API (stubs/): no registry serves a Bukkit server; only what SafeTrading calls. */
package org.bukkit.command;

public abstract class Command {
}
